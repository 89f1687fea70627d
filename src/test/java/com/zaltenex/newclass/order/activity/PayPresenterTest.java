/*
 * Checks PayPresenter.getPayUrl on its own. IServerApi is a dynamic proxy: it records each
 * getPayUrl argument array in payCalls, answers with the reply field, and throws for any other
 * method. RecordingView keeps the pay bean or the failure it receives. Before each test the RxJava
 * IO and Android main-thread schedulers are made immediate, so the whole chain finishes inside
 * getPayUrl and assertions can follow it directly; after each test the hooks are reset.
 */
package com.zaltenex.newclass.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lorlanex.android.platform.server.entity.Status;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.OrderInfo;
import com.velrono.data.server.order.HBFQMoneyDescRes;
import com.velrono.data.server.order.JdIOURes;
import com.velrono.data.server.response.PayUrlRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayPresenterTest {

    /**
     * One argument array per getPayUrl call, in call order.
     */
    private final List<Object[]> payCalls = new ArrayList<>();
    /**
     * Set by each test before calling the presenter; the proxy returns it on every getPayUrl call.
     */
    private PayUrlRes reply;
    private final RecordingView view = new RecordingView();

    @Before
    public void runRxInline() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // RxAndroidPlugins refuses a second hook registration, so it is reset first.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // AndroidSchedulers keeps its main-thread scheduler once made; resetting it makes it read
        // the immediate hook.
        AndroidSchedulers.reset();
    }

    @After
    public void resetRx() {
        // Restores every hook so later tests see the normal schedulers.
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    private IServerApi serverApi() {
        return (IServerApi) Proxy.newProxyInstance(IServerApi.class.getClassLoader(),
                new Class<?>[]{IServerApi.class}, (proxy, method, args) -> {
                    // Only getPayUrl is answered; any other call throws, so a presenter that
                    // reaches another endpoint fails the test.
                    if (method.getName().equals("getPayUrl")) {
                        payCalls.add(args);
                        return Observable.just(reply);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /**
     * Builds a reply with the given status code and message and a fixed Alipay pay URL bean.
     */
    private static PayUrlRes res(int code, String msg) {
        PayUrlRes res = new PayUrlRes();
        res.mStatus = new Status();
        res.mStatus.code = code;
        res.mStatus.msg = msg;
        res.data = new PayUrlRes.PayUrlBean();
        res.data.payUrl = "edu24app://aliPay?x=1";
        return res;
    }

    @Test
    public void huabeiInstalmentIsPaidThroughAlipayWithTheInstalmentFlag() {
        reply = res(0, "");
        PayPresenter presenter = new PayPresenter(serverApi(), view, null, null);

        // The HbFq channel must be sent as Zfb with 1 as the fourth argument, while the amount
        // 99.5 and the last argument pass through unchanged.
        presenter.getPayUrl("token", 42L, "HbFq", 99.5, "wx-app");

        Object[] call = payCalls.get(0);
        assertEquals("token", call[0]);
        assertEquals(42L, call[1]);
        assertEquals("Zfb", call[2]);
        assertEquals(1, call[3]);
        assertEquals(99.5, (Double) call[4], 0.0);
        assertEquals("wx-app", call[5]);
        // The view must receive the reply's own data object, not a copy.
        assertSame(reply.data, view.payUrl);
        assertNull(view.failure);
    }

    @Test
    public void aRefusedPayRequestReachesTheViewAsAFailureWithTheServerMessage() {
        reply = res(10001, "订单已关闭");
        PayPresenter presenter = new PayPresenter(serverApi(), view, null, null);

        // A plain Zfb payment sends 0 as the flag; the nonzero code 10001 must reach the view as a
        // failure carrying the server message, with no pay URL.
        presenter.getPayUrl("token", 42L, "Zfb", 10, null);

        assertEquals(0, payCalls.get(0)[3]);
        assertNull(view.payUrl);
        assertEquals("订单已关闭", view.failure.getMessage());
    }

    /**
     * Records only the two pay URL callbacks; every other view method does nothing, and isActive
     * reports true.
     */
    private static class RecordingView implements PayContract.View {
        PayUrlRes.PayUrlBean payUrl;
        Throwable failure;

        @Override public void onGetPayUrlSuccess(PayUrlRes.PayUrlBean pay) { payUrl = pay; }
        @Override public void onGetPayUrlFailure(Throwable t) { failure = t; }
        @Override public void setPresenter(PayContract.Presenter presenter) { }
        @Override public boolean isActive() { return true; }
        @Override public void onShowProgressDialog() { }
        @Override public void onDismissProgressDialog() { }
        @Override public void onGetOrderInfoSuccess(OrderInfo orderInfo) { }
        @Override public void onGetOrderInfoFailure(Throwable t) { }
        @Override public void onOrderNoNeedPay() { }
        @Override public void onGetHbfqMoneyDescSuccess(HBFQMoneyDescRes res) { }
        @Override public void onGetHbfqMoneyDescFailure(Throwable t) { }
        @Override public void onGetJdIOUSuccess(JdIOURes.JdIOUData data) { }
        @Override public void onGetJdIOUFailure(Throwable t) { }
        @Override public void onError(Throwable t) { }
    }
}
