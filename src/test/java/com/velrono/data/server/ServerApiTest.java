/*
 * Sends the goods-group detail request through DataManager's server API to the local server. The
 * first test checks the parsed reply and the exact path, query parameters and User-Agent of the
 * request. The second checks that an HTTP 500 reaches the subscriber as a ResponseException.
 * ApiConfig.orgId is static state that ends up in the query string.
 */
package com.velrono.data.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;
import com.velrono.data.server.response.GoodsGroupDetailRes;
import com.zaltenex.android.hqdns.error.ResponseException;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The server API as the screens reach it: DataManager, ServerApi, ServerApiImpl and the HTTP client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerApiTest {

    @Rule
    public final TestRule server = LocalServer.session(0, null);

    @Test
    public void goodsGroupDetailIsRequestedAndParsed() throws Exception {
        // orgId is static and shows up as the org_id query parameter below.
        ApiConfig.orgId = 94;
        LocalServer.enqueue(new MockResponse().setBody(
                "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"id\":12,\"name\":\"Accounting\",\"min_price\":99.5}}"));

        // toBlocking().first() waits for the first emitted response or rethrows the error.
        GoodsGroupDetailRes res = DataManager.getInstance().getServerApi()
                .getGoodsGroupDetail(12, "token-1").toBlocking().first();

        assertTrue(res.isSuccessful());
        assertEquals(12, res.data.id);
        assertEquals("Accounting", res.data.name);
        // min_price in the JSON is read into the float minPrice, so the check allows a small
        // tolerance.
        assertEquals(99.5f, res.data.minPrice, 0.001f);

        RecordedRequest request = LocalServer.requests().get(0);
        assertEquals("GET", request.getMethod());
        assertEquals("/mobile/v2/goods/getGoodsGroupDetails", request.getRequestUrl().encodedPath());
        // Query values are read by name, so the order of the parameters does not matter.
        assertEquals("12", request.getRequestUrl().queryParameter("group_id"));
        assertEquals("token-1", request.getRequestUrl().queryParameter("zaltenex_token"));
        assertEquals("94", request.getRequestUrl().queryParameter("org_id"));
        assertEquals("1", request.getRequestUrl().queryParameter("_os"));
        assertEquals("test-agent", request.getHeader("User-Agent"));
    }

    @Test
    public void httpErrorReachesOnErrorAsResponseException() {
        // The 500 is tied to a path that ends in getGoodsGroupDetails and does not depend on the
        // queue.
        LocalServer.answer("/getGoodsGroupDetails", new MockResponse().setResponseCode(500));
        try {
            DataManager.getInstance().getServerApi().getGoodsGroupDetail(12, "token-1").toBlocking().first();
            fail("a 500 answer must fail the call");
        } catch (RuntimeException e) {
            // The blocking call wraps the stream's error, so the test checks the cause for
            // ResponseException.
            assertTrue("got " + e, e.getCause() instanceof ResponseException);
        }
    }
}
