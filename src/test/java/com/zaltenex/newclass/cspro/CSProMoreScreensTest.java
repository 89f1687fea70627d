package com.zaltenex.newclass.cspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.CSProAssisKitActivity;
import com.zaltenex.newclass.cspro.activity.CSProFaqListActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyScheduleActivity;
import com.zaltenex.newclass.cspro.activity.video.CSProWeikeVideoPlayActivity;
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

    @Test
    public void weikePlayerPlaysTheFirstVideoAndListsTheOthers() {
        LocalServer.answer("/al/userKnowledge/resourceBatch", OK + "["
                + "{\"resourceId\":1,\"resourceName\":\"Weike one\",\"mdurl\":\"http://localhost/1.mp4\"},"
                + "{\"resourceId\":2,\"resourceName\":\"Weike two\",\"mdurl\":\"http://localhost/2.mp4\"}]}");
        Activity activity = CSProStudyScreensTest.open(CSProWeikeVideoPlayActivity.class, LocalServer.launched(host ->
                CSProWeikeVideoPlayActivity.startWithResource(host, 11, "4,4", "1,2", 88, 0)));
        assertEquals("1,2", LocalServer.last("/al/userKnowledge/resourceBatch").getRequestUrl().queryParameter("id"));
        View decor = landscape(activity);
        assertTrue(activity.findViewById(R.id.common_surface_videoView).getHeight() > 0);

        // Robolectric's network reads as mobile, so the player asks first, as on a phone.
        CSProStudyScreensTest.withText(decor, "继续播放").performClick();
        // A tap on the player shows its controls; 选集 opens the playlist.
        ((ViewGroup) activity.findViewById(R.id.course_content_layout)).getChildAt(0).performClick();
        landscape(activity);
        CSProStudyScreensTest.assertTexts(activity, "00:00", "1.0X", "选集");
        activity.findViewById(R.id.chk_horizontal_controller_videos).performClick();
        landscape(activity);
        RecyclerView list = activity.findViewById(R.id.course_horizontal_videos_recycler_view);
        assertEquals(Arrays.asList("Weike one", "Weike two"), ScreenText.rows(list));
    }

    private static View landscape(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1920, 1080);
        return decor;
    }
}
