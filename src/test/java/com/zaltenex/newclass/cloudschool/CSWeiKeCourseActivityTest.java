/*
 * Robolectric tests for the micro-course screens: the chapter tree, a part's knowledge-point list,
 * the collected-points list and the chapter download list. Shared JSON fixtures feed several
 * screens. COURSE serves both the course tree and the screen that opens the downloads, and POINTS
 * serves both the part list and the collection list. Each open helper starts a screen from a host
 * activity with fixed ids, and tests check the request's query parameter against those ids. next()
 * reads the next launched intent and checks its target class. Tests that register no answer check
 * each screen's empty message.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CSWeiKeChapterBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** U26, U27, U29, U30: a micro-course's chapter tree, a part's knowledge points, the collected points, chapter downloads. */
@RunWith(RobolectricTestRunner.class)
public class CSWeiKeCourseActivityTest {

    /**
     * Chapter 81 has two parts: part 91 is finished with task progress 1 of 2, and part 92 has a
     * paper with status 0. Chapter 82 has no parts. Chapter rows render complete/count, for
     * example "1/2" and "0/1".
     */
    private static final String COURSE = "{\"status\":{\"code\":0},\"data\":["
            + "{\"chapter_id\":81,\"title\":\"Chapter 1\",\"complete\":1,\"count\":2,\"part\":["
            + "{\"part_id\":91,\"title\":\"Part 1.1\",\"is_finished\":2,\"task\":{\"complete\":1,\"count\":2}},"
            + "{\"part_id\":92,\"title\":\"Part 1.2\",\"paper\":{\"paper_num\":1,\"status\":0}}]},"
            + "{\"chapter_id\":82,\"title\":\"Chapter 2\",\"complete\":0,\"count\":1,\"part\":[]}]}";
    /**
     * Point A carries status 2, collection 1, high_frequency 2 and a lesson_id; its row shows the
     * 高频, 视频, 已收藏 and 已学习 tags. Point B has only ids and a title, so its row shows the title
     * alone.
     */
    private static final String POINTS = "[{\"task_id\":601,\"knowledge_id\":701,\"lesson_id\":801,\"title\":\"Point A\","
            + "\"status\":2,\"collection\":1,\"knowledge\":{\"knowledge_id\":701,\"title\":\"Point A\",\"high_frequency\":2}},"
            + "{\"task_id\":602,\"knowledge_id\":702,\"title\":\"Point B\",\"knowledge\":{\"knowledge_id\":702,\"title\":\"Point B\"}}]";

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    /**
     * Starts the course screen with 5 as the micro-course id (checked as weike_id), then 3, 41 and
     * the unit name.
     */
    private static CSWeiKeCourseActivity openCourse() {
        Activity host = Screens.host();
        CSWeiKeCourseActivity.start(host, 5, 3, 41, "Unit W");
        return Screens.open(host, CSWeiKeCourseActivity.class);
    }

    /**
     * Pops the intent the activity last launched and asserts its component class. It is returned
     * so that callers can read its extras.
     */
    private static Intent next(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Native graphics mode makes text really render, which the ScreenText readability checks on
     * the status tags depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCourseShowsItsChaptersAndAPartOpensItsPoints() {
        LocalServer.answer("/uc/v2/study_plan/weike_course", COURSE);

        CSWeiKeCourseActivity activity = openCourse();

        assertEquals("5", LocalServer.last("/weike_course").getRequestUrl().queryParameter("weike_id"));
        ExpandableListView tree = activity.findViewById(R.id.cs_weike_act_expand_list_view);
        assertTrue(Screens.rowsHaveHeight(tree));
        assertEquals("Chapter 1|1/2", Screens.texts(tree.getChildAt(0)));
        // Only the first "|" segment of a part row is compared, since the rest of that row's text
        // is not fixed here.
        assertEquals("Part 1.1", Screens.texts(tree.getChildAt(1)).split("\\|")[0]);
        assertEquals("Part 1.2", Screens.texts(tree.getChildAt(2)).split("\\|")[0]);
        // a finished part's tag and a pending paper's read on their placeholders
        ScreenText.assertReadable(ScreenText.inSight(tree.getChildAt(1), "已完成"));
        ScreenText.assertReadable(ScreenText.inSight(tree.getChildAt(2), "未做题"));
        assertEquals("Chapter 2|0/1", Screens.texts(tree.getChildAt(3)));

        // Flat position 2 is Part 1.2. The click must open the knowledge list with that part bean
        // (part_id 92) and the id of its chapter, 81.
        tree.performItemClick(tree.getChildAt(2), 2, 0);
        Intent points = next(activity, CSWeiKeKnowledgeListActivity.class);
        assertEquals(92, (int) ((CSWeiKeChapterBean.CSWeiKeChapterPartBean) points.getSerializableExtra("extra_part_bean")).part_id);
        assertEquals(81, points.getIntExtra("extra_chapter_id", 0));
    }

    @Test
    public void aUnitWithoutCourseSaysSo() {
        // No weike_course answer is registered, so the loading status view shows the no-course
        // message.
        CSWeiKeCourseActivity activity = openCourse();

        assertTrue(Screens.texts(activity.findViewById(R.id.cs_weike_act_loading_status_view)).contains("当前单元无微课班信息"));
    }

    /**
     * The part bean is built in code rather than parsed. Its part_id 91 is what the part_task_list
     * request must carry, and 5, 81 and 41 are passed as the remaining start arguments.
     */
    private static CSWeiKeKnowledgeListActivity openPart() {
        CSWeiKeChapterBean.CSWeiKeChapterPartBean part = new CSWeiKeChapterBean.CSWeiKeChapterPartBean();
        part.part_id = 91;
        part.title = "Part 1.1";
        Activity host = Screens.host();
        CSWeiKeKnowledgeListActivity.start(host, part, 5, 81, 41);
        return Screens.open(host, CSWeiKeKnowledgeListActivity.class);
    }

    @Test
    public void aPartListsItsPointsAndItsPaperAndAPointOpensItsStudy() {
        // The data wraps POINTS as task_list and adds a paper. The list then has three children:
        // the two points, then the paper row with the 未做题 tag.
        LocalServer.answer("/uc/v2/study_plan/part_task_list", "{\"status\":{\"code\":0},\"data\":{\"task_list\":" + POINTS
                + ",\"paper\":{\"paper_id\":901,\"title\":\"Part test\"}}}");

        CSWeiKeKnowledgeListActivity activity = openPart();

        assertEquals("91", LocalServer.last("/part_task_list").getRequestUrl().queryParameter("part_id"));
        RecyclerView list = activity.findViewById(R.id.cs_weike_knowledge_recycler_view);
        assertEquals(3, list.getChildCount());
        assertTrue(Screens.rowsHaveHeight(list));
        assertEquals("Point A|高频|视频|已收藏|已学习", Screens.texts(list.getChildAt(0)));
        assertEquals("Point B", Screens.texts(list.getChildAt(1)));
        assertEquals("Part test|未做题", Screens.texts(list.getChildAt(2)));

        // Clicking Point B, the second row, must open the detail screen positioned at index 1 of
        // the part's points.
        list.getChildAt(1).performClick();
        assertEquals(1, next(activity, CSWeiKeKnowledgeDetailActivity.class).getIntExtra("cs_weike_start_position", -1));
    }

    @Test
    public void aPartWithoutPointsSaysSo() {
        CSWeiKeKnowledgeListActivity activity = openPart();

        assertTrue(Screens.texts(activity.findViewById(R.id.cs_weike_knowledge_list_loading_view)).contains("当前节下无知识点任务"));
    }

    private static CSWeiKeKnowledgeCollectionListActivity openCollection() {
        Activity host = Screens.host();
        CSWeiKeKnowledgeCollectionListActivity.start(host, 5);
        return Screens.open(host, CSWeiKeKnowledgeCollectionListActivity.class);
    }

    @Test
    public void theCollectedPointsAreListedAndEditModeSelectsThem() {
        // Here POINTS is the data itself, with no paper, so the list has exactly two rows.
        LocalServer.answer("/uc/v2/study_plan/collection_task_list", "{\"status\":{\"code\":0},\"data\":" + POINTS + "}");

        CSWeiKeKnowledgeCollectionListActivity activity = openCollection();

        RecyclerView list = activity.findViewById(R.id.cs_weike_knowledge_collection_list_recycler_view);
        assertEquals(2, list.getChildCount());
        assertTrue(Screens.rowsHaveHeight(list));
        assertEquals("Point A", Screens.texts(list.getChildAt(0)).split("\\|")[0]);
        assertEquals("Point B", Screens.texts(list.getChildAt(1)).split("\\|")[0]);

        // 删除 in the title bar enters selection mode. Selecting one row shows the bottom bar and
        // enables btn_option_2.
        Screens.click(activity.findViewById(R.id.title_bar), "删除");
        list.getChildAt(1).performClick();
        Screens.layout(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cs_weike_knowledge_collection_list_bottom_bar).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_option_2).isEnabled());
    }

    @Test
    public void noCollectedPointsSaysSo() {
        CSWeiKeKnowledgeCollectionListActivity activity = openCollection();

        assertTrue(Screens.texts(activity.findViewById(R.id.cs_weike_knowledge_collection_list_loading_view)).contains("暂无收藏"));
    }

    /**
     * Both answers are registered before the course opens. The course's download view launches the
     * download list, and that intent is replayed through a full setup() and laid out. The chapter
     * task list answer uses camelCase keys such as partId and taskId.
     */
    private static CSChapterKnowledgeDownloadListActivity openDownloads() {
        LocalServer.answer("/uc/v2/study_plan/weike_course", COURSE);
        LocalServer.answer("/uc/v2/study_plan/chapter_task_list", "{\"status\":{\"code\":0},\"data\":[{\"partId\":91,"
                + "\"title\":\"Part 1.1\",\"task_list\":[{\"taskId\":601,\"knowledgeId\":701,\"lessonId\":801,\"title\":\"Point A\","
                + "\"status\":2},{\"taskId\":602,\"knowledgeId\":702,\"lessonId\":802,\"title\":\"Point B\",\"status\":0}]}]}");
        CSWeiKeCourseActivity course = openCourse();
        course.findViewById(R.id.cs_weike_act_download_view).performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        return Screens.layout(org.robolectric.Robolectric.buildActivity(CSChapterKnowledgeDownloadListActivity.class, intent).setup().get());
    }

    @Test
    public void theCourseDownloadButtonListsTheFirstChaptersPoints() {
        CSChapterKnowledgeDownloadListActivity activity = openDownloads();

        // The download list is asked for chapter 81, the first chapter in COURSE.
        assertEquals("81", LocalServer.last("/chapter_task_list").getRequestUrl().queryParameter("chapter_id"));
        ExpandableListView list = activity.findViewById(R.id.cs_chapter_knowledge_list_view);
        assertTrue(Screens.rowsHaveHeight(list));
        assertEquals("Chapter 1", Screens.texts(list.getChildAt(0)));
        // Point A's status 2 shows as 已学习, and Point B's status 0 shows as 未开始. Chapter 2 follows
        // as a group with no children.
        assertEquals("Point A|已学习", Screens.texts(list.getChildAt(1)));
        assertEquals("Point B|未开始", Screens.texts(list.getChildAt(2)));
        assertEquals("Chapter 2", Screens.texts(list.getChildAt(3)));
    }

    @Test
    public void downloadingWithoutANetworkSaysSo() {
        CSChapterKnowledgeDownloadListActivity activity = openDownloads();
        Screens.click(activity.findViewById(R.id.title_bar), "下载");
        ExpandableListView list = activity.findViewById(R.id.cs_chapter_knowledge_list_view);
        // Point B is selected in download mode, and only then is the active network cleared. The
        // toast therefore comes from the network check made when 下载 is tapped.
        list.getChildAt(2).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Screens.click(activity.findViewById(R.id.rlyt_bottom_bar), "下载");

        assertEquals("当前无网络...", ShadowToast.getTextOfLatestToast());
    }
}
