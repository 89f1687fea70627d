package com.zaltenex.newclass.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.storage.QaDatabase;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Asking a question about a knowledge point: the title rule, then the submitted form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FAQCommitQuestionActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        QaDatabase.init(RuntimeEnvironment.getApplication());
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
    public void aShortTitleIsRefusedAndAValidQuestionIsSubmitted() throws Exception {
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"}}"));
        FAQChapterQuery params = new FAQChapterQuery();
        params.system = "question";
        params.pageIndex = 5;
        params.categoryId = 8;
        params.chapterId = 3;
        params.knowledgeId = 11;
        params.content = "增值税";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQCommitQuestionActivity.class);
        intent.putExtra("params", params);
        FAQCommitQuestionActivity activity = Robolectric.buildActivity(FAQCommitQuestionActivity.class, intent).setup().get();

        activity.titleEdit.setText("税率问题");
        activity.onSubmit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LocalServer.requests().size());
        assertFalse(activity.isFinishing());

        activity.titleEdit.setText("  小规模纳税人的税率是多少  ");
        activity.detailEdit.setText("季度销售额不超过三十万时如何计算？");
        activity.onSubmit();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = LocalServer.requests().get(0);
        assertEquals("POST", request.getMethod());
        assertEquals("/mobile/v2/faq/submitQuestion", request.getPath());
        Map<String, String> form = form(request.getBody().readUtf8());
        assertEquals("tk", form.get("zaltenex_token"));
        assertEquals("question", form.get("source"));
        assertEquals("5", form.get("second_category"));
        assertEquals("8", form.get("category_id"));
        assertEquals("3", form.get("chapter_id"));
        assertEquals("11", form.get("knowledge_id"));
        assertEquals("小规模纳税人的税率是多少", form.get("title"));
        assertEquals("季度销售额不超过三十万时如何计算？", form.get("content"));
        assertFalse(form.containsKey("question_id"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }
}
