/*
 * Runs the combined paper submit through the server API against queued local replies. A successful
 * submit is followed by a second request for the answer detail, and its result is what the caller
 * receives. A refused submit ends in an error before any detail request. Replies are consumed in
 * order, so the submit reply must be queued before the detail reply.
 */
package com.velrono.data.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.velrono.data.DataManager;
import com.velrono.data.server.response.PaperQuestionAnswerDetailListRes;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A paper submit of the paper-answer screen: the submit, then the answer detail of the latest record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaperSubmitTogetherTest {

    /**
     * Session rule that runs the local server for each test.
     */
    @Rule
    public final TestRule server = LocalServer.session(0, null);

    @Test
    public void submitThenReadsTheAnswerDetail() throws Exception {
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"}}"));
        // Queued replies are used in request order: the first answers the submit, the second
        // answers the detail request.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{}}"));

        PaperQuestionAnswerDetailListRes res = DataManager.getInstance().getServerApi()
                .submitPaperHomeworkTogether("tk", 31, 3, 1, 7, 8, 100L, 200L, "[]", 0, 0, "5,6")
                .toBlocking().first();

        assertTrue(res.isSuccessful());
        // Exactly two requests show that the chain made one submit and one detail read.
        assertEquals(2, LocalServer.requests().size());
        RecordedRequest submit = LocalServer.requests().get(0);
        String body = submit.getBody().readUtf8();
        assertTrue(submit.getPath(), submit.getPath().startsWith("/qbox_api/v1/paper/submit_paper"));
        assertTrue(body, body.contains("product_id=7") && body.contains("goods_id=8") && body.contains("paper_id=31"));
        RecordedRequest detail = LocalServer.requests().get(1);
        assertTrue(detail.getPath(), detail.getPath().startsWith("/qbox_api/v1/record/get_paper_answer_detail"));
        // The comma in "5,6" is URL-encoded as %2C in the detail query.
        assertTrue(detail.getPath(), detail.getPath().contains("paper_id=31") && detail.getPath().contains("question_ids=5%2C6"));
    }

    @Test
    public void aRefusedSubmitFailsWithoutReadingTheDetail() {
        // A non-zero status code marks the submit as refused.
        LocalServer.enqueue(new MockResponse().setBody("{\"status\":{\"code\":40001,\"msg\":\"no\"}}"));
        try {
            DataManager.getInstance().getServerApi()
                    .submitPaperHomeworkTogether("tk", 31, 3, 1, 7, 8, 100L, 200L, "[]", 0, 0, "5")
                    .toBlocking().first();
            fail("a refused submit must fail");
        } catch (RuntimeException expected) {
            // Only the submit was recorded, so the refusal stopped the chain before the detail
            // request.
            assertEquals(1, LocalServer.requests().size());
        }
    }
}
