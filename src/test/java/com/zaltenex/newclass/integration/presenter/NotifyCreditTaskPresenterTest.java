package com.zaltenex.newclass.integration.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;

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

/** The "+N points" after a share or comment: only an awarded credit reaches the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyCreditTaskPresenterTest {

    private MockWebServer server;
    private String savedBaseUrl;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedBaseUrl = ApiConfig.KJ_BASE_URL;
        String url = server.url("/").toString();
        ApiConfig.KJ_BASE_URL = url.substring(0, url.length() - 1);
        DataManager.init("test-agent", "app", "1.0.0");
        User user = new User();
        user.setId(9);
        user.setPassport("tk");
        UserStore.getInstance().setUser(user);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        UserStore.getInstance().setUser(null);
        ApiConfig.KJ_BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void anAwardedCreditIsShownAndAZeroCreditStaysSilent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"credit\":5}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"credit\":0}}"));
        NotifyCreditTaskPresenter<NotifyCreditTaskContract.INotifyCreditTaskMvpView> presenter =
                new NotifyCreditTaskPresenter<>(DataManager.getInstance().getKjApi());
        presenter.onAttach(new RecordingView());

        presenter.notifyCredit("share-1", 3);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.notifyCredit("comment-2", 4, 88L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[credit share-1 5]", events.toString());
        String first = server.takeRequest().getPath();
        assertTrue(first, first.startsWith("/uc/credit/notifyCreditTask"));
        assertTrue(first, first.contains("taskId=3"));
        assertTrue(first, first.contains("zaltenex_token=tk"));
        assertFalse(first, first.contains("objectId"));
        String second = server.takeRequest().getPath();
        assertTrue(second, second.contains("taskId=4"));
        assertTrue(second, second.contains("objectId=88"));
    }

    private class RecordingView implements NotifyCreditTaskContract.INotifyCreditTaskMvpView {
        @Override public void onNotifyCreditSuccess(String message, int credit) { events.add("credit " + message + " " + credit); }
        @Override public boolean isActive() { return true; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    }
}
