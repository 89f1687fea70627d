/*
 * Opens more CS Pro study screens through their own launch or start methods and checks what each
 * shows, what it asks the local server for, and what it opens next. The session rule signs in as
 * user 31. `OK` is the common start of a success reply; each test appends its data and the closing
 * brace. Failing loads use `FAILED`, an HTTP 500, and `says` checks that a shown view reads a
 * given notice. Dialog sheets and the video players are measured and laid out at a fixed size
 * before their views are looked up.
 */
package com.zaltenex.newclass.cspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean;
import com.velrono.data.server.cspro.entity.CSProAssistKitInfo;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.CSProAssisKitActivity;
import com.zaltenex.newclass.cspro.activity.CSProAdmissionAssessmentActivity;
import com.zaltenex.newclass.cspro.activity.CSProEvaluateCenterActivity;
import com.zaltenex.newclass.cspro.activity.CSProEvaluateReportActivity;
import com.zaltenex.newclass.cspro.activity.CSProMaterialStudyActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyPlanActivity;
import com.zaltenex.newclass.cspro.activity.CSProTodayStudyActivity;
import com.zaltenex.newclass.cspro.activity.CSProTopicSetActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProHomeworkAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProPaperQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProReviewQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.activity.CSProFaqListActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyScheduleActivity;
import com.zaltenex.newclass.cspro.activity.video.CSProVideoPlayActivity;
import com.zaltenex.newclass.cspro.activity.video.CSProWeikeVideoPlayActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** More CS Pro study screens, each opened by its own start method against a local server. */
@RunWith(RobolectricTestRunner.class)
public class CSProMoreScreensTest {

    /**
     * The prefix leaves the outer object open after "data":, so `OK + "5}"` gives a complete reply
     * whose data is 5.
     */
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    @Test
    public void studyScheduleShowsEachSubjectWithItsDailyLength() {
        // `dailyStudySetting` is a JSON string inside the JSON, escaped twice. It sets 2 hours
        // only for category 11, so category 12 (Audit) falls back to the "1小时" asserted below.
        LocalServer.answer("/al/v2/studySetting/get", OK + "[{\"id\":1,\"goodsId\":88,\"canModify\":true,"
                + "\"allCategorys\":[{\"categoryId\":11,\"categoryName\":\"Tax\"},{\"categoryId\":12,\"categoryName\":\"Audit\"}],"
                + "\"dailyStudySetting\":\"[{\\\"categoryId\\\":11,\\\"dailyStudyLength\\\":2}]\"}]}");
        Activity activity = CSProStudyScreensTest.open(CSProStudyScheduleActivity.class, LocalServer.launched(host ->
                CSProStudyScheduleActivity.launch(host, 88, "Tax law Pro", false)));

        // The goods id 88 passed to `launch` is sent as `goodsId`.
        assertEquals("88", LocalServer.last("/al/v2/studySetting/get").getRequestUrl().queryParameter("goodsId"));
        // A subject with no saved length gets one hour.
        CSProStudyScreensTest.assertTexts(activity, "Tax", "2小时", "Audit", "1小时", "08:00");
        ViewGroup rows = activity.findViewById(R.id.ll_category_container);
        // One row per category in `allCategorys`.
        assertEquals(2, rows.getChildCount());
        assertTrue(rows.getChildAt(1).getHeight() > 0);

        // The daily-hours picker shows its wheel, 取消 and 确定; 确定 keeps the hours picked.
        rows.getChildAt(0).performClick();
        // The dialog window is measured at exactly 1080 wide and at most 1920 tall, then laid out
        // at its measured size, so the sheet's views have positions for the in-sight checks.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, sheet.getMeasuredWidth(), sheet.getMeasuredHeight());
        WheelView wheel = sheet.findViewById(R.id.wheelview_learn_time);
        ScreenText.assertInSight(wheel);
        ScreenText.inSight(sheet, "取消");
        // Wheel item 3 shows as "3小时" on the first row once 确定 is pressed.
        wheel.setCurrentItem(3);
        ScreenText.inSight(sheet, "确定").performClick();
        CSProStudyScreensTest.assertTexts(activity, "Tax", "3小时");

        // The study days' sheet: seven labelled day toggles, cancel and sure.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Clicked after a one-second wait, so the screen's tap interval does not swallow it.
        activity.findViewById(R.id.tv_frequency).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View days = CSProStudyScreensTest.laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        CSProStudyScreensTest.assertTextsIn(days, "取消", "确定", "周一", "周二", "周三", "周四", "周五", "周六", "周日");
        // Tapping 周二 drops it, leaving the other six days, listed in week order and joined by "、".
        CSProStudyScreensTest.withText(days, "周二").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CSProStudyScreensTest.withText(days, "确定").performClick();
        assertEquals("周一、周三、周四、周五、周六、周日",
                ((android.widget.TextView) activity.findViewById(R.id.tv_frequency)).getText().toString());
        // The reminder time sheet: hour and minute wheels; 确定 shows the time picked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View time = CSProStudyScreensTest.laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ((WheelView) time.findViewById(R.id.wheelview_hour)).setCurrentItem(21);
        ((WheelView) time.findViewById(R.id.wheelview_minute)).setCurrentItem(6);
        ScreenText.inSight(time, "取消");
        ScreenText.inSight(time, "确定").performClick();
        // Hour item 21 and minute item 6 read back as "21:30".
        assertEquals("21:30", ((android.widget.TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        // Saving opens the course scheduling dialog, whose close mark is an image with a size.
        LocalServer.answer("/al/v2/studySetting/save", OK + "5}");
        // The screen takes one tap in 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Save opens a confirm dialog first; its 确定 sends the save and brings up the scheduling
        // dialog.
        activity.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CSProStudyScreensTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View scheduling = CSProStudyScreensTest.laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        CSProStudyScreensTest.assertTextsIn(scheduling, "智能排课进行中");
        android.widget.ImageView close = scheduling.findViewById(R.id.iv_close);
        // The close image must have a drawable and a width after layout.
        assertTrue(close.getDrawable() != null && close.getWidth() > 0);
    }

    @Test
    public void assistKitListsTheWeikeAndMaterialOfTheFeedback() {
        // Resource types 4 and 5 come out as rows labelled "微课" and "资料".
        LocalServer.answer("/al/userFeedback", OK + "{\"knowledgeName\":\"Depreciation\",\"resourceList\":["
                + "{\"resourceId\":1,\"resourceType\":4,\"resourceName\":\"Weike one\"},"
                + "{\"resourceId\":2,\"resourceType\":5,\"resourceName\":\"Handout\"}]}}");
        // What the question screens pass: the knowledge points of the answer detail.
        ArrayList<CSProAssistKitFeedbackBean> feedback = new ArrayList<>();
        CSProAssistKitFeedbackBean point = new CSProAssistKitFeedbackBean();
        // The knowledge id "3" set here is what the request sends as `knowledgeId`.
        point.setKnowledgeId("3");
        point.setFeedbackMethod(1);
        feedback.add(point);
        Activity activity = CSProStudyScreensTest.open(CSProAssisKitActivity.class, LocalServer.launched(host ->
                CSProAssisKitActivity.launch(host, 11, 5, 88, 3, "Depreciation", feedback)));

        assertEquals("3", LocalServer.last("/al/userFeedback").getRequestUrl().queryParameter("knowledgeId"));
        RecyclerView list = activity.findViewById(R.id.recycler_view_assist_kit);
        // Each resource gives two rows: its type label, then its name.
        assertEquals(Arrays.asList("微课", "Weike one", "资料", "Handout"), ScreenText.rows(list));
        ScreenText.inSight(ScreenText.layout(activity), "辅导包");
        // A weike card opens the weike player.
        CSProStudyScreensTest.row(CSProStudyScreensTest.withText(list, "Weike one")).performClick();
        assertEquals(CSProWeikeVideoPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAssistKitWithAResourceSurvivesSerializing() {
        CSProResource video = new CSProResource();
        video.setObjName("Depreciation");
        video.setResourceName("Weike one");
        CSProAssistKitInfo kit = new CSProAssistKitInfo();
        kit.setResourceList(new ArrayList<>(Arrays.asList(video)));
        // The kit and its resource list go through `Parcel` by Java serialization, not as a
        // Parcelable.
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(kit);
        // The position is reset to 0 so the read starts at the written object.
        parcel.setDataPosition(0);

        video = ((CSProAssistKitInfo) parcel.readSerializable()).getResourceList().get(0);
        // Both fields of the nested resource must survive the round trip.
        assertEquals("Depreciation Weike one", video.getObjName() + " " + video.getResourceName());
        parcel.recycle();
    }

    @Test
    public void faqListShowsTheQuestionsOfTheKnowledgePoint() {
        LocalServer.answer("/mobile/v2/faq/getCSProQuestionList", OK + "{\"total\":2,\"list\":["
                + "{\"id\":7,\"source\":\"app_yss\",\"title\":\"Why straight line?\",\"content\":\"Why straight line?\"},"
                + "{\"id\":8,\"source\":\"app_yss\",\"title\":\"Residual value\",\"content\":\"Residual value\"}]}}");
        Activity activity = CSProStudyScreensTest.open(CSProFaqListActivity.class, LocalServer.launched(host ->
                CSProFaqListActivity.start(host, 3L, 5, 11, 88)));

        // The knowledge point id 3L passed to `start` is sent as `target_id`.
        assertEquals("3", LocalServer.last("/mobile/v2/faq/getCSProQuestionList").getRequestUrl().queryParameter("target_id"));
        CSProStudyScreensTest.assertTexts(activity, "全部", "我的", "Why straight line?", "Residual value");
        // The title bar: 提问, and the back that reads as the page's title and closes it.
        View root = ScreenText.layout(activity);
        ScreenText.inSight(root, "提问");
        // The back control reads "答疑"; clicking it must finish the screen.
        ScreenText.inSight(root, "答疑").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weikePlayerPlaysTheFirstVideoAndListsTheOthers() {
        // Two resources, each with a video url on localhost.
        LocalServer.answer("/al/userKnowledge/resourceBatch", OK + "["
                + "{\"resourceId\":1,\"resourceName\":\"Weike one\",\"mdurl\":\"http://localhost/1.mp4\"},"
                + "{\"resourceId\":2,\"resourceName\":\"Weike two\",\"mdurl\":\"http://localhost/2.mp4\"}]}");
        Activity activity = CSProStudyScreensTest.open(CSProWeikeVideoPlayActivity.class, LocalServer.launched(host ->
                CSProWeikeVideoPlayActivity.startWithResource(host, 11, "4,4", "1,2", 88, 0)));
        // The ids string "1,2" from the start call is sent unchanged as `id`.
        assertEquals("1,2", LocalServer.last("/al/userKnowledge/resourceBatch").getRequestUrl().queryParameter("id"));
        View decor = landscape(activity);
        assertTrue(activity.findViewById(R.id.common_surface_videoView).getHeight() > 0);

        // Robolectric's network reads as mobile, so the player asks first, as on a phone.
        CSProStudyScreensTest.withText(decor, "继续播放").performClick();
        // A tap on the player shows its controls; 选集 opens the playlist.
        ((ViewGroup) activity.findViewById(R.id.course_content_layout)).getChildAt(0).performClick();
        // Laid out again after the tap so the controls that just appeared have sizes.
        landscape(activity);
        CSProStudyScreensTest.assertTexts(activity, "00:00", "1.0X", "选集");
        // This toggle opens the playlist, which lists the fetched resources in reply order.
        activity.findViewById(R.id.chk_horizontal_controller_videos).performClick();
        landscape(activity);
        RecyclerView list = activity.findViewById(R.id.course_horizontal_videos_recycler_view);
        assertEquals(Arrays.asList("Weike one", "Weike two"), ScreenText.rows(list));
    }

    @Test
    public void knowledgeVideoPlaysTheResourceItFetched() {
        LocalServer.answer("/al/userKnowledge/resource", OK + "{\"resourceId\":4,\"resourceName\":\"Depreciation video\",\"mdurl\":\"http://localhost/4.mp4\"}}");
        // J37 as today's study opens a knowledge point's video: by its resource id.
        Activity activity = CSProStudyScreensTest.open(CSProVideoPlayActivity.class, LocalServer.launched(host ->
                CSProVideoPlayActivity.startWithDefaultCategory(host, "", 4L, 3L, "Depreciation", 11, 5, 88, false, false, true)));
        // The resource id 4L is sent as `id`.
        assertEquals("4", LocalServer.last("/al/userKnowledge/resource").getRequestUrl().queryParameter("id"));
        View decor = landscape(activity);
        CSProStudyScreensTest.withText(decor, "继续播放").performClick();
        ((ViewGroup) activity.findViewById(R.id.course_content_layout)).getChildAt(0).performClick();
        landscape(activity);
        CSProStudyScreensTest.assertTexts(activity, "Depreciation", "00:00");
    }

    /**
     * Idles the main looper so pending work runs, then measures and lays out the decor at exactly
     * 1920 by 1080, and returns it for text lookups.
     */
    private static View landscape(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1920, 1080);
        return decor;
    }

    /**
     * One HTTP 500 reply shared by the failing-load tests.
     */
    private static final okhttp3.mockwebserver.MockResponse FAILED = new okhttp3.mockwebserver.MockResponse().setResponseCode(500);

    /** Whether a shown view of the screen says the text. */
    private static boolean says(Activity activity, String text) {
        // `withText` may find nothing, hence the null check; `isShown` also needs every ancestor
        // to be visible.
        View view = CSProStudyScreensTest.withText(activity.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }

    @Test
    public void todayStudyWithoutAReportSaysToStudyFirst() {
        // J24: the report button before any study.
        Activity activity = CSProStudyScreensTest.open(CSProTodayStudyActivity.class, LocalServer.launched(host ->
                CSProTodayStudyActivity.start(host, 11, "Tax", 5, "CPA", 88, "Tax law Pro")));
        // No study has been done, so the report button only shows a toast.
        activity.findViewById(R.id.tv_study_report).performClick();
        assertEquals("暂无学习报告，请先进行学习", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studyPlanDayWithoutTasksSaysSo() {
        // J25: a plan whose chosen day has no tasks.
        LocalServer.answer("/al/userKnowledge/studyPlan/list", OK + "[{\"date\":\"2026-12-20\",\"stage\":1,\"stageName\":\"Basics\"}]}");
        // The one plan day in the reply has no tasks, so the empty notice must be shown.
        Activity activity = CSProStudyScreensTest.open(CSProStudyPlanActivity.class, LocalServer.launched(host ->
                CSProStudyPlanActivity.startActivity(host, 11, "Tax", 5, "CPA", 88, "Tax law Pro")));
        assertTrue(says(activity, "暂无任务~"));
    }

    @Test
    public void failedLoadsOfScheduleReportAndMaterialOfferARetry() throws InterruptedException {
        // Each of the three screens below loads from one of these paths and must offer the same
        // retry notice.
        LocalServer.answer("/al/v2/studySetting/get", FAILED);
        LocalServer.answer("/al/userAssessment/result/get", FAILED);
        LocalServer.answer("/al/userKnowledge/resource", FAILED);
        // J26, J29, J31: each screen's load error.
        assertTrue(says(CSProStudyScreensTest.open(CSProStudyScheduleActivity.class, LocalServer.launched(host ->
                CSProStudyScheduleActivity.launch(host, 88, "Tax law Pro", false))), "获取失败，点击重试"));
        assertTrue(says(CSProStudyScreensTest.open(CSProEvaluateReportActivity.class, LocalServer.launched(host ->
                CSProEvaluateReportActivity.start(host, 88, "9", SectionType.TYPE_BASIC, false))), "获取失败，点击重试"));
        assertTrue(says(CSProStudyScreensTest.open(CSProMaterialStudyActivity.class, LocalServer.launched(host ->
                CSProMaterialStudyActivity.start(host, 11, 5, 4, 2, 3, "Leases", CSProMaterialStudyActivity.StudySource.FROM_OTHER, 88))),
                "获取失败，点击重试"));
        // J27: the evaluation centre's failed load, then its retry.
        LocalServer.answer("/al/userAssessment/get", FAILED);
        Activity centre = CSProStudyScreensTest.open(CSProEvaluateCenterActivity.class, LocalServer.launched(host ->
                CSProEvaluateCenterActivity.launch(host, 88)));
        assertTrue(says(centre, "获取失败，点击重试"));
        // The good reply is set before the retry click, so the retry's request gets the two
        // assessments.
        LocalServer.answer("/al/userAssessment/get", OK + "[{\"type\":1,\"typeName\":\"Basics test\",\"needToDo\":true},"
                + "{\"type\":3,\"typeName\":\"Study style\",\"needToDo\":true}]}");
        // The retry target is the no-data view inside `data_status_view`.
        centre.findViewById(R.id.data_status_view).findViewById(R.id.rl_no_data).performClick();
        // The load is asynchronous, so the test waits until both names are shown.
        CSProStudyScreensTest.await(() -> says(centre, "Basics test") && says(centre, "Study style"));
        // J35, J36: a failed question request says so, and a tap on the words loads the questions.
        ArrayList<Long> ids = new ArrayList<>(Arrays.asList(1L, 2L));
        // Set again before each question screen, because `retryLoadsTheQuestions` swaps it for a
        // success reply.
        LocalServer.answer("/get_question_list", FAILED);
        retryLoadsTheQuestions(CSProStudyScreensTest.open(CSProHomeworkAnswerActivity.class, LocalServer.launched(host ->
                CSProHomeworkAnswerActivity.start(host, ids, null, 11, 5, 3, "Depreciation", 88))));
        LocalServer.answer("/get_question_list", FAILED);
        retryLoadsTheQuestions(CSProStudyScreensTest.open(CSProReviewQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProReviewQuestionAnswerActivity.start(host, ids, 11, "Tax", 5, "CPA", 88, "Tax law Pro"))));
    }

    /**
     * Checks that the retry notice sits below the title bar, sets a success reply, taps the
     * notice, then waits until "Cost" is shown and the notice is gone.
     */
    private static void retryLoadsTheQuestions(Activity questions) throws InterruptedException {
        View retry = ScreenText.inSight(ScreenText.layout(questions), "加载失败，点击重试");
        View title = questions.findViewById(R.id.title_view);
        int[] words = new int[2];
        int[] bar = new int[2];
        retry.getLocationInWindow(words);
        title.getLocationInWindow(bar);
        // The notice's top must be at or below the title bar's bottom, i.e. not hidden under the
        // bar.
        assertTrue(words[1] >= bar[1] + title.getHeight());
        LocalServer.answer("/get_question_list", OK + CSProStudyScreensTest.QUESTIONS + "}");
        // `Screens.tap` dispatches a down and an up at the notice's centre through the window, so
        // the touch reaches whatever lies there, as a finger's would.
        com.zaltenex.newclass.cloudschool.Screens.tap(questions, retry);
        CSProStudyScreensTest.await(() -> says(questions, "Cost") && !retry.isShown());
    }

    @Test
    public void emptyEvaluationCentreAssistKitFaqAndQuestionBankSaySo() {
        // An empty list of assessments, so the evaluation centre has nothing to show.
        LocalServer.answer("/al/userAssessment/get", OK + "[]}");
        // J27, J30, J32, J33: each list with nothing in it.
        Activity centre = CSProStudyScreensTest.open(CSProEvaluateCenterActivity.class, LocalServer.launched(host ->
                CSProEvaluateCenterActivity.launch(host, 88)));
        assertTrue(says(centre, "暂无内容~"));
        assertTrue(says(CSProStudyScreensTest.open(CSProAssisKitActivity.class, LocalServer.launched(host ->
                CSProAssisKitActivity.launch(host, 11, 5, 88, 3, "Depreciation", new ArrayList<>()))), "暂无内容"));
        assertTrue(says(CSProStudyScreensTest.open(CSProFaqListActivity.class, LocalServer.launched(host ->
                CSProFaqListActivity.start(host, 3L, 5, 11, 88))), "目前没有相关问题~"));
        assertTrue(says(CSProStudyScreensTest.open(CSProTopicSetActivity.class, LocalServer.launched(host ->
                CSProTopicSetActivity.start(host, 11, 88, 0))), "暂无题目~"));
    }

    @Test
    public void questionScreensWithoutQuestionsSaySo() {
        // A paper whose group list is empty, so there is nothing to answer.
        LocalServer.answer("/qbox_api/v1/paper/get_paper", OK + "{\"paper_info\":{\"type\":1},\"question_list\":{\"group_list\":[]}}}");
        // J28, J34, J35, J36: the admission test, knowledge paper, resource homework and review with nothing to answer.
        assertTrue(says(CSProStudyScreensTest.open(CSProAdmissionAssessmentActivity.class, LocalServer.launched(host ->
                CSProAdmissionAssessmentActivity.launch(host, 88, SectionType.TYPE_BASIC, false))), "暂无相关内容"));
        assertTrue(says(CSProStudyScreensTest.open(CSProPaperQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProPaperQuestionAnswerActivity.start(host, 6, 11, 5, 3, "Depreciation", 88, null))), "暂无相关作业"));
        assertTrue(says(CSProStudyScreensTest.open(CSProHomeworkAnswerActivity.class, LocalServer.launched(host ->
                CSProHomeworkAnswerActivity.start(host, new ArrayList<>(), null, 11, 5, 3, "Depreciation", 88))), "暂无相关作业"));
        assertTrue(says(CSProStudyScreensTest.open(CSProReviewQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProReviewQuestionAnswerActivity.start(host, new ArrayList<>(), 11, "Tax", 5, "CPA", 88, "Tax law Pro"))), "暂无相关作业"));
        // J35, J36: a server that fails the questions (no list) gives the same notice.
        LocalServer.answer("/homework/get_question_list", "{\"status\":{\"code\":500}}");
        ArrayList<Long> ids = new ArrayList<>(java.util.Arrays.asList(1L, 2L));
        assertTrue(says(CSProStudyScreensTest.open(CSProHomeworkAnswerActivity.class, LocalServer.launched(host ->
                CSProHomeworkAnswerActivity.start(host, ids, null, 11, 5, 3, "Depreciation", 88))), "暂无相关作业"));
        assertTrue(says(CSProStudyScreensTest.open(CSProReviewQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProReviewQuestionAnswerActivity.start(host, ids, 11, "Tax", 5, "CPA", 88, "Tax law Pro"))), "暂无相关作业"));
    }

    @Test
    public void weikePlayerThatCannotLoadSaysSoAndCloses() {
        // The batch request fails, so the player gets no video details.
        LocalServer.answer("/al/userKnowledge/resourceBatch", FAILED);
        // J37 when the videos' details do not come.
        Activity activity = CSProStudyScreensTest.open(CSProWeikeVideoPlayActivity.class, LocalServer.launched(host ->
                CSProWeikeVideoPlayActivity.startWithResource(host, 11, "4,4", "1,2", 88, 0)));
        assertEquals("获取资源详细信息失败，请重试", ShadowToast.getTextOfLatestToast());
        // Two seconds pass before the screen must be finishing, after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
