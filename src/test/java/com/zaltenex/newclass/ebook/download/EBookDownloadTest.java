package com.zaltenex.newclass.ebook.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.halzhang.android.download.DownloadManager;
import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBEBook;
import com.zaltenex.newclass.base.BaseApplication;
import com.zaltenex.newclass.download.DownloadSortUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** E-books as the shelf and the download list handle them: shelf order and a book's download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EBookDownloadTest.TestApp.class)
public class EBookDownloadTest {

    /** The app's preferences are reached through BaseApplication. */
    public static class TestApp extends BaseApplication {
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        DataManager.getInstance().initDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void shelfListsBooksByRankHighestFirst() {
        List<EBookDownloadItem> items = new ArrayList<>();
        items.add(new EBookDownloadItem(book(1, "Tax law", 2)));
        items.add(new EBookDownloadItem(book(2, "Audit", 9)));
        items.add(new EBookDownloadItem(book(3, "Finance", 5)));

        List<EBookDownloadItem> sorted = DownloadSortUtils.sortEbooksByRank(items);

        assertEquals(Integer.valueOf(2), sorted.get(0).getData().getBookId());
        assertEquals(Integer.valueOf(3), sorted.get(1).getData().getBookId());
        assertEquals(Integer.valueOf(1), sorted.get(2).getData().getBookId());
    }

    @Test
    public void downloadingABookFetchesItIntoItsProductFolderAndKeepsTheId() throws Exception {
        server.enqueue(new MockResponse().setBody("epub-content"));
        DBEBook ebook = book(7, "Tax law", 1);
        ebook.setProductId(12);
        ebook.setBookResourceUrl(server.url("/books/7/taxlaw.epub").toString());
        DatabaseManager.getInstance().getEBookDao().insert(ebook);
        EBookDownloadItem item = new EBookDownloadItem(ebook);
        DownloadManager manager = DownloadManager.a(RuntimeEnvironment.getApplication());
        manager.setWifiOnly(false);

        EBookDownloadHelper.downloadBook(RuntimeEnvironment.getApplication(), item, manager);

        long deadline = System.currentTimeMillis() + 10000;
        while (!item.isDownloadComplete(manager) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(item.isDownloadComplete(manager));
        assertTrue(item.getDownloadId() > 0);
        File file = new File(item.getFilePath());
        assertEquals("taxlaw.epub", file.getName());
        assertEquals("12", file.getParentFile().getName());
        assertEquals("epub-content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("/books/7/taxlaw.epub", server.takeRequest().getPath());
        DatabaseManager.getInstance().getEBookDao().detachAll();
        DBEBook stored = DatabaseManager.getInstance().getEBookDao().load(ebook.getId());
        assertEquals(Long.valueOf(item.getDownloadId()), stored.getDownloadId());
    }

    private static DBEBook book(int bookId, String name, int sort) {
        DBEBook ebook = new DBEBook();
        ebook.setBookId(bookId);
        ebook.setBookName(name);
        ebook.setSort(sort);
        return ebook;
    }
}
