package com.zaltenex.newclass.cspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.CSProAssisKitActivity;
import com.zaltenex.newclass.cspro.activity.CSProFaqListActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyScheduleActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** More CS Pro study screens, each opened by its own start method against a local server. */
@RunWith(RobolectricTestRunner.class)
public class CSProMoreScreensTest {

    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(31, "pass-31");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void studyScheduleShowsEachSubjectWithItsDailyLength() {
        LocalServer.answer("/al/v2/studySetting/get", OK + "[{\"id\":1,\"goodsId\":88,\"canModify\":true,"
                + "\"allCategorys\":[{\"categoryId\":11,\"categoryName\":\"Tax\"},{\"categoryId\":12,\"categoryName\":\"Audit\"}],"
                + "\"dailyStudySetting\":\"[{\\\"categoryId\\\":11,\\\"dailyStudyLength\\\":2}]\"}]}");
        Activity activity = CSProStudyScreensTest.open(CSProStudyScheduleActivity.class, LocalServer.launched(host ->
                CSProStudyScheduleActivity.launch(host, 88, "Tax law Pro", false)));

        assertEquals("88", LocalServer.last("/al/v2/studySetting/get").getRequestUrl().queryParameter("goodsId"));
        // A subject with no saved length gets one hour.
        CSProStudyScreensTest.assertTexts(activity, "Tax", "2小时", "Audit", "1小时", "08:00");
        ViewGroup rows = activity.findViewById(R.id.ll_category_container);
        assertEquals(2, rows.getChildCount());
        assertTrue(rows.getChildAt(1).getHeight() > 0);
    }

    @Test
    public void assistKitListsTheWeikeAndMaterialOfTheFeedback() {
        LocalServer.answer("/al/userFeedback", OK + "{\"knowledgeName\":\"Depreciation\",\"resourceList\":["
                + "{\"resourceId\":1,\"resourceType\":4,\"resourceName\":\"Weike one\"},"
                + "{\"resourceId\":2,\"resourceType\":5,\"resourceName\":\"Handout\"}]}}");
        // What the question screens pass: the knowledge points of the answer detail.
        ArrayList<CSProAssistKitFeedbackBean> feedback = new ArrayList<>();
        CSProAssistKitFeedbackBean point = new CSProAssistKitFeedbackBean();
        point.setKnowledgeId("3");
        point.setFeedbackMethod(1);
        feedback.add(point);
        Activity activity = CSProStudyScreensTest.open(CSProAssisKitActivity.class, LocalServer.launched(host ->
                CSProAssisKitActivity.launch(host, 11, 5, 88, 3, "Depreciation", feedback)));

        assertEquals("3", LocalServer.last("/al/userFeedback").getRequestUrl().queryParameter("knowledgeId"));
        RecyclerView list = activity.findViewById(R.id.recycler_view_assist_kit);
        assertEquals(Arrays.asList("微课", "Weike one", "资料", "Handout"), ScreenText.rows(list));
    }

    @Test
    public void faqListShowsTheQuestionsOfTheKnowledgePoint() {
        LocalServer.answer("/mobile/v2/faq/getCSProQuestionList", OK + "{\"total\":2,\"list\":["
                + "{\"id\":7,\"source\":\"app_yss\",\"title\":\"Why straight line?\",\"content\":\"Why straight line?\"},"
                + "{\"id\":8,\"source\":\"app_yss\",\"title\":\"Residual value\",\"content\":\"Residual value\"}]}}");
        Activity activity = CSProStudyScreensTest.open(CSProFaqListActivity.class, LocalServer.launched(host ->
                CSProFaqListActivity.start(host, 3L, 5, 11, 88)));

        assertEquals("3", LocalServer.last("/mobile/v2/faq/getCSProQuestionList").getRequestUrl().queryParameter("target_id"));
        CSProStudyScreensTest.assertTexts(activity, "全部", "我的", "Why straight line?", "Residual value");
    }
}
