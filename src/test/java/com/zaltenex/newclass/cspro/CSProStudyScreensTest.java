/*
 * Robolectric tests for the CS Pro study screens, driven end to end against a local HTTP server.
 * Each test scripts replies with LocalServer.answer, enqueue or a Dispatcher, builds an Intent
 * through the screen's real start method via LocalServer.launched, and opens it with open so the
 * main looper runs the replies. It then checks the requests sent, the texts and positions on
 * screen, and the next Intent the activity started. Started activities are never launched
 * automatically: a test takes the captured Intent and opens it itself. The submit flows write
 * answers to the homework table, which savedAnswer reads, so those tests clear it first.
 */
package com.zaltenex.newclass.cspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBHomework;
import com.velrono.data.db.entity.DBHomeworkDao;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.Screens;
import com.zaltenex.newclass.cspro.activity.CSProAdmissionAssessmentActivity;
import com.zaltenex.newclass.cspro.activity.CSProEvaluateCenterActivity;
import com.zaltenex.newclass.cspro.activity.CSProMaterialStudyActivity;
import com.zaltenex.newclass.cspro.activity.CSProEvaluateReportActivity;
import com.zaltenex.newclass.cspro.activity.CSProStudyPlanActivity;
import com.zaltenex.newclass.cspro.activity.CSProTodayStudyActivity;
import com.zaltenex.newclass.cspro.activity.CSProTodayStudyReportActivity;
import com.zaltenex.newclass.cspro.activity.CSProTopicSetActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProTopicSetHomeworkAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProHomeworkAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProPaperQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProReviewQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.cspro.download.StudyLogParams;
import com.zaltenex.newclass.cspro.studylog.CSProStudyLogActivity;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.utils.UserUtils;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The CS Pro study screens, each opened by its own start method against a local server. */
@RunWith(RobolectricTestRunner.class)

public class CSProStudyScreensTest {

    /**
     * Envelope without its closing brace: each use appends the data value and then "}", so OK +
     * "true}" yields {"status":{"code":0,"msg":"ok"},"data":true}. Forgetting the trailing brace
     * yields JSON that does not parse.
     */
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":";

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    /**
     * setup() runs the activity through create, start, resume and visible. The idleFor then
     * advances the paused main looper by one second, so server replies posted back and short
     * delayed posts are handled before the caller asserts anything.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The first view under root that shows exactly this text, or null. */
    static TextView withText(View root, String text) {
        // A match needs the whole text to be equal and the TextView itself to be VISIBLE. Only the
        // view's own visibility is checked, so a visible TextView under a GONE parent still
        // matches; callers wanting on-screen views also check height or isShown.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        // Depth-first, in child order, so the first match in drawing order wins when several views
        // show the same text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches. assertShown turns that into a failure message, while callers
        // that chain a method onto the result fail with a NullPointerException instead.
        return null;
    }

    /** The list row that holds the view. */
    static View row(View view) {
        // Precondition: the view must sit inside a RecyclerView. The climb stops at the child
        // whose parent is the list, and that child is the row whose click listener the tests
        // trigger.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Checks both that a visible view shows the text and that it was laid out with a real height,
     * so text inside a collapsed container fails.
     */
    private static void assertShown(View root, String text) {
        TextView view = withText(root, text);
        assertNotNull("no visible view shows " + text, view);
        assertTrue(text + " has no height", view.getHeight() > 0);
    }

    @Test
    public void todayStudyShowsEachStageWithItsTasks() {
        // One stage whose two tasks are a video at 45 percent studied and a paper; the percentage
        // text comes from videoStudyRate.
        LocalServer.answer("/al/v2/studyPath/get", OK + "["
                + "{\"stage\":1,\"stageName\":\"Stage one\",\"groupName\":\"Group A\",\"list\":["
                + "{\"objId\":1,\"objName\":\"Depreciation\",\"objType\":1,\"resourceType\":1,\"length\":600,\"videoStudyRate\":45},"
                + "{\"objId\":2,\"objName\":\"Leases paper\",\"objType\":2}]}]}");
        // LocalServer.launched calls the real start method with a host and returns the Intent it
        // produced, so the extras are exactly those start writes.
        CSProTodayStudyActivity activity = open(CSProTodayStudyActivity.class, LocalServer.launched(host ->
                CSProTodayStudyActivity.start(host, 11, "Tax", 5, "CPA", 88, "Tax law Pro")));

        // The categoryId query parameter carries the 11 passed as start's first value.
        assertEquals("11", LocalServer.last("/al/v2/studyPath/get").getRequestUrl().queryParameter("categoryId"));
        View root = activity.getWindow().getDecorView();
        assertShown(root, "Stage one");
        assertShown(root, "45%");
        // getRootView returns the window's decor view, so this reads the first tv_title in the
        // window. endsWith allows the title to carry a prefix before the task name.
        assertTrue(((TextView) withText(root, "45%").getRootView().findViewById(R.id.tv_title)).getText().toString()
                .endsWith("Depreciation"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The reply's two list entries give an adapter count of 2, and the second child must be
        // laid out with height, not merely bound.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(1).getHeight() > 0);

        // The day's report: the counts, the pie chart and the knowledge list all on the screen.
        LocalServer.answer("/al/v2/studyReport/have", OK + "true}");
        // Report counts plus two not-yet-studied items; the list assertion below expects exactly
        // these two names in this order.
        LocalServer.answer("/al/v2/studyReport/get", OK + "{\"videoCount\":3,\"fileCount\":2,\"homeworkQuestionCount\":12,"
                + "\"paperCount\":1,\"totalKnowledgeCount\":5,\"notStudyRate\":40,\"masteryRate\":60,\"notStudyList\":["
                + "{\"id\":1,\"name\":\"Leases\",\"resourceType\":1},{\"id\":2,\"name\":\"Deferred tax\",\"resourceType\":2}]}}");
        // The click first asks /studyReport/have; the one-second idle lets that reply and the
        // following start of the report activity happen.
        activity.findViewById(R.id.tv_study_report).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity removes the Intent from the shadow's queue, so it can be read
        // only once.
        Activity report = open(CSProTodayStudyReportActivity.class, shadowOf(activity).getNextStartedActivity());
        View screen = ScreenText.layout(report);
        View chart = report.findViewById(R.id.pie_chart_view);
        // The chart's bottom edge, in window coordinates, must lie above the laid-out screen's
        // height, so the whole chart is visible without scrolling.
        assertTrue(top(chart) + chart.getHeight() < screen.getHeight());
        assertEquals(Arrays.asList("Leases", "Deferred tax"), ScreenText.rows(report.findViewById(R.id.cspro_task_recycle_view)));
        // Its share picture: the counts on a white card over the view's blue, and the pie chart.
        report.findViewById(R.id.iv_share).performClick();
        // A popup's content view is not attached to an activity window, so laidOut measures it at
        // a fixed size before any height or background is read.
        View share = laidOut(shadowOf(report.getApplication()).getLatestPopupWindow().getContentView());
        // The cast requires the card's background to be a plain ColorDrawable; any other drawable
        // type fails this test with a ClassCastException.
        assertEquals(Color.WHITE, ((ColorDrawable) share.findViewById(R.id.constraint_layout1).getBackground()).getColor());
        assertTrue(ScreenText.texts(share.findViewById(R.id.constraint_layout1)).contains("观看视频"));
        assertTrue(share.findViewById(R.id.chart_view).getHeight() > 0);
    }

    @Test
    public void studyLogLoadsAgainThePageWhoseLoadFailed() {
        // Builds 30 comma-separated knowledge points for the first page: the separator is left out
        // only before index 0, giving {"objId":0,...},{"objId":1,...} and so on.
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            points.append(i == 0 ? "" : ",").append("{\"objId\":").append(i).append(",\"objName\":\"Point ").append(i).append("\",\"objType\":1}");
        }
        String first = OK + "{\"list\":[{\"date\":\"2026-12-14\",\"knowledgeList\":[" + points + "]}]}}";
        String second = OK + "{\"list\":[{\"date\":\"2026-12-13\",\"knowledgeList\":[{\"objId\":40,\"objName\":\"Leases\",\"objType\":1}]}]}}";
        // The reply depends only on pageNo: page 1 gets the 30 points, page 2 gets one point, and
        // any other page gets an empty list.
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String page = request.getRequestUrl().queryParameter("pageNo");
                // A request without pageNo also gets the empty list, since null equals neither "1"
                // nor "2".
                return new MockResponse().setBody("1".equals(page) ? first : "2".equals(page) ? second : OK + "{\"list\":[]}}");
            }
        });
        StudyLogParams params = new StudyLogParams(88, "Tax law Pro", 11, "Tax", 5, "CPA");
        CSProStudyLogActivity activity = open(CSProStudyLogActivity.class,
                LocalServer.launched(host -> CSProStudyLogActivity.start(host, params)));
        PullLoadMoreRecyclerView list = activity.findViewById(R.id.loadMoreRecyclerView);
        assertEquals(30, list.getRecyclerView().getAdapter().getItemCount());

        // The second page fails (each of the client's three tries), then the user pulls up again.
        for (int i = 0; i < 3; i++) {
            // Three 500 responses are queued for the first load-more attempt, so that attempt ends
            // in failure. The second startLoadMore then reaches the dispatcher and is answered
            // with page 2.
            LocalServer.enqueue(new MockResponse().setResponseCode(500));
        }
        list.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pulling up again after the failure must request the same page rather than advance past
        // it.
        list.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The last request still asks for page 2, and the count is 30 from page 1 plus the single
        // point of page 2, which is 31.
        assertEquals("2", LocalServer.last("/al/userKnowledge/studyLog").getRequestUrl().queryParameter("pageNo"));
        assertEquals(31, list.getRecyclerView().getAdapter().getItemCount());
    }

    /**
     * NATIVE graphics mode makes Robolectric render with real native graphics instead of legacy
     * stubs, which the readability checks in this test depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studyLogListsByDateOpensPapersAndShowsChapterErrors() {
        // A paper entry (objType 2, with userAnswerId 70) and a knowledge entry (objType 1, with a
        // mastery string), both under one date.
        LocalServer.answer("/al/userKnowledge/studyLog", OK + "{\"list\":["
                + "{\"date\":\"2026-12-14\",\"knowledgeList\":["
                + "{\"objId\":7,\"objName\":\"Leases paper\",\"objType\":2,\"userAnswerId\":70},"
                + "{\"objId\":8,\"objName\":\"Deferred tax\",\"objType\":1,\"masteryRateStr\":\"80%\"}]}]}}");
        // The chapter endpoint fails from the start, so switching to chapter mode later shows the
        // error state.
        LocalServer.answer("/al/v2/studyLog/chapter", new MockResponse().setResponseCode(500));
        StudyLogParams params = new StudyLogParams(88, "Tax law Pro", 11, "Tax", 5, "CPA");
        CSProStudyLogActivity activity = open(CSProStudyLogActivity.class,
                LocalServer.launched(host -> CSProStudyLogActivity.start(host, params)));

        View root = activity.getWindow().getDecorView();
        assertShown(root, "2026-12-14");
        assertShown(root, "80%");
        // The day's card reads: its first and last rows on their placeholder tints.
        ScreenText.assertReadable(withText(root, "Leases paper"));
        ScreenText.assertReadable(withText(root, "Deferred tax"));
        // Clicking the paper's row, found by climbing from its title, opens the paper answer
        // screen. Its extras carry the category values from StudyLogParams and the row's
        // userAnswerId.
        row(withText(root, "Leases paper")).performClick();
        Intent paper = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSProPaperQuestionAnswerActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals(11, paper.getIntExtra("category_id", 0));
        assertEquals(5, paper.getIntExtra("second_category_id", 0));
        assertEquals(88, paper.getIntExtra("goodsId", 0));
        // userAnswerId is read as a long extra; getIntExtra would return the default because the
        // extra's type differs.
        assertEquals(70L, paper.getLongExtra("userAnswerId", 0));

        // The title's mode switch opens chapter mode, whose failed load shows the error state.
        withText(root, "章节模式").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once chapter mode is open, the switch shows the other mode's label.
        assertNotNull(withText(root, "日期模式"));
        // The chapter view lives in a fragment added under the tag "tag_chapter_f"; requireView
        // throws if that fragment has no view yet.
        View status = activity.getSupportFragmentManager().findFragmentByTag("tag_chapter_f")
                .requireView().findViewById(R.id.status_view);
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void studyLogByDateSaysWhenEmptyAndRetriesAFailedLoad() throws InterruptedException {
        StudyLogParams params = new StudyLogParams(88, "Tax law Pro", 11, "Tax", 5, "CPA");
        // An empty list shows the empty-state text.
        LocalServer.answer("/al/userKnowledge/studyLog", OK + "{\"list\":[]}}");
        assertShown(open(CSProStudyLogActivity.class, LocalServer.launched(host -> CSProStudyLogActivity.start(host, params)))
                .getWindow().getDecorView(), "暂无学习记录");

        // A new activity against a 500 shows the retry text instead.
        LocalServer.answer("/al/userKnowledge/studyLog", new MockResponse().setResponseCode(500));
        View root = open(CSProStudyLogActivity.class, LocalServer.launched(host -> CSProStudyLogActivity.start(host, params)))
                .getWindow().getDecorView();
        assertShown(root, "获取失败，点击重试");
        // The success reply must be in place before the retry click, because the click sends the
        // request at once.
        LocalServer.answer("/al/userKnowledge/studyLog", OK + "{\"list\":[{\"date\":\"2026-12-14\",\"knowledgeList\":["
                + "{\"objId\":8,\"objName\":\"Deferred tax\",\"objType\":1}]}]}}");
        // The retry area is rl_no_data. After a successful reload the status view is GONE and the
        // list row shows.
        root.findViewById(R.id.rl_no_data).performClick();
        // await is needed because the reload's reply arrives on a worker thread and needs repeated
        // idling of the main looper.
        await(() -> withText(root, "Deferred tax") != null);
        assertEquals(View.GONE, root.findViewById(R.id.status_view).getVisibility());
    }

    @Test
    public void studyLogChapterSectionsTappedTogetherEachShowTheirOwnPoints() {
        // One chapter with two sections of type 1. Each section's points come from a later
        // request, answered in order from the queue below.
        LocalServer.answer("/al/v2/studyLog/chapter", OK + "[{\"name\":\"Chapter one\",\"list\":["
                + "{\"id\":1,\"name\":\"Section A\",\"type\":1},{\"id\":2,\"name\":\"Section B\",\"type\":1}]}]}");
        StudyLogParams params = new StudyLogParams(88, "Tax law Pro", 11, "Tax", 5, "CPA");
        CSProStudyLogActivity activity = open(CSProStudyLogActivity.class,
                LocalServer.launched(host -> CSProStudyLogActivity.start(host, params)));
        withText(activity.getWindow().getDecorView(), "章节模式").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView tree = activity.getSupportFragmentManager().findFragmentByTag("tag_chapter_f")
                .requireView().findViewById(R.id.recycleView);
        // RecyclerView creates child views only during layout, so each expansion needs a layout
        // pass before ScreenText.row can find the new rows.
        ScreenText.layout(activity);
        ScreenText.row(tree, "Chapter one").performClick();
        ScreenText.layout(activity);

        // The second section is tapped before the first one's points come back.
        LocalServer.enqueue(new MockResponse().setBody(OK + "[{\"objId\":7,\"objName\":\"Leases\",\"objType\":1}]}"));
        LocalServer.enqueue(new MockResponse().setBody(OK + "[{\"objId\":8,\"objName\":\"Deferred tax\",\"objType\":1}]}"));
        // Both taps happen before any idle, so both requests are outstanding together, and each
        // reply must land under the section that asked for it.
        ScreenText.row(tree, "Section A").performClick();
        ScreenText.row(tree, "Section B").performClick();
        ScreenText.layout(activity);

        List<String> rows = ScreenText.rows(tree);
        // Five rows are chapter, Section A, its point, Section B and its point. Index 2 must be
        // Leases and index 4 Deferred tax, which shows the points were not swapped or merged.
        assertEquals(rows.toString(), 5, rows.size());
        assertTrue(rows.toString(), rows.get(2).startsWith("Leases") && rows.get(4).startsWith("Deferred tax"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void studyPlanShowsTheStagesAndTheChosenDaysTasks() {
        // Today's date in yyyy-MM-dd, matching the format of the plan's date strings. The first
        // stage is dated today, so it is the day chosen at launch.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        LocalServer.answer("/al/userKnowledge/studyPlan/list", OK + "["
                + "{\"date\":\"" + today + "\",\"stage\":1,\"stageName\":\"Basics\"},"
                + "{\"date\":\"2026-12-20\",\"stage\":2,\"stageName\":\"Review\"}]}");
        LocalServer.answer("/al/userKnowledge/studyPlan/detail", OK + "["
                + "{\"planDetailId\":1,\"objName\":\"Depreciation\",\"objType\":1,\"resourceType\":1,\"stage\":1},"
                + "{\"planDetailId\":2,\"objName\":\"Leases paper\",\"objType\":2,\"stage\":1,\"complete\":true}]}");
        Activity activity = open(CSProStudyPlanActivity.class, LocalServer.launched(host ->
                CSProStudyPlanActivity.startActivity(host, 11, "Tax", 5, "CPA", 88, "Tax law Pro")));

        // The detail request's date parameter must equal today's string, which shows the chosen
        // day's tasks were asked for.
        assertEquals(today, LocalServer.last("/al/userKnowledge/studyPlan/detail").getRequestUrl().queryParameter("date"));
        List<String> texts = ScreenText.texts(activity.getWindow().getDecorView());
        // Both stage names and both tasks show with their completion labels; the second task, with
        // complete true, carries the other label.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Basics", "Review", "Depreciation", "未学完", "Leases paper", "已学完")));
        // Each task reads on its row over the plan's background.
        ScreenText.assertReadable(withText(activity.getWindow().getDecorView(), "Depreciation"));
    }

    @Test
    public void evaluationCenterListsEachTestAndOpensTheReportOfADoneOne() {
        // The first test is done and carries userAnswerId "5" as a string; the second is still to
        // be done.
        LocalServer.answer("/al/userAssessment/get", OK + "["
                + "{\"type\":1,\"typeName\":\"Basics test\",\"evalateComplete\":true,\"userAnswerId\":\"5\"},"
                + "{\"type\":3,\"typeName\":\"Study style\",\"needToDo\":true}]}");
        Activity activity = open(CSProEvaluateCenterActivity.class, LocalServer.launched(host ->
                CSProEvaluateCenterActivity.launch(host, 88)));

        // A first visit's tip over the list closes by its own button, not by any tap.
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // ScreenText.click returns whether it found and clicked the text, so a missing button
        // fails here with the popup's texts in the message.
        assertTrue(ScreenText.texts(laidOut(tip.getContentView())).toString(), ScreenText.click(tip.getContentView(), "我知道了"));
        assertFalse(tip.isShowing());
        View root = ScreenText.layout(activity);
        // Title bar above the list, comparing window y coordinates.
        assertTrue(top(activity.findViewById(R.id.title_bar)) < top(activity.findViewById(R.id.cs_pro_evaluate_recycler_view)));
        List<String> texts = ScreenText.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Basics test", "已完成", "查看报告", "Study style", "未完成", "开始测试")));
        // Only the done test offers the report button, and clicking it starts the report screen.
        withText(root, "查看报告").performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSProEvaluateReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void questionBankShowsEachChapterWithItsQuestionCount() throws InterruptedException {
        // Three levels: a chapter, a section under it and a knowledge point under that, each with
        // its own questionCount. Chapter two has no children.
        LocalServer.answer("/al/userKnowledge/chapterTree", OK + "["
                + "{\"chapterId\":1,\"chapterName\":\"Chapter one\",\"level\":1,\"questionCount\":12,\"children\":["
                + "{\"chapterId\":4,\"chapterName\":\"Section one\",\"level\":2,\"questionCount\":5,\"children\":["
                + "{\"knowledgeId\":3,\"knowledgeName\":\"Depreciation\",\"level\":3,\"questionCount\":5}]}]},"
                + "{\"chapterId\":2,\"chapterName\":\"Chapter two\",\"level\":1,\"questionCount\":7}]}");
        Activity activity = open(CSProTopicSetActivity.class, LocalServer.launched(host ->
                CSProTopicSetActivity.start(host, 11, 88, 0)));

        // requests().get(0) is this test's first request; its type is the 0 passed as start's last
        // value.
        assertEquals("0", LocalServer.requests().get(0).getRequestUrl().queryParameter("type"));
        List<String> texts = ScreenText.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全部题", "错题", "收藏", "Chapter one", "12", "Chapter two", "7")));
        assertTrue(activity.findViewById(R.id.fl_back).getHeight() > 0);

        // Open the chapter and its section, then a knowledge point's questions by its row.
        ViewGroup tree = activity.findViewById(R.id.chapter_tree_view);
        // The icon toggles expansion, and a layout pass follows so the revealed rows exist.
        ScreenText.row(tree, "Chapter one").findViewById(R.id.iv_icon).performClick();
        ScreenText.layout(activity);
        ScreenText.row(tree, "Section one").findViewById(R.id.iv_icon).performClick();
        ScreenText.layout(activity);
        // The questions reply, a list of ids, must be set before the knowledge row is clicked.
        LocalServer.answer("/al/userKnowledge/questions", OK + "[1,2]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ScreenText.row(tree, "Depreciation").findViewById(R.id.llyt_item).getHeight() > 0);
        // performClick returns true only if a click listener handled it, so this also checks the
        // row is clickable.
        assertTrue(ScreenText.row(tree, "Depreciation").findViewById(R.id.llyt_item).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // objId carries the knowledge point's knowledgeId, 3.
        assertEquals("3", LocalServer.last("/al/userKnowledge/questions").getRequestUrl().queryParameter("objId"));
        Intent questions = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSProTopicSetHomeworkAnswerActivity.class.getName(), questions.getComponent().getClassName());
        // Back through fl_back finishes the activity.
        activity.findViewById(R.id.fl_back).performClick();
        assertTrue(activity.isFinishing());

        // The point's questions open, and one answered is submitted.
        DatabaseManager.getInstance().getHomeworkDao().deleteAll();
        LocalServer.answer("/get_question_list", OK + QUESTIONS + "}");
        // Opens the captured Intent, so the ids [1,2] from the questions reply reach the answer
        // screen through its extras.
        Activity answer = open(CSProTopicSetHomeworkAnswerActivity.class, questions);
        // The ids are sent comma-joined as question_ids, so [1,2] becomes "1,2".
        assertEquals("1,2", LocalServer.last("/get_question_list").getRequestUrl().queryParameter("question_ids"));
        View page = ScreenText.layout(answer);
        // The bar's 提交 has nothing drawn beside it: the study kit shows only once it is offered.
        assertFalse(answer.findViewById(R.id.view_study_kit).isShown());
        // Answers topic 11 by clicking the option row that shows Cost.
        option(page, "Cost").performClick();
        // Reply marks topic 11 as answered and gives a userHomeworkId.
        LocalServer.answer("/homework/submit_home_work", OK + "{\"accuracy\":100,\"report_text\":\"Well done\","
                + "\"answerList\":[{\"questionId\":1,\"topicId\":11,\"isRight\":2,\"userHomeworkId\":9}]}}");
        ScreenText.inSight(ScreenText.layout(answer), "提交").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The submit opens a confirmation dialog, whose button must be clicked to send the answer.
        assertTrue(ScreenText.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续提交"));
        // The result's choices (other screens left open by earlier tests may show dialogs of their own).
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && ScreenText.texts(laidOut(dialog.getWindow().getDecorView())).contains("查看解析")));
        // The submit body must mention 11, the topic answered; this is a substring check only.
        assertTrue(LocalServer.last("/homework/submit_home_work").getBody().readUtf8().contains("11"));
        // The answer is kept in its question's row (the thread that saves it once ended the app).
        await(() -> savedAnswer(11) != null);
    }

    /** The answer the app's database holds for the signed-in user's topic, or null. */
    public static String savedAnswer(long topicId) {
        // Rows are matched on both the signed-in uid and the topic id, so rows left by other users
        // or topics do not count.
        List<DBHomework> rows = DatabaseManager.getInstance().getHomeworkDao().queryBuilder()
                .where(DBHomeworkDao.Properties.UserId.eq(UserUtils.getUid()), DBHomeworkDao.Properties.Tid.eq(topicId)).list();
        // With several matching rows, the first row in the query's order is returned.
        return rows.isEmpty() ? null : rows.get(0).getAnswerJson();
    }

    /** Lets the main thread run until the answer of a request sent from a worker thread has come, at most 5 s. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep give the 5 s limit. Each round idles the main looper
        // so callbacks posted from worker threads run, and the condition is checked again before
        // every round.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last evaluation after the loop, so a condition still false after 5 s fails the test.
        assertTrue(done.getAsBoolean());
    }

    /** The clickable option row of a question page that shows the text. */
    static View option(View page, String text) {
        // Climbs from the matching text to the nearest ancestor with a click listener, which is
        // the row that selects the option.
        View row = withText(page, text);
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // Null if the text is missing or no ancestor is clickable.
        assertNotNull("no option shows " + text, row);
        return row;
    }

    /**
     * getLocationInWindow fills x at index 0 and y at index 1; only y is returned, in window
     * coordinates so views in different parents compare.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void homeworkShowsOneQuestionAPageWithItsOptions() {
        // Two questions, the first with options Cost and Value and the second with one option.
        LocalServer.answer("/mobile/v2/homework/get_question_list", OK + "["
                + "{\"id\":1,\"qType\":0,\"topicList\":[{\"id\":11,\"qtype\":0,\"content\":\"Which is right?\","
                + "\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"Cost\"},{\"id\":2,\"seq\":\"B\",\"content\":\"Value\"}]}]},"
                + "{\"id\":2,\"qType\":0,\"topicList\":[{\"id\":12,\"qtype\":0,\"content\":\"Second?\","
                + "\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"Yes\"}]}]}]}");
        // The two ids 1 and 2 passed to start are the ones expected in question_ids.
        Activity activity = open(CSProHomeworkAnswerActivity.class, LocalServer.launched(host ->
                CSProHomeworkAnswerActivity.start(host, new ArrayList<>(Arrays.asList(1L, 2L)), null, 11, 5, 3, "Depreciation", 88)));

        assertEquals("1,2", LocalServer.last("/get_question_list").getRequestUrl().queryParameter("question_ids"));
        List<String> texts = ScreenText.texts(activity.getWindow().getDecorView());
        // "1 / 2" is the first page out of two questions.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1 / 2", "Cost", "Value")));
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager holds one page per question, so 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertBarShadow(activity);
    }

    /** The shadow that shows with the bottom bar lies on the bar's top edge, not over the questions. */
    static void assertBarShadow(Activity activity) {
        // Layout runs first so positions and heights are real.
        ScreenText.layout(activity);
        View shadow = activity.findViewById(R.id.shadow);
        View bar = activity.findViewById(R.id.bottom_bar);
        assertTrue(shadow.isShown());
        // The shadow's bottom must equal the bar's top exactly, so it sits above the bar without
        // overlapping it or leaving a gap.
        assertEquals(top(bar), top(shadow) + shadow.getHeight());
        // The shadow must be thinner than the bar itself.
        assertTrue(shadow.getHeight() < bar.getHeight());
    }

    /**
     * Two questions with one topic each: topic 11 has options Cost and Value, topic 12 has one
     * option. Wrapped as OK + QUESTIONS + "}" for question-list replies, and embedded as
     * question_list in the admission paper reply.
     */
    static final String QUESTIONS = "[{\"id\":1,\"qType\":0,\"topicList\":[{\"id\":11,\"qId\":1,\"qtype\":0,\"content\":\"Which is right?\","
            + "\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"Cost\"},{\"id\":2,\"seq\":\"B\",\"content\":\"Value\"}]}]},"
            + "{\"id\":2,\"qType\":0,\"topicList\":[{\"id\":12,\"qId\":2,\"qtype\":0,\"content\":\"Second?\","
            + "\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"Yes\"}]}]}]";

    /**
     * Checks against every text in the window's decor view.
     */
    static void assertTexts(Activity activity, String... expected) {
        assertTextsIn(activity.getWindow().getDecorView(), expected);
    }

    /** Lays out a pop-up's or dialog's view at the screen's size. */
    static View laidOut(View view) {
        // Measures at exactly 1080×1920 pixels and lays out at the origin, so heights and
        // positions exist even for views that are not attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * containsAll ignores order, duplicates and extra texts, so each expected text only has to
     * appear somewhere.
     */
    static void assertTextsIn(View view, String... expected) {
        List<String> texts = ScreenText.texts(view);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(expected)));
    }

    @Test
    public void admissionTestShowsThePapersQuestions() {
        // Paper 6 for goods 88, with the shared two-question list.
        LocalServer.answer("/al/userAssessment/paper/get", OK + "{\"paper_id\":6,\"goods_id\":88,\"type\":1,"
                + "\"question_total\":2,\"question_list\":" + QUESTIONS + "}}");
        Activity activity = open(CSProAdmissionAssessmentActivity.class, LocalServer.launched(host ->
                CSProAdmissionAssessmentActivity.launch(host, 88, SectionType.TYPE_BASIC, false)));

        // The type query is "1" for SectionType.TYPE_BASIC.
        assertEquals("1", LocalServer.last("/al/userAssessment/paper/get").getRequestUrl().queryParameter("type"));
        assertTexts(activity, "1 / 2", "Cost", "Value", "提交");
        assertBarShadow(activity);
    }

    @Test
    public void evaluationReportShowsTheBasicSuggestion() {
        // The conclusion is itself a JSON string: in Java source \\\" becomes \" in the body, so
        // the value parses to {"suggestion":"Start with depreciation"} only after a second decode.
        LocalServer.answer("/al/userAssessment/result/get", OK + "{\"conclusion\":\"{\\\"suggestion\\\":\\\"Start with depreciation\\\"}\"}}");
        Activity activity = open(CSProEvaluateReportActivity.class, LocalServer.launched(host ->
                CSProEvaluateReportActivity.start(host, 88, "9", SectionType.TYPE_BASIC, false)));

        // The result request sends userAnswerId=9 in its form body, taken from the "9" passed to
        // start.
        assertTrue(LocalServer.last("/al/userAssessment/result/get").getBody().readUtf8().contains("userAnswerId=9"));
        assertTexts(activity, "Start with depreciation", "进入后续测试");

        // The study-style report draws a bar per scale, its two labels at its ends.
        LocalServer.answer("/al/userAssessment/result/get", OK + "{\"conclusion\":\"{\\\"suggestion\\\":\\\"Practise\\\","
                + "\\\"styles\\\":[{\\\"实干\\\":3,\\\"理论\\\":1}]}\"}}");
        Activity style = open(CSProEvaluateReportActivity.class, LocalServer.launched(host ->
                CSProEvaluateReportActivity.start(host, 88, "9", SectionType.TYPE_STUDY_STYLE, false)));
        ScreenText.layout(style);
        View bar = style.findViewById(R.id.segmentbar);
        assertTrue(bar.getHeight() > 0);
        // Both labels must share a top edge, meaning they sit on one line at the bar's two ends.
        assertEquals(top(withText(style.getWindow().getDecorView(), "实干")), top(withText(style.getWindow().getDecorView(), "理论")));

        // The subject report's button names the next step, and the suggestion keeps its own text.
        LocalServer.answer("/al/userAssessment/result/get", OK + "{\"conclusion\":\"{\\\"suggestion\\\":\\\"Review tax\\\"}\"}}");
        Activity subject = open(CSProEvaluateReportActivity.class, LocalServer.launched(host ->
                CSProEvaluateReportActivity.start(host, 88, "9", SectionType.TYPE_BASIC_SUBJCET, false)));
        assertTexts(subject, "继续进行其他测试", "Review tax");
    }

    @Test
    public void knowledgePaperAsksThePaperThenShowsItsQuestionsWithATimer() throws InterruptedException {
        // The paper reply gives an answer time of 600 and one group with ids 1 and 2, which the
        // screen then requests as question_ids.
        LocalServer.answer("/qbox_api/v1/paper/get_paper", OK + "{\"paper_info\":{\"type\":1,\"answer_time\":600},"
                + "\"question_list\":{\"group_list\":[{\"question_id_list\":[1,2]}]}}}");
        LocalServer.answer("/get_question_list", OK + QUESTIONS + "}");
        Activity activity = open(CSProPaperQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProPaperQuestionAnswerActivity.start(host, 6, 11, 5, 3, "Depreciation", 88, null)));

        assertEquals("1,2", LocalServer.last("/get_question_list").getRequestUrl().queryParameter("question_ids"));
        assertTexts(activity, "交卷", "1 / 2", "Cost", "Value");
        assertFalse(activity.findViewById(R.id.view_study_kit).isShown());
        // The timer must read as three two-digit fields separated by colons.
        assertTrue(((TextView) activity.findViewById(R.id.view_count_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertBarShadow(activity);

        // One answered, the paper is handed in: its result panel with its own bar covers the questions' bar.
        View page = ScreenText.layout(activity);
        // Answers topic 11 before handing in the paper.
        option(page, "Cost").performClick();
        // The report addresses the user by name.
        com.zaltenex.newclass.utils.UserUtils.getUser().setName("Li");
        // This reply does not use OK: it puts userAnswerId beside data, and its status has no msg.
        // Question 1 scores 2 with isRight 2, question 2 scores 0.
        LocalServer.answer("/qbox_api/v1/paper/submit_paper", "{\"status\":{\"code\":0},\"userAnswerId\":12,\"data\":{"
                + "\"answerInfo\":{\"need_consolidation\":0,\"report_text\":\"Keep going\"},\"userAnswerDetailList\":{\"1\":{\"score\":2,"
                + "\"answer_detail\":[{\"questionId\":1,\"topicId\":11,\"isRight\":2,\"answer\":[\"1\"]}]},"
                + "\"2\":{\"score\":0,\"answer_detail\":[{\"questionId\":2,\"topicId\":12,\"isRight\":0}]}}}}");
        ScreenText.inSight(ScreenText.layout(activity), "交卷").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The hand-in asks for confirmation before the paper is sent.
        assertTrue(ScreenText.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续提交"));
        View result = activity.findViewById(R.id.score_view);
        await(result::isShown);
        ScreenText.layout(activity);
        View bar = activity.findViewById(R.id.bottom_bar);
        // The result panel's bottom reaches at least the bar's bottom, so the panel covers the
        // questions' bar.
        assertTrue(result.isShown() && top(result) + result.getHeight() >= top(bar) + bar.getHeight());
        ScreenText.inSight(result, "重新做题");
        ScreenText.assertInSight(activity.findViewById(R.id.text_score_bottom_right_view_2));
        // All analyses: the questions with their own bar only.
        ScreenText.click(result, "全部解析");
        ScreenText.layout(activity);
        // After choosing all analyses, both the result panel and its own bottom bar are hidden.
        assertFalse(result.isShown() || activity.findViewById(R.id.score_bottom_bar_2).isShown());
        // The questions' bar is back and shows its answer-card entry.
        ScreenText.inSight(bar, "答题卡");
    }

    @Test
    public void reviewShowsTheQuestionsDueForReview() throws InterruptedException {
        // Clears stored answers so the later savedAnswer check sees only this submission.
        DatabaseManager.getInstance().getHomeworkDao().deleteAll();
        LocalServer.answer("/get_question_list", OK + QUESTIONS + "}");
        Activity activity = open(CSProReviewQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProReviewQuestionAnswerActivity.start(host, new ArrayList<>(Arrays.asList(1L, 2L)), 11, "Tax", 5, "CPA", 88, "Tax law Pro")));

        // The title text, page indicator and options of the first question show.
        assertTexts(activity, "复习题", "1 / 2", "Cost", "Value");
        assertBarShadow(activity);
        // 提交 reads on its unanswered ground, with no study kit drawn beside it until one is offered.
        ScreenText.assertReadable(withText(activity.getWindow().getDecorView(), "提交"));
        assertFalse(activity.findViewById(R.id.view_study_kit).isShown());

        // One answered is submitted: the result's choices show and the answer is kept in its question's row.
        Screens.tap(activity, option(ScreenText.layout(activity), "Cost"));
        LocalServer.answer("/homework/submit_home_work", OK + "{\"answerList\":[{\"questionId\":1,\"topicId\":11,\"isRight\":2,\"userHomeworkId\":9}]}}");
        Screens.tap(activity, ScreenText.inSight(ScreenText.layout(activity), "提交"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenText.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续提交"));
        // Waits until the latest dialog is showing and offers the text for all analyses; laidOut
        // gives the dialog's view a size before its texts are read.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ScreenText.texts(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("查看全部解析"));
        await(() -> savedAnswer(11) != null);
        // The screen stays open after submitting.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void askingAboutAReviewedQuestionNamesTheKnowledgePointOfItsSubject() throws InterruptedException {
        DatabaseManager.getInstance().getHomeworkDao().deleteAll();
        // The question carries its categories and a knowledge point named Depreciation in category
        // 11, which the question-asking flow is expected to use.
        LocalServer.answer("/get_question_list", OK + "[{\"id\":1,\"qType\":0,\"firstCategory\":2,\"secondCategory\":5,\"categoryId\":11,"
                + "\"knowledges\":[{\"id\":7,\"name\":\"Depreciation\",\"first_category\":2,\"second_category\":5,\"category_id\":11}],"
                + "\"topicList\":[{\"id\":11,\"qId\":1,\"qtype\":0,\"content\":\"Which is right?\",\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"Cost\"}]}]}]}");
        Activity activity = open(CSProReviewQuestionAnswerActivity.class, LocalServer.launched(host ->
                CSProReviewQuestionAnswerActivity.start(host, new ArrayList<>(Arrays.asList(1L)), 11, "Tax", 5, "CPA", 88, "Tax law Pro")));
        Screens.tap(activity, option(ScreenText.layout(activity), "Cost"));
        LocalServer.answer("/homework/submit_home_work", OK + "{\"answerList\":[{\"questionId\":1,\"topicId\":11,\"isRight\":2,\"userHomeworkId\":9}]}}");
        Screens.tap(activity, ScreenText.inSight(ScreenText.layout(activity), "提交"));
        // No confirmation click is needed here; submitting goes straight to the result dialog.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ScreenText.texts(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("查看全部解析"));
        assertTrue(ScreenText.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看全部解析"));

        // Category list containing id 11, the question's categoryId.
        LocalServer.answer("/faq/getCategoryList", OK + "[{\"id\":11}]}");
        assertTrue(ScreenText.click(ScreenText.layout(activity).findViewById(R.id.faq_view), "提问"));
        // The FAQ screen starts after a network reply, so await polls until an Intent is queued.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity can still
        // read it here.
        assertEquals("Depreciation", ((FAQChapterQuery) shadowOf(activity).getNextStartedActivity().getSerializableExtra("params")).content);
    }

    @Test
    public void materialStudyShowsTheResourceName() throws Exception {
        // The returned base address is used to build the material's url, so the PDF link points at
        // the same local server.
        String server = LocalServer.start();
        LocalServer.answer("/al/userKnowledge/resource", OK + "{\"resourceId\":4,\"resourceName\":\"Handout on leases\","
                + "\"url\":\"" + server + "/a.pdf\",\"questionList\":[1,2]}}");
        Activity activity = open(CSProMaterialStudyActivity.class, LocalServer.launched(host -> CSProMaterialStudyActivity.start(host,
                11, 5, 4, 2, 3, "Leases", CSProMaterialStudyActivity.StudySource.FROM_TODAY_STUDY, 88)));

        // The resource id query parameter is the 4 passed to start.
        assertEquals("4", LocalServer.last("/al/userKnowledge/resource").getRequestUrl().queryParameter("id"));
        ScreenText.layout(activity);
        // Today's study shows the bar of 答疑 and 作业 (the resource has questions) under the material.
        assertTexts(activity, "Handout on leases", "答疑", "作业");
        // The title bar's window y is 0, so it sits at the very top.
        assertEquals(0, top(activity.findViewById(R.id.title_bar)));
        // The material container ends at or above the bottom bar's top, so the two do not overlap.
        assertTrue(top(activity.findViewById(R.id.fl_container)) + activity.findViewById(R.id.fl_container).getHeight()
                <= top(activity.findViewById(R.id.bottom_bar)));
        // The downloaded file (the download service's success event) shows in the material area; the
        // title bar stays on top.
        MessageEvent downloaded = new MessageEvent(MessageType.ON_DOWNLOAD_MATERIAL_SUCCESS);
        // createTempFile makes an empty file, and its absolute path is sent under the same key
        // used for a real download.
        downloaded.putExtra("intent_file_path", java.io.File.createTempFile("handout", ".pdf").getAbsolutePath());
        // Posting on the default EventBus reaches subscribers registered on that bus.
        EventBus.getDefault().post(downloaded);
        ScreenText.layout(activity);
        assertEquals(0, top(activity.findViewById(R.id.title_bar)));
        View pdf = activity.findViewById(R.id.pdfView);
        assertTrue(pdf.isShown() && pdf.getHeight() > 0);
        // The PDF view ends at or above the bottom bar's top, just as the container did.
        assertTrue(top(pdf) + pdf.getHeight() <= top(activity.findViewById(R.id.bottom_bar)));
    }
}
