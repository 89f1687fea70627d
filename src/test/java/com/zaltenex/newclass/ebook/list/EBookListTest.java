package com.zaltenex.newclass.ebook.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBEBook;
import com.velrono.data.db.entity.DBEBookDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The e-book shelf as the list screen loads it: the user's books from the server, kept on the device for the shelf offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EBookListTest {

    private MockWebServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedBaseUrl = ApiConfig.KJ_BASE_URL;
        String url = server.url("/").toString();
        ApiConfig.KJ_BASE_URL = url.substring(0, url.length() - 1);
        DataManager.init("test-agent", "app", "1.0.0");
        DataManager.getInstance().initDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ApiConfig.KJ_BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void shelfIsKeptForTheUserAndARefreshUpdatesEachBookInPlace() throws Exception {
        long future = System.currentTimeMillis() + 86400000L;
        server.enqueue(new MockResponse().setBody(shelf(future, "Tax law")));
        server.enqueue(new MockResponse().setBody(shelf(future, "Tax law, 2nd edition")));

        List<DBEBook> first = DataManager.getInstance().getServerApi().getEBookList("token-1", 31L).toBlocking().first();
        List<DBEBook> again = DataManager.getInstance().getServerApi().getEBookList("token-1", 31L).toBlocking().first();

        assertEquals(2, again.size());
        assertEquals(first.get(0).getId(), again.get(0).getId());
        assertEquals("/mobile/v2/books/lists", server.takeRequest().getRequestUrl().encodedPath());
        DatabaseManager.getInstance().getEBookDao().detachAll();
        List<DBEBook> stored = DatabaseManager.getInstance().getEBookDao().queryBuilder()
                .where(DBEBookDao.Properties.UserId.eq(31L), DBEBookDao.Properties.EndTime.ge(System.currentTimeMillis()))
                .orderAsc(DBEBookDao.Properties.BookId)
                .list();
        assertEquals(2, stored.size());
        assertEquals("Tax law, 2nd edition", stored.get(0).getBookName());
        assertEquals(Integer.valueOf(12), stored.get(0).getProductId());
        assertEquals(Integer.valueOf(8), stored.get(1).getBookId());
    }

    private static String shelf(long endTime, String firstName) {
        return "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"bookId\":7,\"productId\":12,\"bookName\":\"" + firstName + "\",\"sort\":3,\"endTime\":" + endTime + "},"
                + "{\"bookId\":8,\"productId\":12,\"bookName\":\"Audit\",\"sort\":1,\"endTime\":" + endTime + "}]}";
    }
}
