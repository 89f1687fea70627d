/*
 * Exercises the helpers other screens call to work with lesson downloads. DownloadBeanFactory
 * builds a bean for a lesson, with or without a download id. A bean made without an id queues the
 * lesson's video on the shared DownloadManager, which fetches it from LocalServer. Rebuilding the
 * bean with the returned id reads the finished task's state and file path. DownloadSortUtils then
 * orders the beans by each lesson's course order rather than by the order they were queued.
 */
package com.zaltenex.newclass.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.halzhang.android.download.DownloadManager;
import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.download.bean.IDownloadBean;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.testing.LocalServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The download helpers other areas call: lesson beans from the factory, downloaded and put in course order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class DownloadHelpersTest {

    /**
     * Base URL of the local server; each lesson's pak_url is this plus /v/<id>.mp4.
     */
    private String url;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        url = LocalServer.start();
        manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setWifiOnly(false);
        // The manager's tasks outlive a test, so every one is deleted before this test queues its
        // own.
        for (com.halzhang.android.download.DownloadTask task : manager.getAllTasks()) {
            manager.delete(task.id);
        }
        LocalServer.answer("/v/21.mp4", "lesson twenty-one");
        LocalServer.answer("/v/22.mp4", "lesson twenty-two");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void lessonBeansDownloadTheirVideosAndSortByCourseOrder() throws Exception {
        // Ids and orders run against each other: lesson 21 is second in course order and lesson 22
        // first, so sorting has to swap them.
        DBLesson second = lesson(21, "Second lesson", 2);
        DBLesson first = lesson(22, "First lesson", 1);
        // the player asks the factory for a bean before anything is queued: none is complete
        assertFalse(DownloadBeanFactory.createLessonBean(manager, second, 0).isDownloadComplete());
        // A null lesson gives a null bean rather than an exception.
        assertNull(DownloadBeanFactory.createLessonBean(manager, null, 0));

        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/lessons";
        List<LessonDownloadItem> items = new ArrayList<>();
        // Lessons are queued second-then-first, so the list only ends in course order if the sort
        // moves them.
        for (DBLesson lesson : new DBLesson[]{second, first}) {
            // A bean built with id 0 starts the download. A fresh bean built with the returned id
            // is the one added, so it reads the task's finished state.
            long id = DownloadBeanFactory.createLessonBean(manager, lesson, 0).startDownload(dir);
            waitDone(id);
            items.add((LessonDownloadItem) DownloadBeanFactory.createLessonBean(manager, lesson, id));
        }

        DownloadSortUtils.sortDetailItemsByOrder(items);
        assertEquals("First lesson", items.get(0).getFileName());
        assertEquals("Second lesson", items.get(1).getFileName());
        // After sorting, the first item is lesson 22 (order 1), so its file must hold lesson
        // twenty-two's body; 5 is the state the test expects from a complete bean.
        IDownloadBean done = items.get(0);
        assertTrue(done.isDownloadComplete());
        assertEquals(5, done.getState());
        assertEquals("lesson twenty-two", FileUtils.readFileToString(new File(done.getFilePath()), "UTF-8"));
    }

    private DBLesson lesson(int id, String title, int order) {
        DBLesson lesson = new DBLesson();
        lesson.setLesson_id(id);
        lesson.setTitle(title);
        lesson.setOrder(order);
        lesson.setPak_url(url + "/v/" + id + ".mp4");
        return lesson;
    }

    /**
     * Same polling as elsewhere, but on the task's status field: every 20 ms for up to five
     * seconds, then asserted.
     */
    private void waitDone(long id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (manager.getTask(id).status != 200 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(200, manager.getTask(id).status);
    }
}
