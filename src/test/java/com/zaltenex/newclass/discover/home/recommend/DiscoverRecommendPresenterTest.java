/*
 * Tests the recommend feed's pull-to-refresh against a local server whose dispatcher answers by
 * path. Requests containing is_stick=1 get one pinned item with id 900. Every other request gets a
 * single item numbered by its arrival, with a systime of 100 times that number. The view is a
 * dynamic proxy that records refresh results and any other on-callback into events. Three
 * refreshes are made with the main looper idled after each. The test checks which refresh carried
 * the pinned list, the auth flag passed, and the systime cursor and intend_id sent on each
 * recommend request.
 */
package com.zaltenex.newclass.discover.home.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lorlanex.android.service.ServiceLocator;
import com.lorlanex.android.service.account.IAccountService;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** Pull-to-refresh of the recommended feed: the time cursor, and the pinned list fetched again every third refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverRecommendPresenterTest {

    /**
     * Each refresh result or other on-callback, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Paths of non-pinned requests only, in arrival order, read to see the cursor each refresh
     * sent.
     */
    private final List<String> recommendPaths = new ArrayList<>();
    /**
     * Numbers the non-pinned requests from 1. It sets both the answered item id and the systime,
     * so answer n carries id n and systime 100n.
     */
    private int recommendCount;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Matching on the query text sends pinned-list requests down this branch without
                // counting them or recording their paths.
                if (path.contains("is_stick=1")) {
                    return body("{\"systime\":1,\"list\":[{\"id\":900,\"is_stick\":1}]}");
                }
                recommendPaths.add(path);
                recommendCount++;
                // The first answer is id 1 with systime 100, the second id 2 with systime 200, and
                // the third id 3 with systime 300.
                return body("{\"systime\":" + (100 * recommendCount) + ",\"list\":[{\"id\":" + recommendCount + "}]}");
            }
        });
        ServiceLocator.registerAccountService(new IAccountService() {
            @Override public String getHqToken() { return "tk"; }
            @Override public long getUid() { return 9; }
            @Override public boolean isLogin() { return true; }
            @Override public void autoLogin(Context context) { }
            @Override public void notifyLoginSuccess() { }
            @Override public void notifyLoginCancel() { }
        });
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        LocalServer.stop();
    }

    @Test
    public void eachRefreshSendsTheLastCursorAndTheThirdAlsoBringsThePinnedList() {
        // The presenter takes its view in the constructor, and no attach call is made.
        DiscoverRecommendPresenter presenter = new DiscoverRecommendPresenter(recordingView());

        for (int i = 0; i < 3; i++) {
            // Idling after each call delivers that refresh's result before the next refresh
            // starts.
            presenter.getRefreshRecommendArticleList("3");
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Only the third refresh carries the pinned list [900] and passes true as the third
        // argument. The first two pass null for pinned, shown as none.
        assertEquals("[refresh pinned=none new=[1] auth=false, refresh pinned=none new=[2] auth=false,"
                + " refresh pinned=[900] new=[3] auth=true]", events.toString());
        assertEquals(3, recommendPaths.size());
        // The first refresh sends systime 0, and each later one sends the systime of the answer
        // before it: 100, then 200.
        assertTrue(recommendPaths.get(0), recommendPaths.get(0).contains("systime=0"));
        assertTrue(recommendPaths.get(1), recommendPaths.get(1).contains("systime=100"));
        assertTrue(recommendPaths.get(2), recommendPaths.get(2).contains("systime=200"));
        assertTrue(recommendPaths.get(2), recommendPaths.get(2).contains("intend_id=3"));
    }

    /**
     * Wraps a data JSON in a status envelope with code 0.
     */
    private static MockResponse body(String data) {
        return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":" + data + "}");
    }

    /**
     * Renders a list argument as its article ids with spaces removed, for example [900]. A null
     * argument becomes none, which is how a refresh without a pinned list shows up.
     */
    private static String ids(Object list) {
        if (list == null) {
            return "none";
        }
        List<String> ids = new ArrayList<>();
        for (Object item : (List<?>) list) {
            // Each element is cast to ArticleInfo, so an element of any other type fails the test
            // with a ClassCastException.
            ids.add(String.valueOf(((com.velrono.data.server.discover.entity.ArticleInfo) item).id));
        }
        return ids.toString().replace(" ", "");
    }

    /** The fragment's side of the contract: records the refresh results, answers the rest plainly. */
    private IDiscoverRecommendPresenter.IDiscoverRecommendView recordingView() {
        // The same instance is returned on every getCompositeSubscription call.
        CompositeSubscription subscriptions = new CompositeSubscription();
        return (IDiscoverRecommendPresenter.IDiscoverRecommendView) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class<?>[]{IDiscoverRecommendPresenter.IDiscoverRecommendView.class},
                (proxy, method, args) -> {
                    // Dispatches on the method name alone, ignoring parameter types.
                    switch (method.getName()) {
                        case "getCompositeSubscription":
                            return subscriptions;
                        case "onRefreshRecommendArticleListSuccess":
                            // The recorded labels read args[0] as the pinned list, args[1] as the
                            // new items and args[2] as the auth flag.
                            events.add("refresh pinned=" + ids(args[0]) + " new=" + ids(args[1]) + " auth=" + args[2]);
                            return null;
                        case "isActive":
                            return true;
                        default:
                            // Any other on-callback, such as an error, is recorded by name, so it
                            // shows up in the compared event list and fails the test.
                            if (method.getName().startsWith("on")) {
                                events.add(method.getName());
                            }
                            // Boolean methods must get false rather than null, because a proxy
                            // returning null for a primitive return type throws.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }
}
