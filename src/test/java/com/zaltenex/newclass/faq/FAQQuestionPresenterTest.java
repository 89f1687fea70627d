package com.zaltenex.newclass.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.velrono.data.server.faq.entity.FAQQuestionDetailInfo;
import com.zaltenex.newclass.faq.presenter.FAQQuestionPresenter;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** A question's detail with its teacher answer, then accepting that answer as the detail screen does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FAQQuestionPresenterTest {

    private final List<String> events = new ArrayList<>();
    private FAQQuestionDetailInfo detail;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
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
        LocalServer.stop();
    }

    @Test
    public void theDetailCarriesItsAnswerAndAcceptingSendsBothIds() throws Exception {
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"id\":5001,\"title\":\"税率\",\"source\":\"record\",\"goods_id\":0,"
                + "\"goodIds_by_lessonId_and_uid\":[12,30],"
                + "\"content\":{\"text\":\"问题正文\",\"images\":[\"http://img/q1.png\"]},"
                + "\"question_answer\":{\"id\":77,\"like_num\":3,\"haveLiked\":1,\"is_best\":0,\"user_name\":\"王老师\","
                + "\"content\":{\"text\":\"回答正文\",\"images\":[\"http://img/a1.png\",\"http://img/a2.png\"]}}}}"));
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"}}"));
        Context context = RuntimeEnvironment.getApplication();
        FAQQuestionPresenter presenter = new FAQQuestionPresenter(context);
        presenter.setDetailListener(new DetailListener());
        presenter.setEventListener(new EventListener());
        CompositeSubscription subscriptions = new CompositeSubscription();

        presenter.loadQuestionDetail(subscriptions, "9", 5001);
        shadowOf(Looper.getMainLooper()).idle();
        presenter.submitAcceptReply(subscriptions, detail.id, detail.question_answer.id);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, detail 5001, done, loading, accepted, done]", events.toString());
        assertEquals("问题正文", detail.content.text);
        assertEquals(1, detail.content.images.size());
        assertEquals(Integer.valueOf(12), detail.goodIds_by_lessonId_and_uid.get(0));
        assertEquals("回答正文", detail.question_answer.content.text);
        assertEquals(2, detail.question_answer.content.images.size());
        assertEquals(3, detail.question_answer.like_num);
        assertEquals(1, detail.question_answer.haveLiked);
        assertEquals("王老师", detail.question_answer.user_name);
        String load = LocalServer.requests().get(0).getPath();
        assertTrue(load, load.startsWith("/mobile/v2/faq/getQuestionDetail"));
        assertTrue(load, load.contains("question_id=5001"));
        String accept = LocalServer.requests().get(1).getBody().readUtf8();
        assertTrue(accept, accept.contains("question_id=5001"));
        assertTrue(accept, accept.contains("reply_id=77"));
        assertTrue(accept, accept.contains("zaltenex_token=tk"));
    }

    private class DetailListener implements FAQQuestionPresenter.OnGetDataEventListener {
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("done"); }
        @Override public void onGetQuestionDetail(FAQQuestionDetailInfo info) { detail = info; events.add("detail " + info.id); }
        @Override public void OnGetQuestionDetailFailed(String message) { events.add("detail failed " + message); }
        @Override public void onError(Throwable e) { events.add("error " + e); }
    }

    private class EventListener implements FAQQuestionPresenter.OnEventListener {
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void dismissLoadingDialog() { events.add("done"); }
        @Override public void onAcceptQuestionSuccess() { events.add("accepted"); }
        @Override public void onAcceptQuestionFailed(String message) { events.add("accept failed " + message); }
        @Override public void onCollectSuccess(int type, long questionId) { events.add("collected"); }
        @Override public void onCollectFailed(String message) { events.add("collect failed"); }
        @Override public void onLikeSuccess(int type, long replyId) { events.add("liked"); }
        @Override public void onLikeFailed(String message) { events.add("like failed"); }
        @Override public void onComplaintSuccess() { events.add("complained"); }
        @Override public void onComplaintFailed(String message) { events.add("complaint failed"); }
        @Override public void onError(Throwable e) { events.add("error " + e); }
    }
}
