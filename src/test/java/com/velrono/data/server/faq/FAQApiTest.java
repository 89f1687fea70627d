/*
 * Calls the FAQ list and the upgrade check through DataManager against queued local replies. For
 * each it checks the parsed fields and the query string sent. The FAQ test ties arguments to
 * class_id, from, rows and the token parameter. The upgrade test checks that the version goes out
 * under the name version, that platform=1 is added, and that no channel parameter is sent.
 */
package com.velrono.data.server.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velrono.data.DataManager;
import com.velrono.data.server.faq.response.FAQListRes;
import com.velrono.data.server.upgrade.entity.UpgradeReq;
import com.velrono.data.server.upgrade.entity.UpgradeRes;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The FAQ list as the FAQ screens reach it (DataManager, ServerApi, FAQ client), and the upgrade check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FAQApiTest {

    @Rule
    public final TestRule server = LocalServer.session(0, null);

    @Test
    public void faqListIsRequestedAndParsed() throws Exception {
        LocalServer.enqueue(new MockResponse().setBody(
                "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"total\":31,\"list\":[{\"id\":7,\"title\":\"Q\"}]}}"));

        // 5L, 12 and 24 are checked as class_id, from and rows. The argument 3 is not checked
        // here.
        FAQListRes res = DataManager.getInstance().getServerApi()
                .getFAQListData("token-1", 5L, 3, 12, 24).toBlocking().first();

        assertTrue(res.isSuccessful());
        // total (31) is the server's count and list holds only the one item returned, so the two
        // differ.
        assertEquals(31, res.data.total);
        assertEquals(1, res.data.list.size());
        assertEquals(7L, res.data.list.get(0).id);
        RecordedRequest request = LocalServer.requests().get(0);
        String path = request.getPath();
        assertTrue(path, path.contains("class_id=5"));
        assertTrue(path, path.contains("from=12"));
        assertTrue(path, path.contains("rows=24"));
        assertTrue(path, path.contains("zaltenex_token=token-1"));
    }

    @Test
    public void upgradeCheckSendsVersionNameUnderItsJsonName() throws Exception {
        LocalServer.enqueue(new MockResponse().setBody(
                "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"versionId\":12,\"force\":1,\"url\":\"http://h/a.apk\"}}"));

        UpgradeRes res = DataManager.getInstance().getUpgradeApi()
                .checkUpgrade(new UpgradeReq(11, "1.0.0", "99classapp", "dev-1")).toBlocking().first();

        // versionId and force come straight from the JSON data object.
        assertEquals(12, res.data.versionId);
        assertEquals(1, res.data.force);
        String path = LocalServer.requests().get(0).getPath();
        // The check matches text in the raw path, so "version=1.0.0" must appear encoded exactly
        // as written.
        assertTrue(path, path.contains("version=1.0.0"));
        assertTrue(path, path.contains("platform=1"));
        // None of the request's values is sent under a channel parameter.
        assertTrue(path, !path.contains("channel="));
    }
}
