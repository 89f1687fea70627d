/*
 * Checks paging of an author's article list against a local server answering queued responses in
 * order. IO work is made synchronous, and the main looper is idled after each call so the UI
 * callbacks land in events. Two next-page calls load 10 items each. Then two refreshes each ask
 * for everything shown from offset 0 and are answered with 20 items. The test compares the event
 * sequence and the from and rows query values of the two refresh requests.
 */
package com.zaltenex.newclass.discover.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorArticleListUI;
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

/** Paging of an author's articles: next pages by 10, and a pull-to-refresh that reloads all shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleAuthorArticlePresenterTest {

    /**
     * UI callbacks as short strings, in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // Runs IO-scheduled work on the calling thread, so requests go out in call order.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        LocalServer.stop();
    }

    @Test
    public void aSecondRefreshStillReloadsEveryShownArticle() throws Exception {
        // Responses are taken in request order: two pages of 10 for the next-page calls, then 20
        // for each refresh.
        LocalServer.enqueue(page(10));
        LocalServer.enqueue(page(10));
        LocalServer.enqueue(page(20));
        LocalServer.enqueue(page(20));
        ArticleAuthorArticlePresenter presenter = new ArticleAuthorArticlePresenter(new RecordingUI());

        // The first call is a next page, not a refresh, so its 10 items arrive as more rather than
        // first.
        presenter.getNextArticleList(3L);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.getNextArticleList(3L);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.getRefreshArticleList(3L);
        shadowOf(Looper.getMainLooper()).idle();
        // The second refresh in a row is the case under test: it must still ask for all 20
        // articles shown.
        presenter.getRefreshArticleList(3L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[more 10, more 10, first 20, first 20]", events.toString());
        for (int i = 2; i < 4; i++) {
            // Each refresh must ask from 0 with rows equal to the 20 articles shown after two
            // pages of 10.
            assertEquals("0", LocalServer.requests().get(i).getRequestUrl().queryParameter("from"));
            assertEquals("20", LocalServer.requests().get(i).getRequestUrl().queryParameter("rows"));
        }
    }

    /**
     * Success body with size items, ids starting at 100, and no count field.
     */
    private static MockResponse page(int size) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < size; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(100 + i).append("}");
        }
        return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"list\":[" + list + "]}}");
    }

    private class RecordingUI implements IArticleAuthorArticleListUI {
        /**
         * Handed out on every getCompositeSubscription call.
         */
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        @Override public void onNoArticle() { events.add("none"); }
        @Override public void onGetArticleData(List<HomeDiscoverArticleItemBean> list) { events.add("first " + list.size()); }
        @Override public void onGetMoreArticleData(List<HomeDiscoverArticleItemBean> list) { events.add("more " + list.size()); }
        @Override public void onNoMoreArticle() { events.add("no more"); }
        @Override public void onError(Throwable e) { events.add("error " + e); }
        @Override public void showLoadingDialog() { }
        @Override public void dismissLoadingDialog() { }
        @Override public CompositeSubscription getCompositeSubscription() { return subscriptions; }
    }
}
