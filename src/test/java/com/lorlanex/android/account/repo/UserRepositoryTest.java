package com.lorlanex.android.account.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lorlanex.android.account.AccountConfig;
import com.lorlanex.android.account.response.UserResponseRes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Password login as the login screen runs it: the account API posts the form and parses the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AccountConfig.setBaseUrl("");
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void loginPostsCredentialsAndReturnsTheUser() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(
                "{\"rCode\":1,\"rMsg\":\"ok\",\"data\":{\"uid\":10086,\"uName\":\"u\",\"token\":\"tk\",\"isMobileVerified\":1}}"));
        server.start();
        String url = server.url("/").toString();
        AccountConfig.setBaseUrl(url.substring(0, url.length() - 1));

        UserResponseRes res = new UserRepository().login("name", "secret").toBlocking().single();

        assertTrue(res.isSuccessful());
        assertEquals(10086L, res.getUser().getId());
        assertTrue(res.isMobileVerified());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        assertTrue(form.contains("userName=name"));
        assertTrue(form.contains("password=secret"));
    }

    @Test
    public void aRejectedLoginIsNotSuccessful() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"rCode\":206,\"rMsg\":\"wrong password\"}"));
        server.start();
        String url = server.url("/").toString();
        AccountConfig.setBaseUrl(url.substring(0, url.length() - 1));

        UserResponseRes res = new UserRepository().login("name", "bad").toBlocking().single();

        assertFalse(res.isSuccessful());
        assertEquals("206:wrong password", res.getMessage());
    }

    @Test
    public void withoutAnAccountServerTheRequestFails() {
        try {
            new UserRepository().login("name", "secret").toBlocking().single();
            fail("expected an error");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()).contains("not configured"));
        }
    }
}
