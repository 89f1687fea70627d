/*
 * Checks following and then unfollowing author 42 through the follow presenter against a local
 * server with two queued bodies. The first is a success, and the second is a refusal with code
 * 40001 and a message. The UI records its loading, result and dismiss calls into events. The test
 * checks their order, that the refusal's message reaches the failure callback, and the author_id
 * and state values each request sent.
 */
package com.zaltenex.newclass.discover.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltenex.newclass.discover.presenter.ui.IAuthorFollowUI;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** Following and unfollowing an author from the article and author screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorFollowPresenterTest {

    /**
     * Each UI call becomes one string, kept in order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // Makes IO work synchronous, so the follow request is sent before the unfollow.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        LocalServer.stop();
    }

    @Test
    public void followSucceedsForTheAuthorAndARefusedUnfollowReportsTheServersMessage() throws Exception {
        // The success body has only a status object and no data member.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"}}"));
        // A refusal inside an HTTP 200 body. Its msg is expected as the exception message on the
        // failure path.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":40001,\"msg\":\"not followed\"}}"));
        AuthorFollowPresenter presenter = new AuthorFollowPresenter(new RecordingUI());

        presenter.followAuthor("tk", 42L);
        // Idling between the calls lets each action's dismiss be recorded before the next loading.
        shadowOf(Looper.getMainLooper()).idle();
        presenter.unFollowAuthor("tk", 42L);
        shadowOf(Looper.getMainLooper()).idle();

        // Each action is bracketed by loading and dismissed, and the success passes back the
        // author id given, 42.
        assertEquals("[loading, followed 42, dismissed, loading, unfollow failed: not followed, dismissed]",
                events.toString());
        String follow = LocalServer.requests().get(0).getPath();
        assertTrue(follow, follow.contains("/mobile/v2/article/follow"));
        assertTrue(follow, follow.contains("author_id=42"));
        assertTrue(follow, follow.contains("state=1"));
        String unfollow = LocalServer.requests().get(1).getPath();
        // The unfollow is told apart by state=0; its path is not checked.
        assertTrue(unfollow, unfollow.contains("state=0"));
    }

    private class RecordingUI implements IAuthorFollowUI {
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        @Override public void onFollowAuthorSuccess(long authorId) { events.add("followed " + authorId); }
        /**
         * Failures record getMessage, so the server's msg text must become the throwable's
         * message.
         */
        @Override public void onFollowAuthorFail(Throwable throwable) { events.add("follow failed: " + throwable.getMessage()); }
        @Override public void onUnFollowAuthorSuccess(long authorId) { events.add("unfollowed " + authorId); }
        @Override public void onUnFollowAuthorFail(Throwable throwable) { events.add("unfollow failed: " + throwable.getMessage()); }
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("dismissed"); }
        @Override public CompositeSubscription getCompositeSubscription() { return subscriptions; }
    }
}
