package com.zaltenex.newclass.integration.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velrono.data.DataManager;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


/** The "+N points" after a share or comment: only an awarded credit reaches the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyCreditTaskPresenterTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(9, "tk");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void anAwardedCreditIsShownAndAZeroCreditStaysSilent() throws Exception {
        NotifyCreditTaskPresenter<NotifyCreditTaskContract.INotifyCreditTaskMvpView> presenter =
                new NotifyCreditTaskPresenter<>(DataManager.getInstance().getKjApi());
        presenter.onAttach(new RecordingView());

        LocalServer.answer("/uc/credit/notifyCreditTask", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"credit\":5}}");
        presenter.notifyCredit("share-1", 3);
        shadowOf(Looper.getMainLooper()).idle();
        LocalServer.answer("/uc/credit/notifyCreditTask", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"credit\":0}}");
        presenter.notifyCredit("comment-2", 4, 88L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[credit share-1 5]", events.toString());
        String first = LocalServer.requests().get(0).getPath();
        assertTrue(first, first.startsWith("/uc/credit/notifyCreditTask"));
        assertTrue(first, first.contains("taskId=3"));
        assertTrue(first, first.contains("zaltenex_token=tk"));
        assertFalse(first, first.contains("objectId"));
        String second = LocalServer.requests().get(1).getPath();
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
