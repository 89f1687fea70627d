package com.zaltenex.newclass.cspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.CSProAdmissionAssessmentActivity;
import com.zaltenex.newclass.cspro.activity.CSProEvaluateCenterActivity;
import com.zaltenex.newclass.cspro.activity.CSProMaterialStudyActivity;
import com.zaltenex.newclass.cspro.activity.CSProEvaluateReportActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyPlanActivity;
import com.zaltenex.newclass.cspro.activity.CSProTodayStudyActivity;
import com.zaltenex.newclass.cspro.activity.CSProTopicSetActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProHomeworkAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProPaperQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProReviewQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.download.StudyLogParams;
import com.zaltenex.newclass.cspro.studylog.CSProStudyLogActivity;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

/** The CS Pro study screens, each opened by its own start method against a local server. */
@RunWith(RobolectricTestRunner.class)

public class CSProStudyScreensTest {

    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The first view under root that shows exactly this text, or null. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void assertShown(View root, String text) {
        TextView view = withText(root, text);
        assertNotNull("no visible view shows " + text, view);
        assertTrue(text + " has no height", view.getHeight() > 0);
    }

    @Test
    public void todayStudyShowsEachStageWithItsTasks() {
        LocalServer.answer("/al/v2/studyPath/get", OK + "["
                + "{\"stage\":1,\"stageName\":\"Stage one\",\"groupName\":\"Group A\",\"list\":["
                + "{\"objId\":1,\"objName\":\"Depreciation\",\"objType\":1,\"resourceType\":1,\"length\":600,\"videoStudyRate\":45},"
                + "{\"objId\":2,\"objName\":\"Leases paper\",\"objType\":2}]}]}");
        CSProTodayStudyActivity activity = open(CSProTodayStudyActivity.class, LocalServer.launched(host ->
                CSProTodayStudyActivity.start(host, 11, "Tax", 5, "CPA", 88, "Tax law Pro")));

        assertEquals("11", LocalServer.last("/al/v2/studyPath/get").getRequestUrl().queryParameter("categoryId"));
        View root = activity.getWindow().getDecorView();
        assertShown(root, "Stage one");
        assertShown(root, "45%");
        assertTrue(((TextView) withText(root, "45%").getRootView().findViewById(R.id.tv_title)).getText().toString()
                .endsWith("Depreciation"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(1).getHeight() > 0);
    }

    @Test
    public void studyLogListsByDateOpensPapersAndShowsChapterErrors() {
        LocalServer.answer("/al/userKnowledge/studyLog", OK + "{\"list\":["
                + "{\"date\":\"2026-12-14\",\"knowledgeList\":["
                + "{\"objId\":7,\"objName\":\"Leases paper\",\"objType\":2,\"userAnswerId\":70},"
                + "{\"objId\":8,\"objName\":\"Deferred tax\",\"objType\":1,\"masteryRateStr\":\"80%\"}]}]}}");
        LocalServer.answer("/al/v2/studyLog/chapter", new MockResponse().setResponseCode(500));
        StudyLogParams params = new StudyLogParams(88, "Tax law Pro", 11, "Tax", 5, "CPA");
        CSProStudyLogActivity activity = open(CSProStudyLogActivity.class,
                LocalServer.launched(host -> CSProStudyLogActivity.start(host, params)));

        View root = activity.getWindow().getDecorView();
        assertShown(root, "2026-12-14");
        assertShown(root, "80%");
        row(withText(root, "Leases paper")).performClick();
        Intent paper = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSProPaperQuestionAnswerActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals(11, paper.getIntExtra("category_id", 0));
        assertEquals(5, paper.getIntExtra("second_category_id", 0));
        assertEquals(88, paper.getIntExtra("goodsId", 0));
        assertEquals(70L, paper.getLongExtra("userAnswerId", 0));

        // The title's mode switch opens chapter mode, whose failed load shows the error state.
        withText(root, "章节模式").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(withText(root, "日期模式"));
        View status = activity.getSupportFragmentManager().findFragmentByTag("tag_chapter_f")
                .requireView().findViewById(R.id.status_view);
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void studyPlanShowsTheStagesAndTheChosenDaysTasks() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        LocalServer.answer("/al/userKnowledge/studyPlan/list", OK + "["
                + "{\"date\":\"" + today + "\",\"stage\":1,\"stageName\":\"Basics\"},"
                + "{\"date\":\"2026-12-20\",\"stage\":2,\"stageName\":\"Review\"}]}");
        LocalServer.answer("/al/userKnowledge/studyPlan/detail", OK + "["
                + "{\"planDetailId\":1,\"objName\":\"Depreciation\",\"objType\":1,\"resourceType\":1,\"stage\":1},"
                + "{\"planDetailId\":2,\"objName\":\"Leases paper\",\"objType\":2,\"stage\":1,\"complete\":true}]}");
        Activity activity = open(CSProStudyPlanActivity.class, LocalServer.launched(host ->
                CSProStudyPlanActivity.startActivity(host, 11, "Tax", 5, "CPA", 88, "Tax law Pro")));

        assertEquals(today, LocalServer.last("/al/userKnowledge/studyPlan/detail").getRequestUrl().queryParameter("date"));
        List<String> texts = ScreenText.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Basics", "Review", "Depreciation", "未学完", "Leases paper", "已学完")));
    }

    @Test
    public void evaluationCenterListsEachTestAndOpensTheReportOfADoneOne() {
        LocalServer.answer("/al/userAssessment/get", OK + "["
                + "{\"type\":1,\"typeName\":\"Basics test\",\"evalateComplete\":true,\"userAnswerId\":\"5\"},"
                + "{\"type\":3,\"typeName\":\"Study style\",\"needToDo\":true}]}");
        Activity activity = open(CSProEvaluateCenterActivity.class, LocalServer.launched(host ->
                CSProEvaluateCenterActivity.launch(host, 88)));

        View root = activity.getWindow().getDecorView();
        List<String> texts = ScreenText.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Basics test", "已完成", "查看报告", "Study style", "未完成", "开始测试")));
        withText(root, "查看报告").performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSProEvaluateReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void questionBankShowsEachChapterWithItsQuestionCount() {
        LocalServer.answer("/al/userKnowledge/chapterTree", OK + "["
                + "{\"chapterId\":1,\"chapterName\":\"Chapter one\",\"level\":1,\"questionCount\":12,\"children\":["
                + "{\"knowledgeId\":3,\"knowledgeName\":\"Depreciation\",\"level\":2,\"questionCount\":5}]},"
                + "{\"chapterId\":2,\"chapterName\":\"Chapter two\",\"level\":1,\"questionCount\":7}]}");
        Activity activity = open(CSProTopicSetActivity.class, LocalServer.launched(host ->
                CSProTopicSetActivity.start(host, 11, 88, 0)));

        assertEquals("0", LocalServer.requests().get(0).getRequestUrl().queryParameter("type"));
        List<String> texts = ScreenText.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全部题", "错题", "收藏", "Chapter one", "12", "Chapter two", "7")));
    }

    @Test
    public void homeworkShowsOneQuestionAPageWithItsOptions() {
        LocalServer.answer("/mobile/v2/homework/get_question_list", OK + "["
                + "{\"id\":1,\"qType\":0,\"topicList\":[{\"id\":11,\"qtype\":0,\"content\":\"Which is right?\","
                + "\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"Cost\"},{\"id\":2,\"seq\":\"B\",\"content\":\"Value\"}]}]},"
                + "{\"id\":2,\"qType\":0,\"topicList\":[{\"id\":12,\"qtype\":0,\"content\":\"Second?\","
                + "\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"Yes\"}]}]}]}");
        Activity activity = open(CSProHomeworkAnswerActivity.class, LocalServer.launched(host ->
                CSProHomeworkAnswerActivity.start(host, new ArrayList<>(Arrays.asList(1L, 2L)), null, 11, 5, 3, "Depreciation", 88)));

        assertEquals("1,2", LocalServer.last("/get_question_list").getRequestUrl().queryParameter("question_ids"));
        List<String> texts = ScreenText.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1 / 2", "Cost", "Value")));
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    private static final String QUESTIONS = "[{\"id\":1,\"qType\":0,\"topicList\":[{\"id\":11,\"qtype\":0,\"content\":\"Which is right?\","
            + "\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"Cost\"},{\"id\":2,\"seq\":\"B\",\"content\":\"Value\"}]}]},"
            + "{\"id\":2,\"qType\":0,\"topicList\":[{\"id\":12,\"qtype\":0,\"content\":\"Second?\","
            + "\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"Yes\"}]}]}]";

    static void assertTexts(Activity activity, String... expected) {
        List<String> texts = ScreenText.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(expected)));
    }

    @Test
    public void admissionTestShowsThePapersQuestions() {
        LocalServer.answer("/al/userAssessment/paper/get", OK + "{\"paper_id\":6,\"goods_id\":88,\"type\":1,"
                + "\"question_total\":2,\"question_list\":" + QUESTIONS + "}}");
        Activity activity = open(CSProAdmissionAssessmentActivity.class, LocalServer.launched(host ->
                CSProAdmissionAssessmentActivity.launch(host, 88, SectionType.TYPE_BASIC, false)));

        assertEquals("1", LocalServer.last("/al/userAssessment/paper/get").getRequestUrl().queryParameter("type"));
        assertTexts(activity, "1 / 2", "Cost", "Value", "提交");
    }

    @Test
    public void evaluationReportShowsTheBasicSuggestion() {
        LocalServer.answer("/al/userAssessment/result/get", OK + "{\"conclusion\":\"{\\\"suggestion\\\":\\\"Start with depreciation\\\"}\"}}");
        Activity activity = open(CSProEvaluateReportActivity.class, LocalServer.launched(host ->
                CSProEvaluateReportActivity.start(host, 88, "9", SectionType.TYPE_BASIC, false)));

        assertTrue(LocalServer.last("/al/userAssessment/result/get").getBody().readUtf8().contains("userAnswerId=9"));
        assertTexts(activity, "Start with depreciation", "进入后续测试");
    }

    @Test
    public void knowledgePaperAsksThePaperThenShowsItsQuestionsWithATimer() {
        LocalServer.answer("/qbox_api/v1/paper/get_paper", OK + "{\"paper_info\":{\"type\":1,\"answer_time\":600},"
                + "\"question_list\":{\"group_list\":[{\"question_id_list\":[1,2]}]}}}");
        LocalServer.answer("/get_question_list", OK + QUESTIONS + "}");
        Activity activity = open(CSProPaperQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProPaperQuestionAnswerActivity.start(host, 6, 11, 5, 3, "Depreciation", 88, null)));

        assertEquals("1,2", LocalServer.last("/get_question_list").getRequestUrl().queryParameter("question_ids"));
        assertTexts(activity, "交卷", "1 / 2", "Cost", "Value");
        assertTrue(((TextView) activity.findViewById(R.id.view_count_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void reviewShowsTheQuestionsDueForReview() {
        LocalServer.answer("/get_question_list", OK + QUESTIONS + "}");
        Activity activity = open(CSProReviewQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProReviewQuestionAnswerActivity.start4(host, new ArrayList<>(Arrays.asList(1L, 2L)), 11, "Tax", 5, "CPA", 88, "Tax law Pro")));

        assertTexts(activity, "复习题", "1 / 2", "Cost", "Value");
    }

    @Test
    public void materialStudyShowsTheResourceName() throws Exception {
        String server = LocalServer.start();
        LocalServer.answer("/al/userKnowledge/resource", OK + "{\"resourceId\":4,\"resourceName\":\"Handout on leases\","
                + "\"url\":\"" + server + "/a.pdf\",\"questionList\":[1,2]}}");
        Activity activity = open(CSProMaterialStudyActivity.class, LocalServer.launched(host -> CSProMaterialStudyActivity.start(host,
                11, 5, 4, 2, 3, "Leases", CSProMaterialStudyActivity.StudySource.FROM_OTHER, 88)));

        assertEquals("4", LocalServer.last("/al/userKnowledge/resource").getRequestUrl().queryParameter("id"));
        assertTexts(activity, "Handout on leases");
    }
}
