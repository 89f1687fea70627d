/*
 * Robolectric tests that drive GoodsDetailPresenter.getGoodGroupDetail against a local mock server
 * and record what the presenter tells a RecordingView. setUp starts the server, stores a signed-in
 * user and makes RxJava's io scheduler immediate, and tearDown undoes these steps. Each test
 * installs a Dispatcher that answers by path suffix, starts the load and idles the main looper so
 * queued callbacks run. It then checks the order of the view callbacks and the model that was
 * delivered. The dispatcher and the view write to the fields events, paths and received, which the
 * assertions then read.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velrono.data.server.response.FreeGoodsOrderBeanRes;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.zaltenex.newclass.mall.goodsdetail.entity.GoodsDetailInfoModel;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** A course (goods group) detail page: the detail and its side lists from the server into the view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsDetailPresenterTest {

    /**
     * Holds the names of the view callbacks in the order they fire. Tests compare its toString,
     * for example "[loading, success, dismiss]", so both the order and the count of callbacks
     * matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds every encoded request path in arrival order. MockWebServer calls its dispatcher on the
     * server's own threads, so additions are made under the list's lock.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Only onGetGoodsInfoSuccess sets this field, so it stays null when success never fires. The
     * failure test relies on that.
     */
    private GoodsDetailInfoModel received;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        User user = new User();
        user.setId(52);
        user.setPassport("pass-52");
        // The user store keeps this user until tearDown clears it, so a signed-in user does not
        // carry over into another test class.
        UserStore.getInstance().setUser(user);
        // Work scheduled on RxJava's io scheduler now runs synchronously on the calling thread.
        // After that, idling the main looper is enough to deliver every result.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        // The hooks are reset first, so later tests get the real io scheduler back.
        RxJavaHooks.reset();
        UserStore.getInstance().setUser(null);
        LocalServer.stop();
    }

    /**
     * Wraps data in the success envelope with status code 0. For example, ok("[]") gives
     * {"status":{"code":0,"msg":"ok"},"data":[]}.
     */
    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":" + data + "}");
    }

    @Test
    public void theDetailAndItsListsReachThePage() {
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                synchronized (paths) {
                    paths.add(path);
                }
                if (path.endsWith("/goods/getGoodsGroupDetails")) {
                    // The content arrives HTML-escaped. The test expects contentHtml to hold the
                    // unescaped "<p>intro</p>".
                    return ok("{\"id\":9,\"name\":\"Audit course\",\"content\":\"&lt;p&gt;intro&lt;/p&gt;\"}");
                }
                if (path.endsWith("/goods/getGoodsGroupComments")) {
                    return ok("{}");
                }
                if (path.endsWith("/goods/getGoodsExtraDetail")) {
                    return ok("{\"serviceList\":[],\"giftList\":[],\"recommendList\":[],\"couponList\":[]}");
                }
                // Every other path gets an empty list as its data.
                return ok("[]");
            }
        });

        new GoodsDetailPresenter(new RecordingView()).getGoodGroupDetail(9);
        // Callbacks posted to the main thread run only when its looper is idled, so assertions
        // must come after this step.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, success, dismiss]", events.toString());
        assertEquals("Audit course", received.goodsDetail.name);
        assertEquals("<p>intro</p>", received.goodsDetail.contentHtml);
        assertEquals(0, received.recommendGoodsList.size());
        // The detail request must be the first one the server receives.
        assertEquals("/mobile/v2/goods/getGoodsGroupDetails", paths.get(0));
    }

    @Test
    public void extrasWithoutARecommendListStillShowTheDetail() {
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.endsWith("/goods/getGoodsGroupDetails")) {
                    return ok("{\"id\":9,\"name\":\"Audit course\"}");
                }
                if (path.endsWith("/goods/getGoodsGroupComments")) {
                    return ok("{}");
                }
                if (path.endsWith("/goods/getGoodsExtraDetail")) {
                    // These extras have no recommendList and no couponList. The test checks that
                    // the detail still reaches the view.
                    return ok("{\"serviceList\":[],\"giftList\":[]}");
                }
                return ok("[]");
            }
        });

        new GoodsDetailPresenter(new RecordingView()).getGoodGroupDetail(9);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, success, dismiss]", events.toString());
        assertEquals("Audit course", received.goodsDetail.name);
    }

    @Test
    public void aFailedDetailRequestShowsTheLoadError() {
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path fails with HTTP 500, including the detail request.
                return new MockResponse().setResponseCode(500);
            }
        });

        new GoodsDetailPresenter(new RecordingView()).getGoodGroupDetail(9);
        shadowOf(Looper.getMainLooper()).idle();

        // On failure, the dialog is dismissed before onGetGoodsInfoFailed, and no model is ever
        // delivered.
        assertEquals("[loading, dismiss, failed]", events.toString());
        assertNull(received);
    }

    /**
     * An inner class, so its callbacks write into the test's events and received fields. Only the
     * four load callbacks are recorded; the cart and free-goods callbacks do nothing. The
     * subscription container is handed to the presenter and is never unsubscribed here.
     */
    private class RecordingView implements IGoodsDetailView {
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("dismiss"); }
        @Override public CompositeSubscription getCompositeSubscription() { return subscriptions; }
        @Override public void onGetGoodsInfoSuccess(GoodsDetailInfoModel detail) { events.add("success"); received = detail; }
        @Override public void onGetGoodsInfoFailed() { events.add("failed"); }
        @Override public void onAddToCartSuccess(String message, int originalPrice, long activityGoodsId) { }
        @Override public void onAddToCartSuccess(String errorMsg) { }
        @Override public void onAddToCartFailure(Throwable throwable) { }
        @Override public void createFreeGoodsSuccess() { }
        @Override public void createFreeGoodsFailure(FreeGoodsOrderBeanRes freeGoodsOrderBeanRes) { }
    }
}
