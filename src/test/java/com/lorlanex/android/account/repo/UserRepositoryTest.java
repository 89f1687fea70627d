/*
 * Checks password login through UserRepository against a local HTTP server, which must be started
 * and given its queued reply before login() is called. The first test reads back the posted form
 * and the parsed user. The second turns a non-success reply code into a message. The third checks
 * that login fails when no base URL is set. tearDown() stops the server and clears the account
 * base URL so that no test inherits another's server.
 */
package com.lorlanex.android.account.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lorlanex.android.account.AccountConfig;
import com.zaltenex.newclass.testing.LocalServer;
import com.lorlanex.android.account.response.UserResponseRes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Password login as the login screen runs it: the account API posts the form and parses the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryTest {

    @After
    public void tearDown() throws Exception {
        // Stopping the server and emptying the base URL after every test lets the third test,
        // which expects an unconfigured server, pass in any run order.
        LocalServer.stop();
        AccountConfig.setBaseUrl("");
    }

    @Test
    public void loginPostsCredentialsAndReturnsTheUser() throws Exception {
        LocalServer.start();
        LocalServer.enqueue(new MockResponse().setBody(
                "{\"rCode\":1,\"rMsg\":\"ok\",\"data\":{\"uid\":10086,\"uName\":\"u\",\"token\":\"tk\",\"isMobileVerified\":1}}"));

        // toBlocking().single() waits for the one response the login observable emits, so the
        // assertions below run after the reply has been parsed.
        UserResponseRes res = new UserRepository().login("name", "secret").toBlocking().single();

        assertTrue(res.isSuccessful());
        // The JSON field uid (10086) surfaces as the user's id, and isMobileVerified 1 reads as
        // true on the response.
        assertEquals(10086L, res.getUser().getId());
        assertTrue(res.isMobileVerified());
        RecordedRequest request = LocalServer.requests().get(0);
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        // The body is form-encoded, so the test only checks that each field appears and not the
        // order of the fields.
        assertTrue(form.contains("userName=name"));
        assertTrue(form.contains("password=secret"));
    }

    @Test
    public void aRejectedLoginIsNotSuccessful() throws Exception {
        LocalServer.start();
        LocalServer.enqueue(new MockResponse().setBody("{\"rCode\":206,\"rMsg\":\"wrong password\"}"));

        UserResponseRes res = new UserRepository().login("name", "bad").toBlocking().single();

        assertFalse(res.isSuccessful());
        // A failed reply keeps rCode and rMsg joined by a colon: 206 and "wrong password" give
        // "206:wrong password".
        assertEquals("206:wrong password", res.getMessage());
    }

    @Test
    public void withoutAnAccountServerTheRequestFails() {
        // With an empty base URL the login errors instead of sending anything, and the blocking
        // call rethrows that error wrapped, so the test inspects the cause.
        AccountConfig.setBaseUrl("");
        try {
            new UserRepository().login("name", "secret").toBlocking().single();
            fail("expected an error");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()).contains("not configured"));
        }
    }
}
