/*
 * Tests that the home presenter still delivers a result when some of its requests fail. Three
 * dynamic proxies stand in: an ICSProApi that answers only getStudyStatus and errors every other
 * call with an IOException, an IServerApi that errors on every call, and a View that records each
 * callback name except setPresenter and keeps the StudyData from the success callback. With the IO
 * scheduler made immediate and the main looper idled, the test expects a single success carrying
 * the status and null for every failed part.
 */
package com.zaltenex.newclass.cspro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlanex.android.platform.server.entity.Status;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;
import com.zaltenex.newclass.cspro.entity.StudyData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The CS Pro home page: a request that fails leaves only its own part empty; the page still loads
 * with what the other requests returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CSProHomePresenterTest {

    /**
     * Names of the view methods called, in order; setPresenter and isActive are left out.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Filled only when onGetCSProHomeModelSuccess is called.
     */
    private StudyData result;

    @Before
    public void setUp() {
        // Runs IO-scheduled work synchronously so the whole request chain finishes inside
        // getCSProHomeModel and the looper idle.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so later tests get the real IO scheduler.
        RxJavaHooks.reset();
    }

    @Test
    public void failedRequestsLeaveTheirPartEmptyAndThePageLoads() {
        CSProStudyStatusRes statusRes = new CSProStudyStatusRes();
        Status ok = new Status();
        ok.code = 0;
        statusRes.mStatus = ok;
        CSProStudyStatusRes.StudyStatusBean status = new CSProStudyStatusRes.StudyStatusBean();
        status.setTotalCount(8);
        status.setFinishCount(3);
        statusRes.setData(status);

        // Only the study status answers; every other request of both clients fails.
        ICSProApi csProApi = (ICSProApi) Proxy.newProxyInstance(ICSProApi.class.getClassLoader(), new Class[]{ICSProApi.class},
                (proxy, method, args) -> method.getName().equals("getStudyStatus")
                        ? Observable.just(statusRes) : Observable.error(new IOException("offline")));
        // Every request made through this client fails, so whatever the presenter takes from it
        // must fall back to empty.
        IServerApi serverApi = (IServerApi) Proxy.newProxyInstance(IServerApi.class.getClassLoader(), new Class[]{IServerApi.class},
                (proxy, method, args) -> Observable.error(new IOException("offline")));
        CSProHomeFragmentContract.View view = (CSProHomeFragmentContract.View) Proxy.newProxyInstance(
                CSProHomeFragmentContract.View.class.getClassLoader(), new Class[]{CSProHomeFragmentContract.View.class},
                (proxy, method, args) -> {
                    // isActive returns a primitive boolean, so it needs an explicit answer; the
                    // null the handler returns for other methods would throw a
                    // NullPointerException on unboxing.
                    if (method.getName().equals("isActive")) {
                        return true;
                    }
                    // setPresenter is skipped so whether the presenter registers itself with the
                    // view does not change the asserted list.
                    if (!method.getName().equals("setPresenter")) {
                        calls.add(method.getName());
                    }
                    if (method.getName().equals("onGetCSProHomeModelSuccess")) {
                        result = (StudyData) args[0];
                    }
                    // Null is fine for the void callbacks, which are all the handler answers
                    // besides isActive.
                    return null;
                });

        new CSProHomePresenter(view, csProApi, serverApi)
                .getCSProHomeModel("pp", 7L, "2026-12-09", "2026-12-15", null, 0, 0L, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Only one success after dismiss, and no failure callback: the failed requests must not
        // fail the whole page.
        assertEquals("[onShowProgressDialog, onDismissProgressDialog, onGetCSProHomeModelSuccess]", calls.toString());
        // The status total of 8 comes from the one request that answered.
        assertEquals(8, result.getStudyStatus().getTotalCount());
        // Each part whose request failed is null, not an empty object.
        assertNull(result.getTarget());
        assertNull(result.getStudyLog());
        assertNull(result.getFavoriteIds());
        assertNull(result.getRecentLive());
    }
}
