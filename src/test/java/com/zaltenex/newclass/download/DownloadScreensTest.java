/*
 * Drives the download screens end to end under Robolectric. It covers adding CS Pro downloads, the
 * offline centre, CS Pro video lists, the downloading queue, recorded-course lessons and
 * cloud-school tasks. Each test starts from an empty DownloadManager and cleared DAO tables, with
 * user 31 signed in to LocalServer, which serves three small videos. Helpers write the database
 * rows and queue downloads the way the app's own screens do, then wait for the manager's status.
 * Activities are then launched from those rows, their laid-out list children are read, rows are
 * tapped, and the intents they start are checked. The static helpers measure and lay out a
 * 1080×1920 window so list rows exist and have a size, and drive the title bar's right word into
 * edit mode.
 */
package com.zaltenex.newclass.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.halzhang.android.download.DownloadManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonRelation;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.download.CSProDownloadTask;
import com.zaltenex.newclass.download.activity.AddDownloadActivity;
import com.zaltenex.newclass.download.activity.CSProDownloadActivity;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.cloudschool.Screens;
import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.utils.StoragePathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** The download screens: add downloads, the offline centre, CS Pro downloads and the downloading queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class DownloadScreensTest {

    /** The app's preferences are reached through BaseApplication; its local store and the e-book SDK start as HqApp starts them. */
    public static class TestApp extends com.zaltenex.newclass.base.BaseApplication {
        @Override
        public void onCreate() {
            // The base application runs first; the local store and e-book SDK are set up only
            // after it.
            super.onCreate();
            com.zaltenex.newclass.storage.QaDatabase.init(this);
            com.zaltenex.android.ebookviewsdk.EBookSDKController.getInstance().init(this);
        }
    }

    /**
     * The Robolectric application, used for storage directories and system services.
     */
    private Application app;
    private DownloadManager manager;
    /**
     * Base URL of the local server; every download path and pak_url is appended to it.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        url = LocalServer.start();
        // User 31 is also the user id the helpers stamp on goods, lessons, relations and saved
        // courses.
        LocalServer.signIn(31, "pass-31");
        app = RuntimeEnvironment.getApplication();
        QaPreferences.getInstance().setDownloadType(true);
        manager = DownloadManager.getInstance(app);
        manager.setWifiOnly(false);
        // the database files outlive a test: start from none
        for (com.halzhang.android.download.DownloadTask task : manager.getAllTasks()) {
            manager.delete(task.id);
        }
        // These are the tables the helpers below fill: CS Pro videos, lessons, lesson relations,
        // user goods and cloud-school detail tasks.
        DatabaseManager.getInstance().getCSProVideoDao().deleteAll();
        DatabaseManager.getInstance().getLessonDao().deleteAll();
        DatabaseManager.getInstance().getLessonRelationDao().deleteAll();
        DatabaseManager.getInstance().getUserGoodsDao().deleteAll();
        DatabaseManager.getInstance().getDetailTaskDao().deleteAll();
        // The bodies are 11, 20 and 5 bytes long, which adds up to the "36 B" the storage line and
        // the cloud-school card show when all three are downloaded.
        LocalServer.answer("/v/1.mp4", "first video");
        LocalServer.answer("/v/2.mp4", "second video, longer");
        LocalServer.answer("/v/3.mp4", "third");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void addDownloadsQueuesTheChosenVideosAndOpensTheOfflineCentre() throws Exception {
        ArrayList<CSProDownloadTask.DownloadInfo> infos = new ArrayList<>();
        // Both videos belong to goods 7 and differ only by resource id, path and title.
        infos.add(info(7, "Tax goods", 101, "/v/1.mp4", "Lesson one", "2026-12-01"));
        infos.add(info(7, "Tax goods", 102, "/v/2.mp4", "Lesson two", "2026-12-01"));
        Activity host = host();
        AddDownloadActivity.start(host, 1, infos);
        // started reads the intent the host recorded and builds the screen from it, so the screen
        // gets the extras start put there.
        Activity activity = started(host, AddDownloadActivity.class);

        RecyclerView list = activity.findViewById(R.id.course_record_download_frg_recycler_view);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("Lesson one", text(rows.get(0), R.id.item_course_record_download_title_view));
        assertEquals("Lesson two", text(rows.get(1), R.id.item_course_record_download_title_view));

        // Select-all first, then start, queues every listed video at once.
        activity.findViewById(R.id.course_record_download_select_total_cbx).performClick();
        activity.findViewById(R.id.course_record_download_start_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // CS Pro videos are queued under the video/cspro mime type, so this count covers only this
        // screen's downloads.
        List<com.halzhang.android.download.DownloadTask> tasks = manager.getTasks("video/cspro");
        assertEquals(2, tasks.size());
        for (com.halzhang.android.download.DownloadTask task : tasks) {
            waitDone(task.id);
        }
        // Confirms the second download really reached the server at its own path.
        assertEquals("/v/2.mp4", LocalServer.last("/v/2.mp4").getPath());
        // Advances the main looper's clock two seconds, so delayed posts that refresh the rows can
        // run before they are read again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        rows = rows(list);
        assertEquals("已缓存", text(rows.get(0), R.id.item_course_record_download_status_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.course_record_download_tab_badger).getVisibility());

        // everything is queued now: select-all has nothing left to select
        CheckBox all = activity.findViewById(R.id.course_record_download_select_total_cbx);
        // Unchecking first makes the click check the box, which takes the select-all path. With
        // nothing left unqueued, that path shows the toast.
        all.setChecked(false);
        all.performClick();
        assertEquals("当前全选不能生效！", ShadowToast.getTextOfLatestToast());

        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        // The title bar's right word leads to the offline centre.
        rightView(titleBar).performClick();
        assertEquals(AlreadyDownloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineCentreShowsOneCardPerGoodsAndOpensItsVideos() throws Exception {
        // Goods 7 gets two videos and goods 9 one, so the centre should show two cards with counts
        // 2 and 1.
        download(info(7, "Tax goods", 101, "/v/1.mp4", "Lesson one", "2026-12-01"));
        download(info(7, "Tax goods", 102, "/v/2.mp4", "Lesson two", "2026-12-02"));
        download(info(9, "Audit goods", 201, "/v/3.mp4", "Audit one", "2026-12-02"));
        // a phone's shared storage: mounted (Robolectric reports it removed), 16 GB
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The storage line reads the size of these registered blocks as "16 GB" of shared storage;
        // the three downloaded files make up the "36 B".
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                4194304, 4000000, 4000000);

        AlreadyDownloadActivity activity = Robolectric.buildActivity(AlreadyDownloadActivity.class).setup().get();
        List<View> cards = rows(activity.findViewById(R.id.recycler_view));
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        // The title bar must be laid out with a real height, not just present in the hierarchy.
        assertTrue(titleBar.isShown() && titleBar.getHeight() > 0);
        assertEquals("离线下载", titleBar.getTitle().toString());
        assertEquals(activity.getString(R.string.storage_size, "36 B", "16 GB"), text(activity.getWindow().getDecorView(), R.id.tv_storage_info));

        assertEquals(2, cards.size());
        assertEquals("Tax goods", text(cards.get(0), R.id.tv_course_name));
        assertEquals("已下载2", text(cards.get(0), R.id.tv_count));
        assertEquals("Audit goods", text(cards.get(1), R.id.tv_course_name));
        assertEquals("已下载1", text(cards.get(1), R.id.tv_count));
        // The warning stays hidden when anything is downloaded; the next test shows it when
        // nothing is.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_warn).getVisibility());

        // The first card is goods 7, so its click must carry goods id 7.
        cards.get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSProDownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("goods_id", 0));
    }

    @Test
    public void offlineCentreWithNothingDownloadedShowsTheWarning() {
        AlreadyDownloadActivity activity = Robolectric.buildActivity(AlreadyDownloadActivity.class).setup().get();
        // Drains any loading posted during setup before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_warn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.download_content).getVisibility());
    }

    @Test
    public void csProDownloadsListTheVideosOfTheirGoodsOnly() throws Exception {
        download(info(7, "Tax goods", 101, "/v/1.mp4", "Lesson one", "2026-12-01"));
        download(info(7, "Tax goods", 102, "/v/2.mp4", "Lesson two", "2026-12-01"));
        download(info(9, "Audit goods", 201, "/v/3.mp4", "Audit one", "2026-12-02"));

        Activity host = host();
        // Opens goods 7 with a time one day ahead of now.
        CSProDownloadActivity.start(host, 7, "Tax goods", System.currentTimeMillis() + 86400000L);
        Activity activity = started(host, CSProDownloadActivity.class);
        List<View> rows = rows(activity.findViewById(R.id.recycler_view));

        // Only goods 7's two videos are listed; goods 9's video is left out.
        assertEquals(2, rows.size());
        assertEquals("Lesson one", text(rows.get(0), R.id.tv_title));
        assertEquals("Lesson two", text(rows.get(1), R.id.tv_title));
        assertEquals("Tax goods", ((TitleBar) activity.findViewById(R.id.title_bar)).getTitle().toString());

        rows.get(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zaltenex.newclass.cspro.activity.video.CSProVideoPlayActivity.class.getName(),
                play.getComponent().getClassName());
        // 6101 is the category id every info() sets, so the play intent passes the download's
        // category and goods straight through.
        assertEquals(6101, play.getIntExtra("intent_category_id", 0));
        assertEquals(7, play.getIntExtra("intent_goods_id", 0));

        // 管理: a row picks its video, 全选 all of them, 删除 the picked one from the list and the store
        TextView selectAll = activity.findViewById(R.id.tv_select);
        TextView delete = activity.findViewById(R.id.tv_delete);
        manage(activity, "管理", "取消");
        assertEquals("全选", shown(selectAll));
        // Picking one row counts 1; select-all raises it to both; select-all again clears the
        // picks and leaves plain 删除.
        Screens.tap(activity, rows(activity.findViewById(R.id.recycler_view)).get(1));
        assertEquals("删除(1)", shown(delete));
        Screens.tap(activity, selectAll);
        assertEquals("删除(2)", shown(delete));
        assertEquals("取消全选", shown(selectAll));
        Screens.tap(activity, selectAll);
        assertEquals("删除", shown(delete));
        Screens.tap(activity, rows(activity.findViewById(R.id.recycler_view)).get(1));
        // With only the second row picked, delete removes Lesson two.
        Screens.tap(activity, delete);
        rows = waitRows(activity.findViewById(R.id.recycler_view), 1);
        assertEquals("Lesson one", text(rows.get(0), R.id.tv_title));
        assertEquals("删除", shown(delete));
        // The store held three videos (two for goods 7, one for goods 9). After deleting one, the
        // video table and the video/cspro tasks both drop to 2.
        assertEquals(2, DatabaseManager.getInstance().getCSProVideoDao().count());
        assertEquals(2, manager.getTasks("video/cspro").size());
    }

    @Test
    public void aPickedCsProRowWhoseViewIsReusedForAnotherVideoStaysPicked() throws Exception {
        download(info(7, "Tax goods", 101, "/v/1.mp4", "Lesson one", "2026-12-01"));
        download(info(7, "Tax goods", 102, "/v/2.mp4", "Lesson two", "2026-12-01"));
        Activity host = host();
        CSProDownloadActivity.start(host, 7, "Tax goods", System.currentTimeMillis() + 86400000L);
        Activity activity = started(host, CSProDownloadActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView delete = activity.findViewById(R.id.tv_delete);
        manage(activity, "管理", "取消");
        Screens.tap(activity, rows(list).get(0));
        assertEquals("删除(1)", shown(delete));

        // the picked row's view scrolls away and is bound again for the unpicked video
        list.getAdapter().bindViewHolder(list.getChildViewHolder(rows(list).get(0)), 1);
        assertEquals("删除(1)", shown(delete));
    }

    @Test
    public void csProDownloadsOfAGoodsWithNoneSayThereIsNothing() {
        Activity host = host();
        CSProDownloadActivity.start(host, 7, "Tax goods", System.currentTimeMillis() + 86400000L);
        Activity activity = started(host, CSProDownloadActivity.class);

        LoadingDataStatusView empty = activity.findViewById(R.id.iv_empty);
        // No goods 7 video is stored, so the empty view is shown and its visible text includes the
        // empty message.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(allText(empty).contains("暂无下载内容"));
    }

    @Test
    public void downloadingQueueListsTheRunningVideosAndPausesAndResumesThem() throws Exception {
        // One shared unanswered response keeps all three downloads from ever finishing, so each
        // stays running or waiting.
        MockResponse hang = new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        LocalServer.answer("/slow/1.mp4", hang);
        LocalServer.answer("/slow/2.mp4", hang);
        LocalServer.answer("/slow/3.mp4", hang);
        long first = new CSProDownloadTask(info(7, "Tax goods", 101, "/slow/1.mp4", "Lesson one", "d"), null, null, manager)
                .startDownload(StoragePathUtils.getDownloadDir(app));
        long second = new CSProDownloadTask(info(7, "Tax goods", 102, "/slow/2.mp4", "Lesson two", "d"), null, null, manager)
                .startDownload(StoragePathUtils.getDownloadDir(app));
        // Both first downloads must be running (192) before the third is queued, so the third is
        // the one that waits.
        waitStatus(first, 192);
        waitStatus(second, 192);
        // two run at once: a third waits
        new CSProDownloadTask(info(7, "Tax goods", 103, "/slow/3.mp4", "Lesson three", "d"), null, null, manager)
                .startDownload(StoragePathUtils.getDownloadDir(app));

        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_chapter);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("Lesson one", text(rows.get(0), R.id.tv_lesson_name));
        assertEquals("Lesson two", text(rows.get(1), R.id.tv_lesson_name));
        // The third row is the one left waiting.
        ScreenText.assertReadable(ScreenText.inSight(rows.get(2), "等待中"));

        // Tapping the first row pauses only that task (193); the second keeps running.
        list.performItemClick(rows.get(0), 0, first);
        assertEquals(193, manager.getTask(first).status);
        assertEquals(192, manager.getTask(second).status);
        // at 0 bytes, paused or running, a row's bar shows no fill
        rows = rows(list);
        for (View row : rows) {
            assertNoFill(row.findViewById(R.id.pro_download));
        }

        // Outside edit mode the two bottom buttons act on the queue: the second one pauses the
        // still-running task, and the first one resumes both, leaving a zero reason code on each.
        activity.findViewById(R.id.btn_option_2).performClick();
        assertEquals(193, manager.getTask(second).status);
        activity.findViewById(R.id.btn_option_1).performClick();
        assertEquals(0, manager.getTask(first).reasonCode);
        assertEquals(0, manager.getTask(second).reasonCode);

        // With no active network, resuming is refused with a toast instead.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_option_1).performClick();
        assertEquals("当前无网络...", ShadowToast.getTextOfLatestToast());

        // manager: a row picks its task, 全选 all of them, delete the picked one from the queue and the store
        android.widget.Button selectAll = activity.findViewById(R.id.btn_option_1);
        android.widget.Button delete = activity.findViewById(R.id.btn_option_2);
        manage(activity, activity.getString(R.string.manager), "取消");
        assertEquals("全选", shown(selectAll));
        // Delete starts disabled, so its colour is recorded to compare once a row is picked.
        assertTrue(!delete.isEnabled());
        // 删除 is grey while disabled and dark once a row is picked, readable both ways
        int disabled = delete.getCurrentTextColor();
        ScreenText.assertReadable(delete);
        LiveClass.tap(activity, rows(list).get(1));
        assertEquals(activity.getString(R.string.delete_count, 1), shown(delete));
        assertTrue(delete.getCurrentTextColor() != disabled);
        ScreenText.assertReadable(delete);
        Screens.tap(activity, selectAll);
        // Select-all picks all three queued tasks, so the count is 3.
        assertEquals(activity.getString(R.string.delete_count, 3), shown(delete));
        assertEquals("取消全选", shown(selectAll));
        Screens.tap(activity, selectAll);
        assertTrue(!delete.isEnabled());
        LiveClass.tap(activity, rows(list).get(1));
        // With only the second row picked, delete asks for confirmation, and OK removes Lesson
        // two.
        Screens.tap(activity, delete);
        LiveClass.tapInDialog(activity.getString(R.string.ok));
        rows = waitRows(list, 2);
        assertEquals("Lesson one", text(rows.get(0), R.id.tv_lesson_name));
        assertEquals("Lesson three", text(rows.get(1), R.id.tv_lesson_name));
        // The deleted task is gone from the manager. Since setUp emptied it, the three queued
        // tasks drop to exactly 2.
        assertEquals(null, manager.getTask(second));
        assertEquals(2, manager.getAllTasks().size());
    }

    @Test
    public void downloadedRecordedCourseOpensItsLessonsAndPlaysOne() throws Exception {
        Course course = new Course();
        course.course_id = 300;
        course.name = "Tax basics";
        // Two courses of user 31: course 300 holds the default lessons and course 301 the audit
        // lesson.
        StorageManager.getInstance().getCourseStorage().saveCourse(course, 31);
        Course other = new Course();
        other.course_id = 301;
        other.name = "Audit basics";
        StorageManager.getInstance().getCourseStorage().saveCourse(other, 31);
        // Goods 12 is valid for one more day; every lesson relation points at it.
        userGoods(System.currentTimeMillis() + 86400000L);
        lessonDownload(1001, "Lesson A", "/v/1.mp4");
        lessonDownload(1002, "Lesson B", "/v/2.mp4");
        lessonDownload(1003, "Audit lesson", "/v/3.mp4", 301);

        AlreadyDownloadActivity centre = Robolectric.buildActivity(AlreadyDownloadActivity.class).setup().get();
        List<View> cards = rows(centre.findViewById(R.id.recycler_view));
        // All three relations share goods 12, so the centre shows one card counting 3.
        assertEquals("Tax course goods", text(cards.get(0), R.id.tv_course_name));
        assertEquals("已下载3", text(cards.get(0), R.id.tv_count));
        cards.get(0).performClick();
        Activity courses = started(centre, DownloadedCategoryCourseActivity.class);

        List<View> courseRows = rows(courses.findViewById(R.id.recycler_view));
        assertEquals(2, courseRows.size());
        // The course rows are found by name rather than position, and course 300 has two of the
        // three lessons.
        View taxRow = row(courseRows, R.id.tv_course_name, "Tax basics");
        assertEquals("已下载2", text(taxRow, R.id.tv_download_count));
        taxRow.performClick();
        Activity lessons = started(courses, AlreadyDownloadDetailActivity.class);

        ListView list = lessons.findViewById(R.id.list_view);
        List<View> lessonRows = rows(list);
        assertEquals(2, lessonRows.size());
        assertEquals("Lesson A", text(lessonRows.get(0), R.id.tv_lesson_name));
        assertEquals("Lesson B", text(lessonRows.get(1), R.id.tv_lesson_name));
        // Clicking Lesson B passes its lesson id, its course 300 and goods 12 in the play intent.
        list.performItemClick(lessonRows.get(1), 1, 0);
        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(CourseRecordDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1002, play.getIntExtra("extra_enter_play_lesson", 0));
        assertEquals(300, play.getIntExtra("extra_course_id", 0));
        assertEquals(12, play.getIntExtra("extra_goods_id", 0));

        // manager: a finger on a lesson picks it, 全选 all of them, delete the picked one from the list and the store
        android.widget.Button selectAll = lessons.findViewById(R.id.btn_option_1);
        android.widget.Button delete = lessons.findViewById(R.id.btn_option_2);
        manage(lessons, lessons.getString(R.string.manager), lessons.getString(R.string.cancel));
        assertEquals("全选", shown(selectAll));
        LiveClass.tap(lessons, rows(list).get(1));
        assertEquals(lessons.getString(R.string.delete_count, 1), shown(delete));
        Screens.tap(lessons, selectAll);
        assertEquals(lessons.getString(R.string.delete_count, 2), shown(delete));
        assertEquals("取消全选", shown(selectAll));
        Screens.tap(lessons, selectAll);
        assertEquals("删除", shown(delete));
        // Only Lesson B is picked when delete is confirmed.
        LiveClass.tap(lessons, rows(list).get(1));
        Screens.tap(lessons, delete);
        LiveClass.tapInDialog(lessons.getString(R.string.ok));
        lessonRows = waitRows(list, 1);
        assertEquals("Lesson A", text(lessonRows.get(0), R.id.tv_lesson_name));
        // Lesson downloads are queued as video/edu5, so this count drops from 3 to 2.
        assertEquals(2, manager.getTasks("video/edu5").size());

        // the courses: 管理, a row picks its course, 全选 both, 删除 the picked course's lessons
        TextView selectCourses = courses.findViewById(R.id.tv_select);
        TextView deleteCourses = courses.findViewById(R.id.tv_delete);
        manage(courses, "管理", "取消");
        assertEquals("全选", shown(selectCourses));
        Screens.tap(courses, row(rows(courses.findViewById(R.id.recycler_view)), R.id.tv_course_name, "Audit basics"));
        assertEquals("删除(1)", shown(deleteCourses));
        Screens.tap(courses, selectCourses);
        assertEquals("删除(2)", shown(deleteCourses));
        assertEquals("取消全选", shown(selectCourses));
        Screens.tap(courses, selectCourses);
        assertEquals("删除", shown(deleteCourses));
        Screens.tap(courses, row(rows(courses.findViewById(R.id.recycler_view)), R.id.tv_course_name, "Audit basics"));
        // Deleting the audit course removes its one lesson's task, so video/edu5 drops from 2 to
        // 1.
        Screens.tap(courses, deleteCourses);
        courseRows = waitRows(courses.findViewById(R.id.recycler_view), 1);
        assertEquals("Tax basics", text(courseRows.get(0), R.id.tv_course_name));
        assertEquals(1, manager.getTasks("video/edu5").size());
    }

    @Test
    public void downloadedLessonOfAnExpiredGoodsIsNotPlayed() throws Exception {
        // The goods ended a second ago.
        userGoods(System.currentTimeMillis() - 1000L);
        lessonDownload(1001, "Lesson A", "/v/1.mp4");
        lessonDownload(1002, "Lesson B", "/v/2.mp4");
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(1001);
        ids.add(1002);
        Activity host = host();
        // Opens the lessons of goods 12 and course 300 straight from a host, without going through
        // the offline centre.
        AlreadyDownloadDetailActivity.startDetailed(host, ids, 12, 5, 300, "Tax basics", 0, 5);
        Activity lessons = started(host, AlreadyDownloadDetailActivity.class);

        ListView list = lessons.findViewById(R.id.list_view);
        list.performItemClick(rows(list).get(0), 0, 0);
        assertEquals("学习期已到，请重新购买后再观看", ShadowToast.getTextOfLatestToast());
        // The expired goods blocks playback: a toast, and no screen is started.
        assertEquals(null, shadowOf(lessons).getNextStartedActivity());
    }

    @Test
    public void downloadedLessonsAreStillListedAfterTheScreenIsRecreated() throws Exception {
        userGoods(System.currentTimeMillis() + 86400000L);
        lessonDownload(1001, "Lesson A", "/v/1.mp4");
        lessonDownload(1002, "Lesson B", "/v/2.mp4");
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(1001);
        ids.add(1002);
        Activity host = host();
        AlreadyDownloadDetailActivity.startDetailed(host, ids, 12, 5, 300, "Tax basics", 0, 5);
        // Built through a controller so the same screen can be recreated; get() then returns the
        // new instance.
        org.robolectric.android.controller.ActivityController<AlreadyDownloadDetailActivity> lessons =
                Robolectric.buildActivity(AlreadyDownloadDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals(2, rows(lessons.get().findViewById(R.id.list_view)).size());

        // the screen is turned
        lessons.recreate();
        List<View> lessonRows = rows(lessons.get().findViewById(R.id.list_view));
        assertEquals(2, lessonRows.size());
        assertEquals("Lesson A", text(lessonRows.get(0), R.id.tv_lesson_name));
        assertEquals("Lesson B", text(lessonRows.get(1), R.id.tv_lesson_name));
    }

    @Test
    public void aDownloadedLessonWhoseFileWasDeletedIsWatchedOnline() throws Exception {
        userGoods(System.currentTimeMillis() + 86400000L);
        lessonDownload(1001, "Lesson A", "/v/1.mp4");
        long id = DatabaseManager.getInstance().getLessonRelationDao().loadAll().get(0).getLessonDownloadId();
        // Deleting the finished file leaves the task and relation in place, but with nothing on
        // disk.
        new java.io.File(manager.getTask(id).filePath).delete();
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(1001);
        Activity host = host();
        AlreadyDownloadDetailActivity.start(host, ids, 12, 5, 300);
        Activity lessons = started(host, AlreadyDownloadDetailActivity.class);

        ListView list = lessons.findViewById(R.id.list_view);
        list.performItemClick(rows(list).get(0), 0, 0);
        // With no local file, the dialog offers online viewing. The player then gets the lesson id
        // and no url extra.
        ScreenText.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "在线观看");
        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(com.zaltenex.newclass.videov1.VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1001, play.getIntExtra("lid", 0));
        assertEquals(null, play.getStringExtra("url"));
    }

    @Test
    public void aLessonsInfoDownloadsAgainALessonWhoseFileWasDeleted() throws Exception {
        // No user goods are stored for this test.
        lessonDownload(1001, "Lesson A", "/v/1.mp4");
        DBLessonRelation relation = DatabaseManager.getInstance().getLessonRelationDao().loadAll().get(0);
        long first = relation.getLessonDownloadId();
        relation.setLessonWatchStatus(1);
        DatabaseManager.getInstance().getLessonRelationDao().update(relation);
        // The relation keeps its old download id while that task's file is removed.
        new java.io.File(manager.getTask(first).filePath).delete();
        Course course = new Course();
        course.course_id = 300;
        course.category_id = 5;
        Activity host = host();
        com.zaltenex.newclass.studycenter.lessoninfo.RecordLessonInfoActivity.start(host, course,
                DatabaseManager.getInstance().getLessonDao().loadAll().get(0), 12);
        Activity info = started(host, com.zaltenex.newclass.studycenter.lessoninfo.RecordLessonInfoActivity.class);
        info.findViewById(R.id.record_lesson_info_download_layout).performClick();
        // Choosing to download again must queue a new task for the same URL. It gets a different
        // id from the first and finishes.
        ScreenText.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新下载");
        shadowOf(Looper.getMainLooper()).idle();
        long again = manager.getTaskByUrl(url + "/v/1.mp4").id;
        assertTrue(again != first);
        waitDone(again);
    }

    @Test
    public void downloadedCloudSchoolTasksAreReachedFromTheOfflineCentreAndPlay() throws Exception {
        // The phase, units, course and class period must exist before any task is downloaded.
        cloudSchoolPhase();
        schoolTaskDownload(501, "Task one", "/v/1.mp4", 41);
        schoolTaskDownload(502, "Task two", "/v/2.mp4", 41);
        // Units 41 and 42 get two tasks and one, so unit one later lists two rows.
        schoolTaskDownload(503, "Other unit", "/v/3.mp4", 42);

        AlreadyDownloadActivity centre = Robolectric.buildActivity(AlreadyDownloadActivity.class).setup().get();
        List<View> cards = rows(centre.findViewById(R.id.recycler_view));
        // Every other table was cleared in setUp, so the cloud-school card is the only one.
        assertEquals(1, cards.size());
        assertEquals("云私塾", text(cards.get(0), R.id.tv_course_name));
        assertEquals("已下载3", text(cards.get(0), R.id.tv_count));
        // the three files, 11 + 20 + 5 bytes
        assertEquals("36 B", text(cards.get(0), R.id.tv_total_size));
        cards.get(0).performClick();
        Activity phases = started(centre, AllPhaseDownloadedActivity.class);
        List<View> phaseRows = rows(phases.findViewById(R.id.recycler_view));
        assertEquals("Maths", text(phaseRows.get(0), R.id.category_name));
        assertEquals("Phase one", text(phaseRows.get(0), R.id.phase_name));
        // The tap goes to the phase name view itself, not to the row.
        phaseRows.get(0).findViewById(R.id.phase_name).performClick();
        Activity units = started(phases, DownloadedUnitActivity.class);
        List<View> unitRows = rows(units.findViewById(R.id.recycler_view));
        assertEquals(2, unitRows.size());
        assertEquals("Unit one", text(unitRows.get(0), R.id.unit_name));
        unitRows.get(0).performClick();
        Activity activity = started(units, TaskAlreadyDownloadActivity.class);

        ListView list = activity.findViewById(R.id.listview);
        List<View> rows = rows(list);
        // the list's header first, then one row a task
        assertEquals(3, rows.size());
        assertEquals("Task one", text(rows.get(1), R.id.item_title_text));
        assertEquals("Task two", text(rows.get(2), R.id.item_title_text));
        assertEquals(View.GONE, activity.findViewById(R.id.data_failed_view).getVisibility());

        list.performItemClick(rows.get(2), 2, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zaltenex.newclass.videov1.VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(502, play.getIntExtra("taskId", 0));
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").startsWith("file:///"));
    }

    @Test
    public void cloudSchoolUnitWithoutDownloadsShowsTheEmptyView() {
        Activity host = host();
        // Phase 8, unit 41 and class-1 match the ids cloudSchoolPhase uses, but no task was
        // downloaded in this test.
        TaskAlreadyDownloadActivity.start(host, 8, "Unit one", 41, "class-1");
        Activity activity = started(host, TaskAlreadyDownloadActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_failed_view).getVisibility());
    }

    @Test
    public void cloudSchoolUnitOpenedWithoutItsIdsClosesQuietly() {
        org.robolectric.android.controller.ActivityController<TaskAlreadyDownloadActivity> controller =
                Robolectric.buildActivity(TaskAlreadyDownloadActivity.class).create();

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    // ---- helpers ----

    /**
     * What the cloud-school home stores before its phase screen downloads tasks: the category under
     * its second category, the user's course of that second category, the class's phase 8 with its
     * units 41 and 42, and the class's open period.
     */
    private void cloudSchoolPhase() {
        com.velrono.data.server.entity.Category category = new com.velrono.data.server.entity.Category();
        // Category 61 sits under second category 5, the same 5 the course and the stored class
        // info use.
        category.id = 61;
        category.parent_id = 5;
        category.name = "Maths";
        StorageManager.getInstance().getCategoryStorage().insert(java.util.Collections.singletonList(category));
        Course course = new Course();
        course.course_id = 310;
        course.name = "Maths course";
        course.second_category = 5;
        course.second_category_name = "Accounting";
        StorageManager.getInstance().getCourseStorage().saveCourse(course, 31);
        com.velrono.data.db.entity.DBCSCategoryPhase phase = new com.velrono.data.db.entity.DBCSCategoryPhase();
        phase.setPhaseId(8);
        phase.setClassId("class-1");
        phase.setCategoryId(61);
        phase.setPhaseName("Phase one");
        // The phase and both units share one start and end time, and the class info's
        // task_end_time equals that end.
        phase.setStartTime(1704067200000L);
        phase.setEndTime(4102488000000L);
        com.velrono.data.DataManager.getInstance().getDbApi().saveDBCSCategoryPhase(phase);
        List<com.velrono.data.db.entity.DBCSPhaseUnit> units = new ArrayList<>();
        for (int unitId : new int[]{41, 42}) {
            com.velrono.data.db.entity.DBCSPhaseUnit unit = new com.velrono.data.db.entity.DBCSPhaseUnit();
            unit.setUnitId(unitId);
            unit.setPhaseId(8);
            unit.setCategoryId(61);
            unit.setUnitName(unitId == 41 ? "Unit one" : "Unit two");
            unit.setStartTime(1704067200000L);
            unit.setEndTime(4102488000000L);
            units.add(unit);
        }
        com.velrono.data.DataManager.getInstance().getDbApi().saveDBCSPhaseUnitList(units);
        // Ties class-1 to second category 5 in common preferences.
        com.zaltenex.newclass.storage.CommonPreferences.getInstance().setCsCategoryInfos(
                "[{\"second_category\":5,\"classes\":\"class-1\",\"task_end_time\":4102488000000}]");
    }

    /** Downloads one cloud-school task as the phase screen does: the task row, its file, the row's download id. */
    private void schoolTaskDownload(int taskId, String title, String path, int unitId) throws InterruptedException {
        com.velrono.data.server.entity.CheckPointPhaseUnitList.PhaseUnitTask unitTask =
                new com.velrono.data.server.entity.CheckPointPhaseUnitList.PhaseUnitTask();
        unitTask.task_id = taskId;
        unitTask.title = title;
        unitTask.pak_url = url + path;
        com.velrono.data.server.entity.PrivateSchoolTask task =
                com.zaltenex.newclass.utils.PrivateSchoolTaskUtil.saveSchoolTask(unitTask, 8, unitId);
        long id = new com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolDownloadItem(task, manager)
                .startDownload(StoragePathUtils.getVideoDir(app));
        // The download id exists only once the task is queued, so the detail row is written after
        // startDownload.
        task.dbDetailTask.setFkDownloadId(id);
        DatabaseManager.getInstance().getDetailTaskDao().insertOrReplace(task.dbDetailTask);
        waitDone(id);
    }


    private void userGoods(long endTime) {
        DBUserGoods goods = new DBUserGoods();
        // Goods 12, second category 5 and user 31 are the ids each lesson relation refers to.
        goods.setGoodsId(12);
        goods.setGoodsName("Tax course goods");
        goods.setSecondCategory(5);
        goods.setGoodsType(0);
        goods.setStatus(1);
        goods.setUserId(31L);
        goods.setEndTime(endTime);
        DatabaseManager.getInstance().getUserGoodsDao().insert(goods);
    }

    /** Downloads one recorded lesson as the course download screen does: the lesson's file, then its relation row. */
    private void lessonDownload(int lessonId, String title, String path) throws InterruptedException {
        // Without a course id, lessons go to course 300.
        lessonDownload(lessonId, title, path, 300);
    }

    private void lessonDownload(int lessonId, String title, String path, int courseId) throws InterruptedException {
        DBLesson lesson = new DBLesson();
        lesson.setLesson_id(lessonId);
        lesson.setUserId(31L);
        lesson.setCourse_id(courseId);
        lesson.setLessonType(0);
        lesson.setTitle(title);
        lesson.setPak_url(url + path);
        // The lesson row is inserted before its download is queued, and the relation row after it,
        // because the relation needs the returned download id.
        DatabaseManager.getInstance().getLessonDao().insert(lesson);
        long id = new LessonDownloadItem(lesson, manager, (DBLessonRelation) null).startDownload(StoragePathUtils.getDownloadDir(app));
        DBLessonRelation relation = new DBLessonRelation();
        relation.setGoodsId(12);
        relation.setCategoryId(5);
        relation.setCourseId(courseId);
        relation.setLessonId(lessonId);
        relation.setLessonDownloadId(id);
        relation.setUserId(31L);
        DatabaseManager.getInstance().getLessonRelationDao().insert(relation);
        waitDone(id);
    }


    private CSProDownloadTask.DownloadInfo info(int goodsId, String goodsName, int resourceId, String path,
                                                String title, String date) {
        CSProDownloadTask.DownloadInfo info = new CSProDownloadTask.DownloadInfo();
        info.setGoodsId(goodsId);
        info.setGoodsName(goodsName);
        info.setSecondCategoryId(5);
        info.setSecondCategoryName("Accounting");
        // Every info shares category 6101 and second category 5; only goods, resource, path, title
        // and date differ.
        info.setCategoryId(6101);
        info.setResourceId(resourceId);
        // The resource id doubles as the object id.
        info.setObjId(resourceId);
        info.setObjName(title);
        // The video URL travels in the subtitle field; that is the path the local server later
        // records.
        info.setSubtitle(url + path);
        info.setDate(date);
        return info;
    }

    /** Downloads one CS Pro video the way the add-downloads screen does, to its end. */
    private void download(CSProDownloadTask.DownloadInfo info) throws InterruptedException {
        // Queued with the same two null arguments the downloading-queue test uses, then waited to
        // completion.
        long id = new CSProDownloadTask(info, null, null, manager).startDownload(StoragePathUtils.getDownloadDir(app));
        waitDone(id);
    }

    /** The bar is at 0 and its drawable shows as much fill as its level says, so none. */
    private static void assertNoFill(android.widget.ProgressBar bar) {
        assertEquals(0, bar.getProgress());
        android.graphics.drawable.Drawable fill = bar.getProgressDrawable();
        // Level 0 means no fill is drawn.
        assertEquals(0, fill.getLevel());
        // Drawable levels run from 0 to 10000. setLevel returns true only if the drawable reacts
        // to the change, so a true at 5000 shows the fill follows progress.
        assertTrue("the fill does not follow the progress", fill.setLevel(5000));
        // Restores level 0 so the bar is not left half filled.
        fill.setLevel(0);
    }

    private void waitDone(long id) throws InterruptedException {
        waitStatus(id, 200);
    }

    private void waitStatus(long id, int status) throws InterruptedException {
        // Polls every 20 ms for up to five seconds, then asserts, so a timeout fails with the
        // expected and actual status. The task must still exist.
        long deadline = System.currentTimeMillis() + 5000;
        while (manager.getTask(id).status != status && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(status, manager.getTask(id).status);
    }

    private Activity host() {
        // A blank activity whose shadow records the intents the screens' start methods send.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T started(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target screen is built with the recorded intent, so its extras reach it as in the
        // app.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The laid-out children of a list, each checked to have a height. */
    public static List<View> rows(ViewGroup list) {
        // Drains pending main-looper posts so the adapter's data is in place before layout.
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.getRootView();
        // Measuring and laying out the root at 1080×1920 makes the list create and size its
        // children. Only rows that fit on that screen are returned.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            assertTrue("row " + i + " has no height", child.getHeight() > 0);
            rows.add(child);
        }
        return rows;
    }

    public static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if it is
        // not found.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String allText(View view) {
        // A TextView, including a Button, answers with its own text and no children.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Only visible children are walked, so hidden views' text is left out; each
                // child's text ends with a newline.
                if (child.getVisibility() == View.VISIBLE) {
                    sb.append(allText(child)).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** The title bar's right word shows the first word, and a finger on it enters edit mode. */
    public static void manage(Activity activity, String word, String editWord) {
        TextView right = rightText(activity);
        // Lays out the window first, because shown() requires a width above zero.
        Screens.layout(activity);
        assertEquals(word, shown(right));
        Screens.tap(activity, right);
        assertEquals(editWord, shown(right));
    }

    public static TextView rightText(Activity activity) {
        return (TextView) rightView((TitleBar) activity.findViewById(R.id.title_bar));
    }

    /** The text of a view the window shows. */
    public static String shown(TextView view) {
        // Fails unless the view and its parents are visible and the view has been laid out with a
        // width.
        assertTrue(view.getText() + " is not shown", view.isShown() && view.getWidth() > 0);
        return view.getText().toString();
    }

    /** The row whose text view reads the text. */
    private static View row(List<View> rows, int id, String text) {
        for (View row : rows) {
            // Returns the first row whose text matches.
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The list's rows once it holds the count (a delete runs off the main thread, then reloads). */
    private static List<View> waitRows(ViewGroup list, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // Each pass advances the main looper half a second and sleeps 20 ms to give the
            // delete's background thread time. The loop stops once the count matches or five
            // seconds pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            if (rows(list).size() == count) {
                break;
            }
            Thread.sleep(20);
        }
        List<View> rows = rows(list);
        // A timeout fails here with the expected and actual row count.
        assertEquals(count, rows.size());
        return rows;
    }

    private static View rightView(TitleBar titleBar) {
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View child = titleBar.getChildAt(i);
            // The right word is the first clickable TextView aligned to the parent's right. Its
            // layout params must be RelativeLayout's, or the cast throws.
            if (child instanceof TextView && child.isClickable()
                    && ((android.widget.RelativeLayout.LayoutParams) child.getLayoutParams()).getRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT) != 0) {
                return child;
            }
        }
        // Fails the test when the title bar has no such view.
        throw new AssertionError("no right view");
    }
}
