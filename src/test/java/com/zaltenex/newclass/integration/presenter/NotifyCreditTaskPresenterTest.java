/*
 * Attaches a view that records each onNotifyCreditSuccess call, then sends two credit
 * notifications with different answers. It checks that only the one with a non-zero credit reaches
 * the view, along with the query parameters of each request. The second call passes an extra long,
 * which must appear as objectId; the first call omits it, and the parameter must be absent.
 */
package com.zaltenex.newclass.integration.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrono.data.DataManager;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/** The "+N points" after a share or comment: only an awarded credit reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCreditTaskPresenterTest {

    /**
     * A status prefix left open with a trailing comma, so each answer appends its own data field
     * and the closing brace.
     */
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";
    private final List<String> events = new ArrayList<>();

    @Rule
    public final TestRule server = LocalServer.session(9, "tk");

    @Test
    public void anAwardedCreditIsShownAndAZeroCreditStaysSilent() {
        NotifyCreditTaskPresenter<NotifyCreditTaskContract.INotifyCreditTaskMvpView> presenter =
                new NotifyCreditTaskPresenter<>(DataManager.getInstance().getKjApi());
        presenter.onAttach(new RecordingView());

        // Each answer is set just before its call, and the request is read right after idling,
        // because last() gives the latest request on that path.
        LocalServer.answer("/uc/credit/notifyCreditTask", OK + "\"data\":{\"credit\":5}}");
        presenter.notifyCredit("share-1", 3);
        shadowOf(Looper.getMainLooper()).idle();
        HttpUrl first = LocalServer.last("/uc/credit/notifyCreditTask").getRequestUrl();
        LocalServer.answer("/uc/credit/notifyCreditTask", OK + "\"data\":{\"credit\":0}}");
        presenter.notifyCredit("comment-2", 4, 88L);
        shadowOf(Looper.getMainLooper()).idle();
        HttpUrl second = LocalServer.last("/uc/credit/notifyCreditTask").getRequestUrl();

        // Only the credit-5 call is recorded. Its entry carries the message argument "share-1" and
        // the credit 5.
        assertEquals("[credit share-1 5]", events.toString());
        assertEquals("3", first.queryParameter("taskId"));
        assertEquals("tk", first.queryParameter("zaltenex_token"));
        assertNull(first.queryParameter("objectId"));
        assertEquals("4", second.queryParameter("taskId"));
        assertEquals("88", second.queryParameter("objectId"));
    }

    private class RecordingView implements NotifyCreditTaskContract.INotifyCreditTaskMvpView {
        @Override public void onNotifyCreditSuccess(String message, int credit) { events.add("credit " + message + " " + credit); }
        /**
         * Always active, so the missing entry for the zero credit comes from the credit value, not
         * from the view's state.
         */
        @Override public boolean isActive() { return true; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    }
}
