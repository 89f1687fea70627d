/*
 * Checks the follow feed presenter's paging against a local server fed a queue of responses, one
 * taken per request in order. Each test first registers an account service answering token "tk"
 * and uid 9, and makes IO-scheduled work run on the calling thread. It then attaches a view that
 * turns each callback into a string in events. The presenter is called, and the main looper is
 * idled so results posted there are delivered. Assertions compare the event sequence and the query
 * strings of the recorded requests.
 */
package com.zaltenex.newclass.discover.home.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.lorlanex.android.service.ServiceLocator;
import com.lorlanex.android.service.account.IAccountService;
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

/** Paging of the following feed: refresh, next pages by 10, and the end of the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowPresenterTest {

    /**
     * Callbacks from RecordingView in arrival order, compared as a whole through toString.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // The token from getHqToken, "tk", is expected back in the request as the zaltenex_token
        // query value.
        ServiceLocator.registerAccountService(new IAccountService() {
            @Override public String getHqToken() { return "tk"; }
            @Override public long getUid() { return 9; }
            @Override public boolean isLogin() { return true; }
            @Override public void autoLogin(Context context) { }
            @Override public void notifyLoginSuccess() { }
            @Override public void notifyLoginCancel() { }
        });
        // Makes work subscribed on the IO scheduler run synchronously, so the calls in a test send
        // their requests in call order and take the queued responses in that order.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        // Removes the scheduler hook so it does not carry over into other tests run in the same
        // JVM.
        RxJavaHooks.reset();
        LocalServer.stop();
    }

    @Test
    public void nextPagesAskForTheFollowingTenAndAShortPageEndsTheList() throws Exception {
        // Count 25 with pages of 10, 10 and 4 leaves 24 loaded after the third page. That is below
        // the count, so the expected no-more event rests on the short page, not on the total.
        LocalServer.enqueue(page(10, 25));
        LocalServer.enqueue(page(10, 25));
        LocalServer.enqueue(page(4, 25));
        FollowPresenter<IFollowMvpView> presenter = new FollowPresenter<>();
        presenter.onAttach(new RecordingView());

        // true marks this as a refresh, and "3" is expected to be sent as intend_id.
        presenter.getFollowArticleList(true, "3");
        presenter.getNextFollowArticleItemList("3");
        presenter.getNextFollowArticleItemList("3");
        // One idle after all three calls delivers the callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The last page yields both a more event with its 4 items and then a no-more event.
        assertEquals("[refresh 10, more 10, more 4, no more]", events.toString());
        // Offsets step by 10 per page, giving 0, 10 and 20 for the three requests.
        assertQuery(LocalServer.requests().get(0).getPath(), "from=0");
        assertQuery(LocalServer.requests().get(1).getPath(), "from=10");
        String last = LocalServer.requests().get(2).getPath();
        assertQuery(last, "from=20");
        assertQuery(last, "rows=10");
        assertQuery(last, "intend_id=3");
        assertQuery(last, "zaltenex_token=tk");
    }

    @Test
    public void aRefusedNextPageIsAskedForAgainWhenLoadingMoreIsRetried() throws Exception {
        LocalServer.enqueue(page(10, 25));
        // Code 500 inside an HTTP 200 body: the refusal is carried in the status object, not in
        // the HTTP status.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":500,\"msg\":\"busy\"}}"));
        LocalServer.enqueue(page(10, 25));
        FollowPresenter<IFollowMvpView> presenter = new FollowPresenter<>();
        presenter.onAttach(new RecordingView());

        presenter.getFollowArticleList(true, "3");
        presenter.getNextFollowArticleItemList("3");
        // Idling between the two next-page calls lets the refused request finish before the retry
        // is made.
        shadowOf(Looper.getMainLooper()).idle();
        presenter.getNextFollowArticleItemList("3");
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal adds no event to this list; only the refresh and the retried page are
        // recorded.
        assertEquals("[refresh 10, more 10]", events.toString());
        assertQuery(LocalServer.requests().get(1).getPath(), "from=10");
        // The retry asks from 10 again, so a refused page must not advance the offset.
        assertQuery(LocalServer.requests().get(2).getPath(), "from=10");
    }

    /**
     * contains rather than exact parsing, so the order of parameters in the path does not matter.
     */
    private static void assertQuery(String path, String part) {
        assertTrue(path, path.contains(part));
    }

    /**
     * Builds a success body holding size items with ids from 100 and the given count. For example,
     * page(4, 25) gives ids 100 to 103 with count 25.
     */
    private static MockResponse page(int size, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < size; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(100 + i).append(",\"title\":\"a\"}");
        }
        return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"count\":" + count
                + ",\"list\":[" + list + "]}}");
    }

    /**
     * Each callback becomes one short string, and isActive answers true throughout.
     */
    private class RecordingView implements IFollowMvpView {
        @Override public void onNoData() { events.add("no data"); }
        @Override public void onNoMoreData(boolean isRefresh) { events.add("no more"); }
        @Override public void onGetFollowArticleItemListError(boolean isRefresh) { events.add("error"); }
        @Override public void onRefreshFollowArticleListSuccess(List<HomeDiscoverArticleItemBean> list) { events.add("refresh " + list.size()); }
        @Override public void onGetMoreFollowArticleListSuccess(List<HomeDiscoverArticleItemBean> list) { events.add("more " + list.size()); }
        @Override public void onGetAttentionHasNewResult(boolean hasNew) { events.add("new " + hasNew); }
        @Override public void onGetAttentionTopicsSuccessful(List<DiscoverTopic> topics) { events.add("topics"); }
        @Override public void onGetAttentionTopicsFailure(Throwable throwable) { events.add("topics error"); }
        @Override public boolean isActive() { return true; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    }
}
