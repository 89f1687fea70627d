package com.velrono.data.server.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.velrono.data.server.faq.response.FAQListRes;
import com.velrono.data.server.upgrade.entity.UpgradeReq;
import com.velrono.data.server.upgrade.entity.UpgradeRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The FAQ list as the FAQ screens reach it (DataManager, ServerApi, FAQ client), and the upgrade check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FAQApiTest {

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
    }

    @After
    public void tearDown() throws Exception {
        ApiConfig.KJ_BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void faqListIsRequestedAndParsed() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"total\":31,\"list\":[{\"id\":7,\"title\":\"Q\"}]}}"));

        FAQListRes res = DataManager.getInstance().getServerApi()
                .getFAQListData("token-1", 5L, 3, 12, 24).toBlocking().first();

        assertTrue(res.isSuccessful());
        assertEquals(31, res.data.total);
        assertEquals(1, res.data.list.size());
        assertEquals(7L, res.data.list.get(0).id);
        RecordedRequest request = server.takeRequest();
        String path = request.getPath();
        assertTrue(path, path.contains("class_id=5"));
        assertTrue(path, path.contains("from=12"));
        assertTrue(path, path.contains("rows=24"));
        assertTrue(path, path.contains("zaltenex_token=token-1"));
    }

    @Test
    public void upgradeCheckSendsVersionNameUnderItsJsonName() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"versionId\":12,\"force\":1,\"url\":\"http://h/a.apk\"}}"));

        UpgradeRes res = DataManager.getInstance().getUpgradeApi()
                .checkUpgrade(new UpgradeReq(11, "1.0.0", "99classapp", "dev-1")).toBlocking().first();

        assertEquals(12, res.data.versionId);
        assertEquals(1, res.data.force);
        String path = server.takeRequest().getPath();
        assertTrue(path, path.contains("version=1.0.0"));
        assertTrue(path, path.contains("platform=1"));
        assertTrue(path, !path.contains("channel="));
    }
}
