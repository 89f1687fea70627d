package com.zaltenex.newclass.discover.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.zaltenex.newclass.discover.presenter.ui.IAuthorFollowUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** Following and unfollowing an author from the article and author screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorFollowPresenterTest {

    private MockWebServer server;
    private String savedBaseUrl;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedBaseUrl = ApiConfig.baseUrl;
        String url = server.url("/").toString();
        ApiConfig.baseUrl = url.substring(0, url.length() - 1);
        DataManager.init("test-agent", "app", "1.0.0");
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        ApiConfig.baseUrl = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void followSucceedsForTheAuthorAndARefusedUnfollowReportsTheServersMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":40001,\"msg\":\"not followed\"}}"));
        AuthorFollowPresenter presenter = new AuthorFollowPresenter(new RecordingUI());

        presenter.followAuthor("tk", 42L);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.unFollowAuthor("tk", 42L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, followed 42, dismissed, loading, unfollow failed: not followed, dismissed]",
                events.toString());
        String follow = server.takeRequest().getPath();
        assertTrue(follow, follow.contains("/mobile/v2/article/follow"));
        assertTrue(follow, follow.contains("author_id=42"));
        assertTrue(follow, follow.contains("state=1"));
        String unfollow = server.takeRequest().getPath();
        assertTrue(unfollow, unfollow.contains("state=0"));
    }

    private class RecordingUI implements IAuthorFollowUI {
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        @Override public void onFollowAuthorSuccess(long authorId) { events.add("followed " + authorId); }
        @Override public void onFollowAuthorFail(Throwable throwable) { events.add("follow failed: " + throwable.getMessage()); }
        @Override public void onUnFollowAuthorSuccess(long authorId) { events.add("unfollowed " + authorId); }
        @Override public void onUnFollowAuthorFail(Throwable throwable) { events.add("unfollow failed: " + throwable.getMessage()); }
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("dismissed"); }
        @Override public CompositeSubscription getCompositeSubscription() { return subscriptions; }
    }
}
