/*
 * Checks the figure the offline centre's downloading bar gets: how many videos are still
 * unfinished, and which task is shown with it. A MockWebServer finishes one path and leaves every
 * other request unanswered, so tasks can be held finished, paused or running. The test queues one
 * task in each state on the shared DownloadManager, plus an e-book, and waits for each status
 * before queuing the next. It then asks the presenter for the downloading pair. The view stub
 * stores whatever the presenter delivers, and the test drains the main looper until that pair
 * arrives.
 */
package com.zaltenex.newclass.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;

import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.zaltenex.newclass.download.bean.DownloadItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The offline center's "downloading" bar: how many videos are still downloading, and the one that runs shown first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlreadyDownloadPresenterTest {

    /**
     * Serves the fake video files; a new server is started before each test and shut down after
     * it.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Paths starting with /done get a short body and complete. Any other path, /book.epub
        // included, never gets an answer, so its task stays unfinished for the whole test.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/done")) {
                    return new MockResponse().setBody("video");
                }
                // the other downloads get no answer, so they keep running
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void countsUnfinishedVideosAndShowsTheRunningOne() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setWifiOnly(false);
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        long finished = manager.enqueue(server.url("/done.mp4").toString(), "video/edu5", "done.mp4", dir, "Lesson 1", null);
        // Each task is waited into its state before the next is queued: the finished one to 200,
        // the other videos to 192, the status a task holds while its request goes unanswered.
        waitForStatus(manager, finished, 200);
        long paused = manager.enqueue(server.url("/paused.mp4").toString(), "video/edu5", "paused.mp4", dir, "Lesson 2", null);
        waitForStatus(manager, paused, 192);
        // Pausing keeps this video unfinished but not running, so it counts toward the total
        // without being the task that is shown.
        manager.pause(paused);
        long running = manager.enqueue(server.url("/running.mp4").toString(), "video/weike", "running.mp4", dir, "Weike 1", null);
        waitForStatus(manager, running, 192);
        // The e-book also hangs unfinished, but it is queued under an ebook mime type, not a video
        // one. The expected count of 2 (the paused and the running video) shows it is left out, as
        // is the finished video.
        manager.enqueue(server.url("/book.epub").toString(), "ebook/eb", "book.epub", dir, "Book", null);

        // A one-element array lets the anonymous view hand back the pair, because a captured local
        // variable must be effectively final.
        final Object[] shown = new Object[1];
        AlreadyDownloadPresenter presenter = new AlreadyDownloadPresenter(manager, null, new AlreadyDownloadContract.View() {
            @Override
            public void setPresenter(AlreadyDownloadContract.Presenter presenter) {
            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onGetDownloading(Pair<Integer, DownloadTask> pair) {
                shown[0] = pair;
            }

            @Override
            public void onGetDownloadFinish(List<SparseArray<DownloadItem>> items) {
            }
        });
        // The pair comes back through the view, so the result is not read from this call.
        presenter.getDownloading();

        long deadline = System.currentTimeMillis() + 5000;
        // Sleeps and drains the main looper until the view has been given a pair or five seconds
        // pass; assertNotNull then fails a timeout.
        while (shown[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shown[0]);
        @SuppressWarnings("unchecked")
        Pair<Integer, DownloadTask> pair = (Pair<Integer, DownloadTask>) shown[0];
        assertEquals(Integer.valueOf(2), pair.first);
        // The running video wins over the paused one, even though the paused one was queued first.
        assertEquals(running, pair.second.id);
    }

    /**
     * Polls the task's statusCode every 20 ms for up to five seconds, then asserts it, so a
     * timeout fails with the expected and actual status. The task must exist: a null from getTask
     * would be dereferenced.
     */
    private static void waitForStatus(DownloadManager manager, long id, int status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (manager.getTask(id).statusCode != status && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(status, manager.getTask(id).statusCode);
    }
}
