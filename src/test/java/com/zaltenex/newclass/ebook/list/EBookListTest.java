/*
 * Drives the e-book shelf screen under Robolectric against a local HTTP server that answers the
 * shelf request with JSON from shelf(). The first test loads two books and taps one to download
 * it. It waits until the stored row has a finished task, checks where the file landed, then uses
 * edit mode to select and delete that download. The other tests cover an empty shelf and a pull to
 * refresh that fills it. setUp signs in user 31, sets the download-type preference and clears all
 * download tasks and e-book rows, so every test starts from an empty store.
 */
package com.zaltenex.newclass.ebook.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.halzhang.android.download.DownloadManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBEBook;
import com.zaltenex.edu.testing.LiveClass;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.Screens;
import com.zaltenex.newclass.download.DownloadScreensTest;
import com.zaltenex.newclass.storage.QaPreferences;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The e-book shelf: the user's books from the server, a tap downloads a book into its product folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadScreensTest.TestApp.class)
public class EBookListTest {

    private String url;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        url = LocalServer.start();
        LocalServer.signIn(31, "pass-31");
        // The download-type preference is set before any screen is built, so the shelf reads it
        // already set.
        QaPreferences.getInstance().setDownloadType(true);
        manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setWifiOnly(false);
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
    public void shelfShowsTheUsersBooksAndATapDownloadsOne() throws Exception {
        // The shelf lists books 7 and 8, but only book 7's file is served, since only it is
        // tapped.
        LocalServer.answer("/mobile/v2/books/lists", shelf(url));
        LocalServer.answer("/books/7/taxlaw.epub", "epub-content");
        EBookListActivity activity = Robolectric.buildActivity(EBookListActivity.class).setup().get();

        List<View> books = books(activity.findViewById(R.id.ebook_list_view));
        assertEquals(2, books.size());
        // Tax law (sort 3) comes first and Audit (sort 1) second; Tax law is not downloaded yet,
        // so its button reads 下载.
        assertEquals("Tax law", DownloadScreensTest.text(books.get(0), R.id.ebook_content_title));
        assertEquals("Audit", DownloadScreensTest.text(books.get(1), R.id.ebook_content_title));
        assertEquals("下载", DownloadScreensTest.text(books.get(0), R.id.ebook_bottom_download));
        // Audit's publish time, sent in epoch millis, is shown as a formatted day with a suffix.
        assertEquals("2100-01-01发布", DownloadScreensTest.text(books.get(1), R.id.ebook_bottom_publishTime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ebook_swipe_refresh_layout).getVisibility());

        // Tapping the first book starts its download; the loop waits up to 5 s for the stored row
        // to gain a download id whose task reaches 200.
        books.get(0).findViewById(R.id.ebook_item_layout).performClick();
        DBEBook book = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // Detaching drops cached entity objects, so each query reads the row as the download
            // code last wrote it.
            DatabaseManager.getInstance().getEBookDao().detachAll();
            book = DatabaseManager.getInstance().getEBookDao().queryBuilder().list().get(0);
            if (book.getDownloadId() != null && manager.getTask(book.getDownloadId()).status == 200) {
                break;
            }
            Thread.sleep(20);
        }
        File file = new File(manager.getTask(book.getDownloadId()).filePath);
        assertEquals("taxlaw.epub", file.getName());
        // The file keeps the name from its URL and lands in a folder named after the book's
        // productId, 12.
        assertEquals("12", file.getParentFile().getName());
        assertEquals("epub-content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The shelf request carries the token given to signIn as a query parameter.
        assertEquals("pass-31", LocalServer.last("/mobile/v2/books/lists").getRequestUrl().queryParameter("zaltenex_token"));

        // the title's word enters edit mode: a finger on the downloaded book picks it, select-all picks
        // every downloaded one, delete removes its download from the store and the shelf shows 下载 again
        Button selectAll = activity.findViewById(R.id.btn_option_1);
        Button delete = activity.findViewById(R.id.btn_option_2);
        DownloadScreensTest.manage(activity, activity.getString(R.string.delete), activity.getString(R.string.cancel));
        assertEquals(activity.getString(R.string.all_select_notice), DownloadScreensTest.shown(selectAll));
        // Nothing is picked yet, so delete starts disabled; each tap on the book toggles its pick,
        // and delete's state follows.
        assertTrue(!delete.isEnabled());
        Screens.tap(activity, books(activity.findViewById(R.id.ebook_list_view)).get(0));
        assertTrue(delete.isEnabled());
        Screens.tap(activity, books(activity.findViewById(R.id.ebook_list_view)).get(0));
        assertTrue(!delete.isEnabled());
        // Select-all picks the only downloaded book, which enables delete and shows the edit icon
        // on its cell.
        Screens.tap(activity, selectAll);
        assertTrue(delete.isEnabled());
        assertEquals(View.VISIBLE, books(activity.findViewById(R.id.ebook_list_view)).get(0).findViewById(R.id.ebook_edit_icon).getVisibility());
        Screens.tap(activity, delete);
        // Confirming the dialog removes the task from the manager and its file from disk; the
        // button goes back to 下载 and the title word back to delete.
        LiveClass.tapInDialog(activity.getString(R.string.ok));
        assertEquals(null, manager.getTask(book.getDownloadId()));
        assertTrue(!file.exists());
        assertEquals("下载", DownloadScreensTest.text(books(activity.findViewById(R.id.ebook_list_view)).get(0), R.id.ebook_bottom_download));
        assertEquals(activity.getString(R.string.delete), DownloadScreensTest.shown(DownloadScreensTest.rightText(activity)));
    }

    @Test
    public void shelfWithoutBooksShowsTheNoDataLayout() {
        // An empty data array with status code 0 must show the no-data layout once queued
        // main-thread work has run.
        LocalServer.answer("/mobile/v2/books/lists", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":[]}");
        EBookListActivity activity = Robolectric.buildActivity(EBookListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void aPullThatBringsBooksAfterAnEmptyShelfHidesTheNoDataLayout() throws Exception {
        LocalServer.answer("/mobile/v2/books/lists", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":[]}");
        EBookListActivity activity = Robolectric.buildActivity(EBookListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());

        // the user pulls the shelf down once the books are there
        LocalServer.answer("/mobile/v2/books/lists", shelf(url));
        // The private refresh listener is read by reflection and called directly in place of a
        // pull gesture.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                listener.get(activity.findViewById(R.id.ebook_swipe_refresh_layout))).onRefresh();

        // The refreshed data brings two book cells and hides the no-data layout again.
        assertEquals(2, books(activity.findViewById(R.id.ebook_list_view)).size());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_data).getVisibility());
    }

    /** Two books of two products readable until tomorrow, publish times in epoch millis: the first out, the second due in 2100. */
    public static String shelf(String url) {
        // One day in millis (86400000) ahead of now, so both books remain within their end time
        // during the test.
        long endTime = System.currentTimeMillis() + 86400000L;
        // Book 7 (product 12, sort 3) points at /books/7/taxlaw.epub, which the first test serves;
        // book 8 (product 13, sort 1) points at a file no test serves.
        return "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"bookId\":7,\"productId\":12,\"productName\":\"Tax\",\"categoryId\":5,\"bookType\":0,\"bookName\":\"Tax law\",\"sort\":3,"
                + "\"bookPublishTime\":1764590400000,\"bookResourceUrl\":\"" + url + "/books/7/taxlaw.epub\",\"endTime\":" + endTime + "},"
                + "{\"bookId\":8,\"productId\":13,\"productName\":\"Audit\",\"categoryId\":5,\"bookType\":0,\"bookName\":\"Audit\",\"sort\":1,"
                + "\"bookPublishTime\":4102488000000,\"bookResourceUrl\":\"" + url + "/books/8/audit.epub\",\"endTime\":" + endTime + "}]}";
    }

    /** The book cells of a shelf grid (section headers left out), each with a height. */
    static List<View> books(RecyclerView list) {
        List<View> books = new ArrayList<>();
        for (View row : DownloadScreensTest.rows(list)) {
            // Section header rows have no title view, so only rows that have one are kept.
            if (row.findViewById(R.id.ebook_content_title) != null) {
                books.add(row);
            }
        }
        return books;
    }
}
