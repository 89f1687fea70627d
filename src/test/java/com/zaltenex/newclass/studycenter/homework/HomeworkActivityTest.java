/*
 * Robolectric tests for the homework, wrong-question, paper, paragraph-quiz and recorded-lesson
 * screens, run against LocalServer replies. setUp starts the server, signs user 7 in and stores
 * courses 101 and 102, and tearDown stops the server after each test. A test queues JSON for the
 * paths a screen calls, opens the screen, and follows each started intent with next(), which
 * builds and lays out the following activity. Views are located by their shown text through
 * ScreenText and the local find/option helpers. Dialogs and pop-ups are measured with laidOut
 * because their windows are not laid out with the activity. Request URLs and bodies are read back
 * from LocalServer.last to check what each screen sent.
 */
package com.zaltenex.newclass.studycenter.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Course;
import com.velrono.data.server.entity.StudyGoodsCategoryDataBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.CSProStudyScreensTest;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.studycenter.homework.activity.HomeworkCourseListActivity;
import com.zaltenex.newclass.studycenter.homework.activity.HomeworkListActivity;
import com.zaltenex.newclass.studycenter.homework.activity.OldQuestionAnswerActivity;
import com.zaltenex.newclass.studycenter.homework.activity.WrongHomeworkListActivity;
import com.zaltenex.newclass.studycenter.productlist.ProductGroupListActivity;
import com.zaltenex.newclass.studycenter.wrongcollect.WrongCollectActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** J16-J22: homework by course, a course's homework list, answering a lesson's homework, wrong questions, paragraph and paper answering, a product's recorded lessons and a lesson's info */
@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest {

    /**
     * Three lessons of course 基础精讲. Lessons 1 and 2 carry question ids, and lesson 3 has neither
     * an order nor questions, so homework lists are expected to leave it out.
     */
    private static final String LESSONS = "{\"status\":{\"code\":0},\"data\":{\"course\":{\"name\":\"基础精讲\"},\"new\":["
            + "{\"lesson_id\":1,\"order\":0,\"title\":\"第一讲 总论\",\"lessonType\":1,\"questions\":[11,12]},"
            + "{\"lesson_id\":2,\"order\":1,\"title\":\"第二讲 资产\",\"lessonType\":1,\"questions\":[13]},"
            + "{\"lesson_id\":3,\"title\":\"第三讲 负债\",\"lessonType\":1}]}}";

    /**
     * The local server's base URL, used to build image URLs inside question content so the
     * pictures load from the same server.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // The order matters: the server must be running before sign-in, and the courses are saved
        // for user 7, the signed-in user.
        base = LocalServer.start();
        LocalServer.signIn(7, "pass-7");
        // Course names saved here are what the course rows are later looked up by.
        StorageManager.getInstance().getCourseStorage().saveCourses(Arrays.asList(course(101, "基础精讲"), course(102, "强化提高")), 7);
    }

    @After
    public void tearDown() {
        // Stopping after every test keeps one test's queued replies and requests from leaking into
        // the next.
        LocalServer.stop();
    }

    @Test
    public void homeworkOfTheSubjectOpensALessonsQuestions() {
        // Clearing stored homework first makes the row count asserted at the end of this test
        // depend only on this run.
        com.velrono.data.db.DatabaseManager.getInstance().getHomeworkDao().deleteAll();
        LocalServer.answer("/mobile/v2/lessons/all_lists", LESSONS);
        // Question 11 is a single choice (qType 0) whose content holds two images on the local
        // server. Question 12 is a fill-blank (qType 4) with one option as its single blank.
        LocalServer.answer("/homework/get_question_list", "{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":11,\"qType\":0,\"topicList\":[{\"id\":11,\"qId\":11,\"qtype\":0,\"content\":\"资产的定义是什么<img src=\\\"" + base + "a.png\\\"><img src=\\\"" + base + "b.png\\\">\",\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"过去的交易\"},{\"id\":2,\"seq\":\"B\",\"content\":\"未来的交易\"}]}]},"
                + "{\"id\":12,\"qType\":4,\"topicList\":[{\"id\":12,\"qId\":12,\"qtype\":4,\"content\":\"负债是企业的____义务\",\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"现时\"}]}]}]}");
        StudyGoodsCategoryDataBean.StudyGoodsCategoryBean bean = new StudyGoodsCategoryDataBean.StudyGoodsCategoryBean();
        // The category bean carries the category id and the two product ids the subject page
        // groups, both matching the saved courses.
        bean.categoryId = 31;
        bean.productIds = new ArrayList<>(Arrays.asList(101, 102));
        ProductGroupListActivity subject = ScreenText.open(ProductGroupListActivity.class, host -> ProductGroupListActivity.start(host, bean, 9, "会计实务", 5L, 1));
        ScreenText.layout(subject);

        // J17: homework by course lists both courses that have lessons with homework.
        subject.findViewById(R.id.product_group_homework_enter_view).performClick();
        // next() fails unless the click started exactly HomeworkCourseListActivity.
        HomeworkCourseListActivity courses = next(subject, HomeworkCourseListActivity.class);
        RecyclerView courseList = courses.findViewById(R.id.recycler_view);
        // ScreenText.row is called only to require that the row exists; the other course's row is
        // then clicked.
        ScreenText.row(courseList, "强化提高");
        ScreenText.row(courseList, "基础精讲").performClick();

        // J16: the course's homework list shows the lessons that have homework, not the one without.
        HomeworkListActivity homework = next(courses, HomeworkListActivity.class);
        ListView lessons = homework.findViewById(R.id.list_view);
        // Rows are numbered from the lesson's order: order 1 shows as 02 and order 0 as 01.
        ScreenText.row(lessons, "02. 第二讲 资产");
        // Two rows, because lesson 3 has no questions and is dropped.
        assertEquals(2, lessons.getAdapter().getCount());
        // Position 0 is the first lesson's row, the one with questions 11 and 12.
        lessons.performItemClick(ScreenText.row(lessons, "01. 第一讲 总论"), 0, 0);

        // J19: the lesson's homework opens on its first question with its options, one row each, under the bar.
        OldQuestionAnswerActivity answer = next(homework, OldQuestionAnswerActivity.class);
        // The message argument prints every shown text when the check fails.
        assertTrue(ScreenText.texts(answer.getWindow().getDecorView()).toString(), ScreenText.texts(answer.getWindow().getDecorView()).contains("过去的交易"));
        // The question ids sent are lesson 1's list [11,12], joined with a comma.
        assertEquals("11,12", LocalServer.last("/homework/get_question_list").getRequestUrl().queryParameter("question_ids"));
        // The bar's texts in order: back, title, the position out of two questions, and submit.
        assertEquals(Arrays.asList("返回", "课后作业", "(1/2)", "提交"), ScreenText.texts(answer.findViewById(R.id.title_view)));
        View first = option(answer, "过去的交易");
        View second = option(answer, "未来的交易");
        // The first choice must be on screen and end above the second, which means one row each
        // rather than side by side. It must also show its letter and text as two separate texts.
        assertTrue(onScreen(first) && first.getBottom() <= second.getTop() && ScreenText.texts(first).equals(Arrays.asList("A: ", "过去的交易")));
        // The question's two pictures sit side by side, each with its picture's height, and a tap opens the viewer.
        android.widget.GridView pictures = answer.findViewById(R.id.question_image_view);
        // Child 1 is the second picture; sharing the first one's top means they lie in one grid
        // row.
        View picture = pictures.getChildAt(1);
        assertTrue(picture.findViewById(R.id.content_picture).getHeight() > 0 && picture.getTop() == pictures.getChildAt(0).getTop());
        pictures.performItemClick(picture, 1, 1);
        // Only the started intent's class is checked here; the viewer is built and discarded.
        next(answer, com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity.class);

        // The first-time guide: 下一步, then 我知道了 closes it.
        android.widget.PopupWindow guide = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Each click is made on a freshly measured view, because the guide's second step replaces
        // its content.
        assertTrue(ScreenText.click(laidOut(guide.getContentView()), "下一步"));
        assertTrue(ScreenText.click(laidOut(guide.getContentView()), "我知道了"));
        assertTrue(!guide.isShowing());

        // Picking a choice marks it; leaving then asks to save or leave, 提示 above its message on a panel.
        first.performClick();
        // Selection is read from the row's checkbox view, which the click is expected to mark.
        assertTrue(first.findViewById(R.id.option_checkbox).isSelected());
        // The left bar text leaves; with questions unanswered it opens the exit dialog instead of
        // closing.
        answer.findViewById(R.id.left_text).performClick();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View exitPanel = laidOut(exit.getWindow().getDecorView());
        assertEquals(Arrays.asList("提示", "您尚未完成全部题目，\n确定要退出吗", "保存并退出", "直接退出", "取消"), ScreenText.texts(exitPanel));
        // A background on the title's parent shows the texts sit on a panel, not directly on the
        // window.
        assertTrue(((View) exitPanel.findViewById(R.id.dialog_title).getParent()).getBackground() != null);
        // Cancelling keeps the answer screen open for the steps below.
        ScreenText.click(exitPanel, "取消");

        // The second question is a fill-blank one: an input in place of choice rows.
        ((androidx.viewpager.widget.ViewPager) answer.findViewById(R.id.pager)).setCurrentItem(1, false);
        ScreenText.layout(answer);
        android.widget.EditText blank = answer.findViewById(R.id.question_option_fill_view);
        // The hint numbers blanks from 1, so the first blank reads 第1个.
        assertTrue(onScreen(blank) && "请输入第1个空的答案".contentEquals(blank.getHint()));
        blank.setText("现时");

        // The answer card numbers the questions side by side; a number takes the user there.
        answer.findViewById(R.id.select_homework).performClick();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View cardView = laidOut(card.getWindow().getDecorView());
        android.widget.GridView grid = cardView.findViewById(R.id.card_view);
        // Besides the legend and close texts, the card holds one number per question: 1 and 2.
        assertTrue(ScreenText.texts(cardView).containsAll(Arrays.asList("已做", "未做", "关闭", "1", "2")));
        // Equal tops of the first two cells mean the numbers share a row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        // Tapping number 1 (position 0) must move the pager back to page 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) answer.findViewById(R.id.pager)).getCurrentItem());

        // 提交 sends both answers.
        LocalServer.answer("/homework/submit_home_work", "{\"status\":{\"code\":0},\"data\":[{\"questionId\":11,\"topicId\":11,\"isRight\":2}]}");
        answer.findViewById(R.id.right_text).performClick();
        // Idling lets the submit request run and its reply reach the screen before the body is
        // read.
        ScreenText.idle();
        String sent = LocalServer.last("/homework/submit_home_work").getBody().readUtf8();
        // The answers travel as a URL-encoded form field: choice A for question 11 and the typed
        // text for question 12, one object per question and topic.
        assertTrue(sent, sent.contains("json_answer_list=" + java.net.URLEncoder.encode("[{\"answer\":[\"A\"],\"questionId\":11,\"topicId\":11},{\"answer\":[\"现时\"],\"questionId\":12,\"topicId\":12}]", java.nio.charset.StandardCharsets.UTF_8)));

        // Reopened from the list once done, 查看全部解析 shows the stored answers; the load keeps one row a topic.
        ScreenText.click(laidOut(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()), "退出报告");
        // Another thread writes the progress, so this polls for up to five seconds until two
        // questions count as finished. Thread.yield gives that thread room to run.
        for (long end = System.currentTimeMillis() + 5000; finished() < 2 && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        // The reopened lesson now has its answers stored, which brings up a dialog offering the
        // full analysis instead of a fresh attempt.
        lessons.performItemClick(ScreenText.row(lessons, "01. 第一讲 总论"), 0, 0);
        assertTrue(ScreenText.click(laidOut(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()), "查看全部解析"));
        OldQuestionAnswerActivity analysis = next(homework, OldQuestionAnswerActivity.class);
        ((androidx.viewpager.widget.ViewPager) analysis.findViewById(R.id.pager)).setCurrentItem(1, false);
        ScreenText.layout(analysis);
        // Page 1 of the analysis must show the stored blank answer.
        assertTrue(ScreenText.texts(analysis.getWindow().getDecorView()).toString(), ScreenText.texts(analysis.getWindow().getDecorView()).contains("您的答案：现时"));
        // Two stored rows for two topics: reloading the answers adds no duplicates.
        assertEquals(2, com.velrono.data.db.DatabaseManager.getInstance().getHomeworkDao().count());
    }

    /** The lesson's finished-question count, written by a thread after 提交. */
    private static int finished() {
        // Lesson 1's progress for user 7, the signed-in user.
        return com.velrono.data.DataManager.getInstance().getDatabaseApi().getHomeworkProgress(1, 7);
    }

    /** The choice row (the clickable row of a question page's options) that shows the text. */
    private static View option(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertTrue("no option row shows " + text, row != null && row.getParent() instanceof com.zaltenex.newclass.studycenter.homework.widget.QuestionOptionView);
        return row;
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given text
     * exactly, or null when none does. contentEquals compares characters, so styled text still
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The window's view (a dialog's or pop-up's) laid out at 1080x1920. */
    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Shown with height, inside the 1920 px window. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getHeight() > 0 && at[1] > 0 && at[1] + view.getHeight() <= 1920;
    }

    @Test
    public void noHomeworkShowsItsNotice() {
        // The only lesson has no questions, so neither course has homework.
        LocalServer.answer("/mobile/v2/lessons/all_lists", "{\"status\":{\"code\":0},\"data\":{\"new\":[{\"lesson_id\":3,\"title\":\"第三讲 负债\",\"lessonType\":1}]}}");
        HomeworkCourseListActivity courses = ScreenText.open(HomeworkCourseListActivity.class,
                host -> HomeworkCourseListActivity.start(host, new ArrayList<>(Arrays.asList(101, 102)), 9));
        ScreenText.layout(courses);

        assertTrue(ScreenText.texts(courses.findViewById(R.id.status_view)).contains("没有课后作业！"));
    }

    @Test
    public void wrongQuestionsListTheirCoursesAndLessons() {
        LocalServer.answer("/mobile/v2/lessons/all_lists", LESSONS);
        // Wrong questions keyed by lesson id: lesson 1 has two and lesson 2 has one. These counts
        // are checked on the lesson rows below.
        LocalServer.answer("/homework/get_err_question_list", "{\"status\":{\"code\":0},\"data\":{"
                + "\"1\":[{\"questionId\":11},{\"questionId\":12}],\"2\":[{\"questionId\":13}]}}");
        WrongCollectActivity wrong = ScreenText.open(WrongCollectActivity.class,
                host -> WrongCollectActivity.start(host, new ArrayList<>(Arrays.asList(101, 102)), 9));
        ScreenText.layout(wrong);

        RecyclerView courseList = wrong.findViewById(R.id.recycler_view);
        ScreenText.row(courseList, "强化提高");
        ScreenText.row(courseList, "基础精讲").performClick();
        WrongHomeworkListActivity lessons = next(wrong, WrongHomeworkListActivity.class);
        ListView list = lessons.findViewById(R.id.list_view);
        // Lesson rows are labelled 第N讲 from the lesson's position, with the wrong-question count
        // in the same row.
        assertTrue(ScreenText.texts(ScreenText.row(list, "第1讲： 第一讲 总论")).contains("2"));
        assertTrue(ScreenText.texts(ScreenText.row(list, "第2讲： 第二讲 资产")).contains("1"));
    }

    /**
     * Takes the intent the activity started, or else the one started from the application. It
     * fails unless that intent targets the given class, then builds, sets up and lays out that
     * activity from the same intent so its extras arrive as sent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Starts made with the application context are recorded on the application's shadow,
            // not on the activity's.
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ScreenText.layout(activity);
        return activity;
    }

    /**
     * Only the id and name are set, which is all the course rows in these tests read.
     */
    private static Course course(int id, String name) {
        Course course = new Course();
        course.course_id = id;
        course.name = name;
        return course;
    }

    @Test
    public void aPaperOfTheProductOpensOnItsFirstQuestion() {
        // Product type 2 with two unlocked papers. Clicking the first row passes its paper_id,
        // 501, to the paper screen.
        LocalServer.answer("/uc/task/getNewProductInfoById", "{\"status\":{\"code\":0},\"data\":{\"name\":\"历年真题\",\"productsInfo\":{\"type\":2,\"epaper\":["
                + "{\"id\":1,\"paper_id\":501,\"name\":\"2023年真题\",\"is_unlock\":1},{\"id\":2,\"paper_id\":502,\"name\":\"2024年真题\",\"is_unlock\":1}]}}}");
        // One group holding question ids 21 and 22, which the paper screen then asks for.
        LocalServer.answer("/qbox_api/v1/paper/get_paper", "{\"status\":{\"code\":0},\"data\":{\"paper_info\":{\"type\":1,\"answer_time\":60},"
                + "\"question_list\":{\"group_list\":[{\"question_id_list\":[21,22]}]}}}");
        LocalServer.answer("/qbox_api/v1/question/get_question_list", "{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":21,\"qType\":0,\"topicList\":[{\"id\":21,\"qtype\":0,\"content\":\"会计要素有几项\",\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"六项\"},{\"id\":2,\"seq\":\"B\",\"content\":\"五项\"}]}]},"
                + "{\"id\":22,\"qType\":0,\"topicList\":[{\"id\":22,\"qtype\":0,\"content\":\"借贷记账法\",\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"有借必有贷\"}]}]}]}");
        com.zaltenex.newclass.studycenter.productlist.ProductOtherTypeNoPhaseListActivity product = ScreenText.open(
                com.zaltenex.newclass.studycenter.productlist.ProductOtherTypeNoPhaseListActivity.class,
                host -> com.zaltenex.newclass.studycenter.productlist.ProductOtherTypeNoPhaseListActivity.start(host, 71, 2, 31, 9));
        ScreenText.layout(product);
        ScreenText.row(product.findViewById(R.id.product_live_or_mokao_recycler_view), "2023年真题").performClick();

        // J21: the paper opens with its title, timer and first question.
        com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity paper =
                next(product, com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity.class);
        java.util.List<String> shown = ScreenText.texts(paper.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("六项"));
        assertTrue(shown.toString(), shown.contains("2023年真题"));
        // The paper id sent comes from the clicked row, 2023年真题 with paper_id 501.
        assertEquals("501", LocalServer.last("/qbox_api/v1/paper/get_paper").getRequestUrl().queryParameter("paper_id"));
    }

    @Test
    public void paragraphHomeworkOpensOnItsFirstQuestion() throws InterruptedException {
        com.velrono.data.db.DatabaseManager.getInstance().getHomeworkDao().deleteAll();
        // Three questions of different types: a single choice (qType 0), a multiple choice (qType
        // 1) and a fill-blank (qType 4).
        LocalServer.answer("/homework/get_question_list", "{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":31,\"qType\":0,\"topicList\":[{\"id\":31,\"qId\":31,\"qtype\":0,\"content\":\"收入确认的条件\",\"optionList\":[{\"id\":1,\"seq\":\"A\",\"content\":\"控制权转移\"},{\"id\":2,\"seq\":\"B\",\"content\":\"签订合同\"}]}]},"
                + "{\"id\":32,\"qType\":1,\"topicList\":[{\"id\":32,\"qId\":32,\"qtype\":1,\"content\":\"费用的特征\",\"optionList\":[{\"id\":3,\"seq\":\"A\",\"content\":\"经济利益流出\"},{\"id\":4,\"seq\":\"B\",\"content\":\"日常活动形成\"}]}]},"
                + "{\"id\":33,\"qType\":4,\"topicList\":[{\"id\":33,\"qId\":33,\"qtype\":4,\"content\":\"利润=收入-____\",\"optionList\":[{\"id\":5,\"seq\":\"A\",\"content\":\"费用\"}]}]}]}");
        // The submit reply marks 31 and 33 with isRight 2 and 32 with isRight 1, and gives one
        // knowledge point with knowWell 1.
        LocalServer.answer("/taskwork/submit_homework", "{\"status\":{\"code\":0},\"data\":{\"answer_detail\":["
                + "{\"questionId\":31,\"topicId\":31,\"isRight\":2},{\"questionId\":32,\"topicId\":32,\"isRight\":1},{\"questionId\":33,\"topicId\":33,\"isRight\":2}],"
                + "\"knowledgesList\":[{\"title\":\"收入\",\"knowWell\":1}]}}");
        // J20: the paragraph quiz a video starts (question type 4, the cloud-school source), on its first question.
        com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity quiz = ScreenText.open(
                com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity.class,
                host -> com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity.launch(host, 101, 1,
                        new ArrayList<>(Arrays.asList(31L, 32L, 33L)), 5L, 0, 0, 0, 0, 0, 1, 2, 4, false));
        ScreenText.layout(quiz);
        // The first-time guide pop-up is dismissed so it does not cover the options.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        java.util.List<String> shown = ScreenText.texts(quiz.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("控制权转移"));
        assertEquals("31,32,33", LocalServer.last("/homework/get_question_list").getRequestUrl().queryParameter("question_ids"));

        // A single choice, two choices of a multiple-choice question, and the blank; then 提交.
        option(quiz, "控制权转移").performClick();
        androidx.viewpager.widget.ViewPager pager = quiz.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        ScreenText.layout(quiz);
        option(quiz, "经济利益流出").performClick();
        option(quiz, "日常活动形成").performClick();
        // The row is looked up again after the second click, which checks that picking B kept A
        // selected.
        assertTrue(option(quiz, "经济利益流出").findViewById(R.id.option_checkbox).isSelected());
        pager.setCurrentItem(2, false);
        ScreenText.layout(quiz);
        ((android.widget.EditText) quiz.findViewById(R.id.question_option_fill_view)).setText("费用");
        quiz.findViewById(R.id.right_text).performClick();
        ScreenText.idle();
        String sent = LocalServer.last("/taskwork/submit_homework").getBody().readUtf8();
        // The multiple choice sends both letters in one list, A and B, between the single choice
        // and the blank.
        assertTrue(sent, sent.contains(java.net.URLEncoder.encode("[{\"answer\":[\"A\"],\"questionId\":31,\"topicId\":31},"
                + "{\"answer\":[\"A\",\"B\"],\"questionId\":32,\"topicId\":32},{\"answer\":[\"费用\"],\"questionId\":33,\"topicId\":33}]", java.nio.charset.StandardCharsets.UTF_8)));

        // The report: each question's result beside its number, the knowledge points beside theirs.
        ScreenText.layout(quiz);
        android.view.ViewGroup results = quiz.findViewById(R.id.list_answer_result_view);
        // Question 31 came back with isRight 2 and shows 正确. Question 32, with isRight 1, shows 错误
        // on the next line.
        assertEquals(Arrays.asList("随堂测习题1", "正确"), ScreenText.texts(ScreenText.row(results, "随堂测习题1")));
        assertEquals(Arrays.asList("随堂测习题2", "错误"), ScreenText.texts(ScreenText.row(results, "随堂测习题2")));
        // knowWell 1 is shown as 已掌握 beside its point's title.
        assertEquals(Arrays.asList("收入", "已掌握"), ScreenText.texts(ScreenText.row((android.view.ViewGroup) quiz.findViewById(R.id.knowledge_points_list), "收入")));
        View title = ScreenText.row(results, "随堂测习题1").findViewById(R.id.title);
        // Equal tops put the question label and its result on one line.
        assertEquals(title.getTop(), ScreenText.row(results, "随堂测习题1").findViewById(R.id.answer_result).getTop());
        // The answers are kept in their questions' rows (the thread that saves them once ended the app).
        CSProStudyScreensTest.await(() -> CSProStudyScreensTest.savedAnswer(33) != null);
        assertTrue(CSProStudyScreensTest.savedAnswer(33).contains("费用"));

        // 查看解析: the first question's analysis with 纠错 and 分享, and its FAQ with 提问 and the empty note.
        assertTrue(ScreenText.click(quiz.getWindow().getDecorView(), "查看解析"));
        ScreenText.layout(quiz);
        shown = ScreenText.texts(quiz.findViewById(R.id.analyze_view));
        // With no analysis text in the data, the analysis section shows 暂无解析 next to its 纠错 and 分享
        // actions.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("暂无解析", "纠错", "分享")));
        shown = ScreenText.texts(quiz.findViewById(R.id.faq_view));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("提问", "暂无相关问答")));
    }

    @Test
    public void aProductsRecordedLessonsListAndALessonsInfo() {
        LocalServer.answer("/mobile/v2/lessons/all_lists", LESSONS);
        // Only lesson 2 has homework (questions 13 and 14), so its info page is expected to show
        // the homework row.
        LocalServer.answer("/homework/get_homework_by_lesson_ids", "{\"status\":{\"code\":0},\"data\":{\"2\":[13,14]}}");
        // The material's size of 2048 bytes is expected to show as 2.00KB (2048 / 1024 = 2.00).
        LocalServer.answer("/mobile/v2/lessons/details", "{\"status\":{\"code\":0},\"data\":{\"lesson_id\":2,"
                + "\"material\":{\"id\":71,\"name\":\"第二讲讲义\",\"fileFormat\":\"pdf\",\"size\":2048,\"status\":1}}}");
        // J22: a product's recorded lessons page, as the mock-exam and product screens open it.
        com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity records = ScreenText.open(
                com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity.class,
                host -> com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity.start(host, 101, 31, 9));
        ScreenText.layout(records);

        RecyclerView lessons = records.findViewById(R.id.frg_product_record_list_recycler_view);
        assertTrue(ScreenText.texts(lessons).toString(), ScreenText.texts(lessons).contains("基础精讲"));
        // This call only requires that lesson 1's row exists; lesson 2's row is the one clicked.
        ScreenText.row(lessons, "第一讲 总论");
        ScreenText.row(lessons, "第二讲 资产").performClick();

        // The lesson's info page: its title and its homework (the lesson has homework), evaluation, ask and lecture-notes rows.
        com.zaltenex.newclass.studycenter.lessoninfo.RecordLessonInfoActivity info =
                next(records, com.zaltenex.newclass.studycenter.lessoninfo.RecordLessonInfoActivity.class);
        ScreenText.layout(info);
        java.util.List<String> shown = ScreenText.texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("第二讲 资产", "作业", "评价", "提问", "资料", "2.00KB")));
        // Material status 1 with nothing downloaded shows the download action.
        assertEquals("下载", ((android.widget.TextView) info.findViewById(R.id.record_lesson_info_material_download_status_view)).getText().toString());
        info.findViewById(R.id.record_lesson_info_homework_layout).performClick();
        assertEquals(OldQuestionAnswerActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The homework lookup asked only for the clicked lesson, id 2.
        assertEquals("2", LocalServer.last("/homework/get_homework_by_lesson_ids").getRequestUrl().queryParameter("lesson_ids"));
    }

    @Test
    public void aProductsNewAndGiftLessonsHaveTheirVersionTabs() {
        // Both a new list and an old list are given, so the page is expected to build one tab for
        // each.
        LocalServer.answer("/mobile/v2/lessons/all_lists", "{\"status\":{\"code\":0},\"data\":{\"course\":{\"name\":\"基础精讲\"},"
                + "\"new\":[{\"lesson_id\":1,\"title\":\"第一讲 总论\"}],\"old\":[{\"lesson_id\":4,\"title\":\"旧第一讲\"}]}}");
        com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity records = ScreenText.open(
                com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity.class,
                host -> com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity.start(host, 102, 31, 9));
        ScreenText.layout(records);
        // The same groups as the recorded course's version switch: the newest lessons, then the gift ones.
        assertEquals("[最新版, 赠送版]", ScreenText.texts(records.findViewById(R.id.product_record_list_tab_layout)).toString());
    }

    @Test
    public void aProductWithNoLessonsSaysSo() {
        // Nothing is queued for the lessons path, and the page must show its empty view and
        // notice.
        com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity records = ScreenText.open(
                com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity.class,
                host -> com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity.start(host, 101, 31, 9));
        ScreenText.layout(records);
        assertTrue(records.findViewById(R.id.product_record_list_empty_view).isShown());
        assertTrue(ScreenText.texts(records.getWindow().getDecorView()).contains("当前班次无讲信息"));
    }

    @Test
    public void aCourseWithoutHomeworkSaysNoneWasSent() {
        LocalServer.answer("/mobile/v2/lessons/all_lists", "{\"status\":{\"code\":0},\"data\":{\"new\":[{\"lesson_id\":3,\"title\":\"第三讲 负债\",\"lessonType\":1}]}}");
        // J16 opened without lessons loads the course's own.
        HomeworkListActivity homework = ScreenText.open(HomeworkListActivity.class, host -> HomeworkListActivity.start(host, null, 101, 9));
        ScreenText.layout(homework);
        assertTrue(ScreenText.texts(homework.getWindow().getDecorView()).contains("老师暂未下发作业"));
    }

    @Test
    public void aSavedRecordOnTheEmptyListKeepsItsNotice() {
        // J16 opened with no lessons: an answer screen saves its record, then the notice is tapped.
        HomeworkListActivity homework = ScreenText.open(HomeworkListActivity.class, host -> HomeworkListActivity.start(host, new ArrayList<>(), 101, 9));
        // The save-record broadcast and the tap on the notice must leave the notice in place, and
        // the last assertion shows neither one requested lessons.
        homework.sendBroadcast(new Intent("action_save_quetion_record"));
        homework.findViewById(R.id.rl_no_data).performClick();
        ScreenText.layout(homework);
        assertTrue(ScreenText.texts(homework.getWindow().getDecorView()).contains("老师暂未下发作业"));
        assertEquals(null, LocalServer.last("/mobile/v2/lessons/all_lists"));
    }

    @Test
    public void noWrongQuestionsSaysSo() {
        // J18 with no wrong answers on the server.
        WrongCollectActivity wrong = ScreenText.open(WrongCollectActivity.class,
                host -> WrongCollectActivity.start(host, new ArrayList<>(Arrays.asList(101, 102)), 9));
        ScreenText.layout(wrong);
        assertTrue(ScreenText.texts(wrong.getWindow().getDecorView()).contains("你还没有做错的作业呢，棒棒哒~"));
    }

    @Test
    public void aLessonWithoutQuestionsSaysThereIsNoHomework() {
        // J19 for a lesson whose homework the server does not give.
        OldQuestionAnswerActivity answer = ScreenText.open(OldQuestionAnswerActivity.class,
                host -> OldQuestionAnswerActivity.start(host, 101, 1, null, 0L, 0, 1, 1, 9));
        ScreenText.layout(answer);
        assertTrue(ScreenText.texts(answer.getWindow().getDecorView()).contains("暂无相关作业"));
    }

    @Test
    public void aSavedAnswerThatIsNotAListLeavesTheAnswerEmpty() {
        // J19's analysis of a choice question whose last answer was saved as a bare value.
        com.velrono.data.server.entity.QuestionAnswerDetail detail = new com.velrono.data.server.entity.QuestionAnswerDetail();
        // A bare value rather than a list is not read as an answer, so answerStr stays empty.
        detail.last_answer = "A";
        com.zaltenex.newclass.studycenter.homework.widget.QuestionAnswerView.parseAnswerStr(detail);
        assertEquals("", detail.answerStr);
    }

    @Test
    public void aParagraphQuizThatFailsToLoadOffersARetry() {
        // A 500 status makes the question load fail, bringing up the error view.
        LocalServer.answer("/homework/get_question_list", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        // J20: the error view, and a tap on it asks again.
        com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity quiz = ScreenText.open(
                com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity.class,
                host -> com.zaltenex.newclass.studycenter.homework.activity.QuestionAnswerActivity.launch(host, 101, 1,
                        new ArrayList<>(Arrays.asList(31L, 32L)), 5L, 0, 0, 0, 0, 0, 1, 1, 4, false));
        ScreenText.layout(quiz);
        android.view.View error = quiz.findViewById(R.id.rl_no_data);
        assertTrue(error.isShown() && error.getHeight() > 0);
        assertTrue(ScreenText.texts(error).contains("加载失败，点击重试"));
        // Counting requests before the tap lets the check below prove the tap sent at least one
        // new one.
        int asked = LocalServer.requests().size();
        error.performClick();
        ScreenText.layout(quiz);
        assertTrue(LocalServer.requests().size() > asked);
    }

    @Test
    public void aBlankLeftEmptyKeepsTheLaterBlanksInTheirPlaces() {
        // Three options with question type 4 give three blanks. Leaving the middle one empty must
        // keep a "" in its place, so 负债 stays third.
        com.velrono.data.server.entity.Homework.Topic topic = new com.velrono.data.server.entity.Homework.Topic();
        topic.optionList = Arrays.asList(new com.velrono.data.server.entity.Homework.Option(),
                new com.velrono.data.server.entity.Homework.Option(), new com.velrono.data.server.entity.Homework.Option());
        com.zaltenex.newclass.studycenter.homework.widget.QuestionOptionView blanks =
                new com.zaltenex.newclass.studycenter.homework.widget.QuestionOptionView(Robolectric.buildActivity(Activity.class).setup().get());
        blanks.setOptions(topic, 4);
        ((android.widget.EditText) blanks.getChildAt(0).findViewById(R.id.question_option_fill_view)).setText("资产");
        ((android.widget.EditText) blanks.getChildAt(2).findViewById(R.id.question_option_fill_view)).setText("负债");
        assertEquals(Arrays.asList("资产", "", "负债"), blanks.getAnswers());
    }

    @Test
    public void aPapersClockCountsUpFromZero() {
        // J21's clock, started at zero as a new paper starts it.
        com.zaltenex.newclass.studycenter.homework.HomeworkTimer clock = new com.zaltenex.newclass.studycenter.homework.HomeworkTimer();
        clock.start();
        // Idling the main looper three seconds of virtual time advances the timer without real
        // waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Three elapsed seconds from zero are formatted as hours, minutes and seconds, two digits
        // each.
        assertEquals("00:00:03", clock.getFormattedTime());
    }

    @Test
    public void anEmptyPaperSaysThereAreNoQuestions() {
        // An empty group list means the paper has no question ids to load.
        LocalServer.answer("/qbox_api/v1/paper/get_paper", "{\"status\":{\"code\":0},\"data\":{\"paper_info\":{\"type\":1,\"answer_time\":60},\"question_list\":{\"group_list\":[]}}}");
        // J21 for a paper with no questions.
        com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity paper = ScreenText.open(
                com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity.class,
                host -> com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity.startWithProduct(host, 0, 0, 501, 71, 9, 1, 2, "2023年真题"));
        ScreenText.layout(paper);
        assertTrue(ScreenText.texts(paper.getWindow().getDecorView()).contains("暂无相关作业"));
    }
}
