/*
 * Drives IntegrationPresenter against replies queued on LocalServer, and each listener callback
 * appends one string to events, so a test compares a single ordered trace of loading, result and
 * dismissal. The first test chains two calls. The list reply fills tasks through DataListener, and
 * the claim then sends the first of those tasks to submitTask. For that reason the main looper is
 * idled between the two calls. The request log is then read by index to check each path and its
 * parameters. The second test queues only a refused claim and checks that the server's msg reaches
 * onSubmitTaskFailed.
 */
package com.zaltenex.newclass.integration.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlanex.android.account.entity.User;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.velrono.data.server.integration.entity.IntegrationTask;
import com.zaltenex.newclass.testing.LocalServer;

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

/** The points centre's task list and the claim of a finished task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegrationPresenterTest {

    /**
     * Both listener classes append here, so list and claim callbacks land in one trace in the
     * order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Filled only by DataListener.onGetTaskListSuccess; the claim step reads tasks.get(0), which
     * throws while the list reply has not yet been delivered.
     */
    private final List<IntegrationTask> tasks = new ArrayList<>();

    /**
     * Session rule built with 9 and "tk"; every request path checked below is expected to carry
     * zaltenex_token=tk.
     */
    @Rule
    public final TestRule server = LocalServer.session(9, "tk");

    @Test
    public void dailyTasksAreListedAndAFinishedOneIsClaimed() throws Exception {
        // Queued replies are used in enqueue order: this list reply answers the first request, and
        // the bare ok status below answers the claim. Task 31 is first in the list, so it is the
        // one claimed.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":31,\"name\":\"每日签到\",\"credit\":5,\"unclaimedCount\":1},"
                + "{\"id\":32,\"name\":\"观看直播\",\"credit\":10,\"unclaimedCount\":0}]}"));
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"}}"));
        IntegrationPresenter presenter = new IntegrationPresenter();
        presenter.setOnGetDataEventListener(new DataListener());
        presenter.setOnEventListener(new EventListener());
        CompositeSubscription subscriptions = new CompositeSubscription();

        presenter.getIntegrationTaskList(subscriptions, "tk", 1);
        // Runs the main-thread work posted by the list call, so tasks is filled before the claim
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        presenter.submitTask(subscriptions, tasks.get(0));
        shadowOf(Looper.getMainLooper()).idle();

        // Each call is bracketed by loading and done. The list entry is "tasks 1:", with the type
        // passed to the call, followed by each name after a space.
        assertEquals("[loading, tasks 1: 每日签到 观看直播, done, loading, claimed 31, done]", events.toString());
        // requests() is indexed in sending order: 0 is the list request and 1 is the claim.
        String list = LocalServer.requests().get(0).getPath();
        assertTrue(list, list.startsWith("/uc/credit/getCreditTask"));
        assertTrue(list, list.contains("type=1"));
        assertTrue(list, list.contains("zaltenex_token=tk"));
        String claim = LocalServer.requests().get(1).getPath();
        assertTrue(claim, claim.startsWith("/uc/credit/finishCreditTask"));
        assertTrue(claim, claim.contains("id=31"));
        assertTrue(claim, claim.contains("zaltenex_token=tk"));
    }

    @Test
    public void aRefusedClaimReportsTheServersMessage() throws Exception {
        // The only queued reply has the non-zero code 40001, and its msg is expected to come
        // through onSubmitTaskFailed rather than onError.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":40001,\"msg\":\"任务未完成\"}}"));
        IntegrationPresenter presenter = new IntegrationPresenter();
        presenter.setOnEventListener(new EventListener());
        // Only id is set on the task, and no data listener is attached in this test.
        IntegrationTask task = new IntegrationTask();
        task.id = 32;

        presenter.submitTask(new CompositeSubscription(), task);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, refused 任务未完成, done]", events.toString());
    }

    /**
     * Builds entries like "tasks 1: 每日签到 观看直播". A space is put before each name, so the text after
     * the colon starts with a space.
     */
    private class DataListener implements IntegrationPresenter.OnGetDataEventListener {
        @Override public void onGetTaskListSuccess(int type, List<IntegrationTask> taskList) {
            tasks.addAll(taskList);
            StringBuilder names = new StringBuilder();
            for (IntegrationTask task : taskList) {
                names.append(' ').append(task.name);
            }
            events.add("tasks " + type + ":" + names);
        }
        @Override public void onGetTaskListFailed(String msg) { events.add("tasks failed " + msg); }
        @Override public void onGetGoodsListSuccess(List<IntegrationGoods> goodsList) { events.add("goods"); }
        @Override public void onGetGoodsListFailed(String msg) { events.add("goods failed"); }
        @Override public void onError(Throwable e) { events.add("error " + e); }
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("done"); }
    }

    /**
     * Records a claim by task id and a refusal by the server's message; loading and done match
     * DataListener's tokens so one trace reads the same for both.
     */
    private class EventListener implements IntegrationPresenter.OnEventListener {
        @Override public void onSubmitTaskSuccess(IntegrationTask task) { events.add("claimed " + task.id); }
        @Override public void onSubmitTaskFailed(String msg) { events.add("refused " + msg); }
        @Override public void onError(Throwable e) { events.add("error " + e); }
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("done"); }
    }
}
