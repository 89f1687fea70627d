/*
 * Pages one lecture-hall category through LiveCommonCategoryPresenter against LocalServer answers
 * for /live/getLive. View callbacks are recorded as a single trace. Each test resets the presenter
 * and loads with getLiveItemList(true, true, 651), which receives a full page of 12. It then calls
 * getNextLiveItemList, which meets a short page of 5, a reply without a list, or a 500 followed by
 * a retry. The request paths expose the paging offset: from=0 and rows=12 at first, then from=12
 * for the next page, and from=12 again for the retry after a failure.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltenex.newclass.testing.LocalServer;
import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.liveinfo.entity.GoodsLiveItemBean;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import rx.subscriptions.CompositeSubscription;

/** Paging of a lecture-hall category: a full first page of 12, then a short page ends the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveCommonCategoryPresenterTest {

    /**
     * Each RecordingView callback appends one token here in call order.
     */
    private final List<String> events = new ArrayList<>();

    @Rule
    public final TestRule server = LocalServer.session(9, "tk");

    @Test
    public void aFullPageKeepsLoadingOpenAndAShortNextPageEndsIt() throws Exception {
        // The answer for this path is swapped between calls, so each request receives the page set
        // just before it.
        LocalServer.answer("/live/getLive", page(12));
        LiveCommonCategoryPresenter presenter = new LiveCommonCategoryPresenter(new RecordingView());

        // reset comes before the first load, which then asks from=0.
        presenter.reset();
        presenter.getLiveItemList(true, true, 651);
        shadowOf(Looper.getMainLooper()).idle();
        LocalServer.answer("/live/getLive", page(5));
        presenter.getNextLiveItemList(651);
        shadowOf(Looper.getMainLooper()).idle();

        // The refresh shows loading and hide around its 12 rows. The 5-row next page has no
        // loading entry, and because it is shorter than 12 it is followed by onNoMoreData(false).
        assertEquals("[loading, refresh 12, hide, more 5, no more false]", events.toString());
        String first = LocalServer.requests().get(0).getPath();
        // The query may follow the path after either ? or &; both forms pass.
        assertTrue(first, first.contains("/live/getLive?") || first.contains("/live/getLive&"));
        assertTrue(first, first.contains("from=0"));
        assertTrue(first, first.contains("rows=12"));
        assertTrue(first, first.contains("SecondCategoryId=651"));
        assertTrue(first, first.contains("zaltenex_token=tk"));
        String next = LocalServer.requests().get(1).getPath();
        // 12 rows are already held, so the next page starts at from=12.
        assertTrue(next, next.contains("from=12"));
    }

    @Test
    public void aNextPageWithoutAListEndsLoading() {
        LocalServer.answer("/live/getLive", page(12));
        LiveCommonCategoryPresenter presenter = new LiveCommonCategoryPresenter(new RecordingView());

        presenter.reset();
        presenter.getLiveItemList(true, true, 651);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is given but the list is missing; the next-page call then reports no more
        // data, not more or no data.
        LocalServer.answer("/live/getLive", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"count\":12}}");
        presenter.getNextLiveItemList(651);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, refresh 12, hide, no more false]", events.toString());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        LocalServer.answer("/live/getLive", page(12));
        LiveCommonCategoryPresenter presenter = new LiveCommonCategoryPresenter(new RecordingView());

        presenter.reset();
        presenter.getLiveItemList(true, true, 651);
        shadowOf(Looper.getMainLooper()).idle();
        // A 500 reply yields onGetLiveItemListError(false); false marks a next-page load rather
        // than a refresh.
        LocalServer.answer("/live/getLive", new MockResponse().setResponseCode(500));
        presenter.getNextLiveItemList(651);
        shadowOf(Looper.getMainLooper()).idle();
        LocalServer.answer("/live/getLive", page(5));
        presenter.getNextLiveItemList(651);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, refresh 12, hide, error false, more 5, no more false]", events.toString());
        // Request 2 is the retry. The failure left the offset at 12, so the same page is asked for
        // again.
        String retry = LocalServer.requests().get(2).getPath();
        assertTrue(retry, retry.contains("from=12"));
    }

    /**
     * Builds a page of size items with ids 200, 201 and so on. Every page reports count 17, which
     * is 12 + 5, the sizes the tests serve. A size of 0 gives an empty list.
     */
    private static MockResponse page(int size) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // The comma is left off before the first item, so the list stays valid JSON.
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(200 + i).append(",\"liveLessonName\":\"l\"}");
        }
        return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"count\":17,\"list\":["
                + list + "]}}");
    }

    /**
     * Each callback appends one token. getDetailCompositeSubscription gives the presenter one
     * subscription set for this view's life.
     */
    private class RecordingView implements ILiveCommonCategoryFrgPresenter.ILiveCommonCategoryFrgView {
        private final CompositeSubscription subscriptions = new CompositeSubscription();
        @Override public void showLoading() { events.add("loading"); }
        @Override public void dissLoading() { events.add("hide"); }
        @Override public void onGetBannerListSuccess(List<NewBanner> data) { events.add("banners"); }
        @Override public void onRefreshLiveItemListSuccess(List<GoodsLiveItemBean> data) { events.add("refresh " + data.size()); }
        @Override public void onGetMoreLiveItemListSuccess(List<GoodsLiveItemBean> data) { events.add("more " + data.size()); }
        @Override public void onNoData() { events.add("no data"); }
        @Override public void onNoMoreData(boolean isClean) { events.add("no more " + isClean); }
        @Override public void onGetLiveItemListError(boolean isRefresh) { events.add("error " + isRefresh); }
        @Override public CompositeSubscription getDetailCompositeSubscription() { return subscriptions; }
    }
}
