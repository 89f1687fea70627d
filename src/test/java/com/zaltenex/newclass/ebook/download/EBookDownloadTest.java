/*
 * Drives the downloaded e-book list and the reader under Robolectric against a local HTTP server.
 * Each test inserts book rows and starts their downloads through EBookDownloadHelper with the
 * manager from DownloadManager.getInstance. It then polls that manager until each task reaches an
 * expected status, and only then builds a screen. setUp must run first: it starts the server,
 * signs in user 31 and empties both the download tasks and the e-book table, so each test sees
 * only the books it adds. The list's order, its tap target and the failure paths are checked
 * through started intents and shown toasts.
 */
package com.zaltenex.newclass.ebook.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.halzhang.android.download.DownloadManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBEBook;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.DownloadScreensTest;
import com.zaltenex.newclass.ebook.reading.BookReadingActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** Downloaded e-books: the finished books of the user, highest rank first, each opening the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class EBookDownloadTest {

    /**
     * Base address of the local server; download() puts it in front of each book's resource path.
     */
    private String url;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        url = LocalServer.start();
        LocalServer.signIn(31, "pass-31");
        manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // Wi-Fi-only is turned off so downloads can start on whatever network the test environment
        // reports.
        manager.setWifiOnly(false);
        // Tasks and rows left by an earlier test are removed, so counts such as the two finished
        // books start from an empty store.
        for (com.halzhang.android.download.DownloadTask task : manager.getAllTasks()) {
            manager.delete(task.id);
        }
        DatabaseManager.getInstance().getEBookDao().deleteAll();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void downloadedBooksListTheFinishedOnesAndOpenTheReader() throws Exception {
        // The slow path never answers, so its download cannot finish; download() keeps this answer
        // by serving that book's content under another path.
        LocalServer.answer("/books/slow.epub", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        EBookDownloadItem low = download(7, "Tax law", 2, "/books/7.epub");
        EBookDownloadItem high = download(8, "Audit", 9, "/books/8.epub");
        EBookDownloadItem unfinished = download(9, "Finance", 5, "/books/slow.epub");
        // Books 7 and 8 must reach 200 and book 9 must reach 192 before the list is built, or the
        // row counts below would race the downloads.
        waitStatus(low, 200);
        waitStatus(high, 200);
        waitStatus(unfinished, 192);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start() is called on a plain host so the intent it launches can be captured, and that
        // same intent then builds the list screen.
        EBookDownloadListActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        EBookDownloadListActivity activity = Robolectric.buildActivity(EBookDownloadListActivity.class, intent).setup().get();

        List<View> books = DownloadScreensTest.rows(activity.findViewById(R.id.ebook_category_list_view));
        // Three books were downloaded but only the two finished ones appear, with Audit (sort 9)
        // before Tax law (sort 2).
        assertEquals(2, books.size());
        assertEquals("Audit", DownloadScreensTest.text(books.get(0), R.id.ebook_content_title));
        assertEquals("Tax law", DownloadScreensTest.text(books.get(1), R.id.ebook_content_title));

        // Tapping the second row opens the reader for book 7 with its downloaded file path;
        // getIntExtra falls back to 0, so a missing id fails the last assert.
        books.get(1).findViewById(R.id.ebook_item_layout).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(low.getFilePath(), reader.getStringExtra("book_file_path"));
        assertEquals(7, reader.getIntExtra("book_id", 0));
    }

    @Test
    public void offlineWithoutItsLicenceABookSaysSoOnceAndStaysClosed() throws Exception {
        EBookDownloadItem book = download(7, "Tax law", 2, "/books/7.epub");
        waitStatus(book, 200);
        // Clearing the active network makes the app see no connection before the screen is built.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EBookDownloadListActivity activity = Robolectric.buildActivity(EBookDownloadListActivity.class).setup().get();

        DownloadScreensTest.rows(activity.findViewById(R.id.ebook_category_list_view)).get(0)
                .findViewById(R.id.ebook_item_layout).performClick();
        assertEquals(activity.getString(R.string.book_open_network_tips), ShadowToast.getTextOfLatestToast());
        // Exactly one toast and no started activity: the tap neither repeats its message nor opens
        // the reader.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void readerSaysWhenTheBookCannotBeSignedAndCloses() throws Exception {
        EBookDownloadItem book = download(7, "Tax law", 2, "/books/7.epub");
        waitStatus(book, 200);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookReadingActivity.start(host, book.getFilePath(), 7);
        BookReadingActivity reader = Robolectric.buildActivity(BookReadingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Idling the main looper runs the work the reader posted, so its toast and finish happen
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // the decoding SDK is a native library that the JVM does not load
        assertEquals("native sdk is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(reader.isFinishing());
    }

    /** A book of the shelf downloaded as the shelf downloads it. */
    private EBookDownloadItem download(int bookId, String name, int sort, String path) {
        // Each path serves "epub " plus the book name, except the slow one, whose content goes to
        // a path nobody requests so its no-response answer stays in place.
        LocalServer.answer(path.equals("/books/slow.epub") ? "/books/none" : path, "epub " + name);
        DBEBook ebook = new DBEBook();
        ebook.setBookId(bookId);
        ebook.setBookName(name);
        ebook.setSort(sort);
        ebook.setBookType(0);
        ebook.setProductId(12);
        ebook.setBookPublishTime(1L);
        ebook.setUserId("31");
        // End time is one day (86400000 ms) ahead of now, matching the readable window the shelf
        // data uses.
        ebook.setEndTime(System.currentTimeMillis() + 86400000L);
        ebook.setBookResourceUrl(url + path);
        // The row is stored before EBookDownloadItem is built from it; after downloadBook the item
        // carries the download id that waitStatus polls.
        DatabaseManager.getInstance().getEBookDao().insert(ebook);
        EBookDownloadItem item = new EBookDownloadItem(ebook);
        EBookDownloadHelper.downloadBook(RuntimeEnvironment.getApplication(), item, manager);
        return item;
    }

    /**
     * Polls the task every 20 ms for at most 5 s, then asserts once more, so a timeout fails
     * showing the status actually reached.
     */
    private void waitStatus(EBookDownloadItem item, int status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (manager.getTask(item.getDownloadId()).status != status && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(status, manager.getTask(item.getDownloadId()).status);
    }
}
