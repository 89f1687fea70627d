/*
 * Drives the topic detail screen through Robolectric against a local HTTP server whose paths are
 * answered with canned JSON. The answers are registered before the screen is opened, so they are
 * in place when it sends its requests. The first test answers the topic detail and the square
 * list, then opens the screen for topic 4. It checks the header texts and their legibility, the
 * two list rows, and the topic id sent with the list request. It also checks that the publish
 * button starts the compose screen with the topic name prefilled as a hashtag. The second test
 * answers the detail path with HTTP 500 and checks the status view's retry message.
 */
package com.zaltenex.newclass.discover;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.idle;
import static com.zaltenex.newclass.testing.ScreenText.message;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** The topic page (J32): its header, the posts of its first tab (one a forward of a deleted post), on the discover list base, and publishing into the topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    /**
     * Shared prefix of every success body: a status object with code 0, left open with a trailing
     * comma so each answer appends its own data member and closing brace.
     */
    static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    /**
     * As a JUnit rule, the session surrounds each test method, and the answers a test registers
     * are made inside it.
     */
    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void topicPageShowsItsHeaderAndArticles() {
        // Topic 4's detail: a name, an instruction, and view and talk counts sent as strings. The
        // header must show all four.
        LocalServer.answer("/content/topicDetail", OK + "\"data\":{\"id\":4,\"topicName\":\"备考经验\",\"status\":1,"
                + "\"instruction\":\"分享你的备考方法\",\"viewNum\":\"300\",\"talkNum\":\"25\"}}");
        // Two square posts. The second carries root_id 50, and its row is checked below to render
        // as a forward whose original is gone.
        LocalServer.answer("/mobile/v2/article/square", OK + "\"data\":{\"systime\":1,\"list\":["
                + "{\"id\":51,\"long_text\":0,\"content\":\"每天两小时\",\"author_id\":3,\"author\":{\"id\":3,\"name\":\"王老师\"}},"
                + "{\"id\":52,\"root_id\":50,\"long_text\":0,\"content\":\"先做真题\",\"author_id\":8,\"author\":{\"id\":8,\"name\":\"小李\"}}]}}");

        Activity activity = open(a -> TopicDetailActivity.start(a, 4));

        List<String> header = texts(activity.findViewById(R.id.appbar_layout));
        // containsAll ignores order and extra texts, and the whole list is printed as the failure
        // message.
        assertTrue(header.toString(), header.containsAll(Arrays.asList("备考经验", "300", "25", "分享你的备考方法")));
        for (String text : new String[]{"分享你的备考方法", "热门", "最新"}) {
            // Each of these must be in sight inside the app bar and pass ScreenText's readability
            // check as drawn.
            ScreenText.assertReadable(ScreenText.inSight(activity.findViewById(R.id.appbar_layout), text));
        }
        // The header's 关注 reads on its button; the pinned title row waits for the header to collapse.
        ScreenText.assertReadable(ScreenText.inSight(activity.findViewById(R.id.main_collapsing_header), "关注"), 2.5);
        assertFalse("the pinned title row shows over the expanded header", activity.findViewById(R.id.toolbar).isShown());
        // The list's id comes from the data module's R, not the app's.
        List<String> rows = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("每天两小时"));
        // endsWith pins the forward's row to end with its own content followed by the
        // deleted-original notice, the fields joined by | as rows() renders them.
        assertTrue(rows.toString(), rows.get(1).endsWith("|先做真题|原内容已被删除"));
        // The topic id given to start() must reach the list request as its topic_id query
        // parameter.
        assertEquals("4", LocalServer.last("/mobile/v2/article/square").getRequestUrl().queryParameter("topic_id"));

        // The click's work is flushed by idle() before the next started intent is taken from the
        // activity's shadow.
        activity.findViewById(R.id.iv_discover_publish).performClick();
        idle();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscoverPublishDynamicActivity.class.getName(), publish.getComponent().getClassName());
        // The compose screen is built from the exact intent captured, so whatever extras the topic
        // screen put there reach it.
        Activity compose = Robolectric.buildActivity(DiscoverPublishDynamicActivity.class, publish).setup().get();
        // The topic name arrives wrapped in # on both sides and is the compose text's whole
        // starting content.
        assertEquals("#备考经验#", ((EditText) compose.findViewById(R.id.discover_dynamic_content)).getText().toString());
    }

    @Test
    public void topicThatFailsToLoadShowsTheErrorView() {
        // A 500 on the detail path alone is enough to put the screen into its error state.
        LocalServer.answer("/content/topicDetail", new MockResponse().setResponseCode(500));

        Activity activity = open(a -> TopicDetailActivity.start(a, 4));

        // The status view's message must match this retry text exactly.
        assertEquals("获取失败，点击重试", message(activity.findViewById(R.id.status_view)));
    }
}
