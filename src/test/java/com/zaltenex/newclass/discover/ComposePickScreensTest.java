/*
 * Screen tests for the pick-a-user and pick-a-topic screens used while composing, and for the
 * recommended-activities page. The server is started and signed in by hand in setUp, and the test
 * itself is registered on the default EventBus, so a pick posted as a NamedValue lands in picked
 * as "name uid". Each test gives replies for the list paths, opens the screen and compares the
 * rendered rows, where headers appear as their own rows.
 */
package com.zaltenex.newclass.discover;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.message;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.lorlanex.android.platform.NamedValue;

import de.greenrobot.event.EventBus;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking a user to @ or a topic to # while composing (J35); the recommended-activities page (J37). */
@RunWith(RobolectricTestRunner.class)
public class ComposePickScreensTest {

    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";
    /**
     * Picks received through EventBus during the current test, as "name uid".
     */
    private final List<Object> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server has to be running before signIn.
        LocalServer.start();
        LocalServer.signIn(7, "pass-7");
        // greenrobot EventBus finds the public onEvent method below on this object; registering an
        // object without one throws.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before the server stops so a later post cannot reach this test's instance.
        EventBus.getDefault().unregister(this);
        LocalServer.stop();
    }

    public void onEvent(NamedValue value) {
        // Assumes every NamedValue posted during a test carries a DiscoverAttentionUserBean; any
        // other value would fail the cast.
        picked.add(value.getName() + " " + ((DiscoverAttentionUserBean) value.getValue()).getUid());
    }

    /**
     * The pick screens use PullLoadMoreRecyclerView, so the rows are read from the RecyclerView
     * inside it.
     */
    private static RecyclerView list(Activity activity, int id) {
        return ((PullLoadMoreRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    @Test
    public void pickingAUserListsRecentAndFollowedUsersAndSendsThePick() {
        LocalServer.answer("/content/lastUserList", OK + "\"data\":[{\"uid\":21,\"nickName\":\"小李\",\"instruction\":\"会计\"}]}");
        LocalServer.answer("/content/attentionList", OK + "\"data\":[{\"uid\":22,\"nickName\":\"小张\",\"instruction\":\"税法\"},"
                + "{\"uid\":23,\"nickName\":\"小王\",\"instruction\":\"经济法\"}]}");

        Activity activity = open(DiscoverSelectUserActivity::start);
        RecyclerView list = list(activity, R.id.recycle_view_default);

        // Each section starts with a header row, so recent user 21 is row 1 and followed users 22
        // and 23 are rows 3 and 4.
        assertEquals(Arrays.asList("最近联系人", "小李|会计", "关注的人", "小张|税法", "小王|经济法"), rows(list));
        // Row 3 is user 22; picking it must close the screen and post that user.
        list.getChildAt(3).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("discover_on_select_user 22"), picked);
    }

    @Test
    public void pickingATopicListsRecentAndHotTopics() {
        LocalServer.answer("/content/lastTopicList", OK + "\"data\":[{\"id\":31,\"topicName\":\"备考经验\",\"talkNum\":4}]}");
        LocalServer.answer("/content/topTopicList", OK + "\"data\":[{\"id\":32,\"topicName\":\"每日一题\",\"talkNum\":9},"
                + "{\"id\":33,\"topicName\":\"考后估分\",\"talkNum\":2}]}");

        Activity activity = open(DiscoverSelectTopicActivity::start);
        List<String> shown = rows(list(activity, R.id.recycle_view_default));

        // Two header rows plus one recent and two hot topics give 5 rows, with the recent topic at
        // 1 and the last hot topic at 4.
        assertEquals(shown.toString(), 5, shown.size());
        assertTrue(shown.toString(), shown.get(1).contains("备考经验") && shown.get(4).contains("考后估分"));
    }

    @Test
    public void noFollowedUsersSaysSo() {
        Activity activity = open(DiscoverSelectUserActivity::start);

        assertEquals("暂无关注的人", message(activity.findViewById(R.id.status_view)));
    }

    @Test
    public void recommendedActivitiesListTheServersBanners() {
        LocalServer.answer("/content/ad/getMultipleAd", OK + "\"data\":["
                + "{\"title\":\"考前冲刺直播周\",\"createDate\":1700000000000},"
                + "{\"title\":\"打卡赢积分\",\"createDate\":1700000000000}]}");

        // The id passed to start is sent to the server as secondCategoryId.
        Activity activity = open(a -> DiscoverRecommendActivity.start(a, "5"));
        List<String> shown = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));

        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.toString(), shown.get(0).startsWith("考前冲刺直播周|") && shown.get(1).startsWith("打卡赢积分|"));
        assertEquals("5", LocalServer.last("/getMultipleAd").getRequestUrl().queryParameter("secondCategoryId"));
    }

    @Test
    public void recommendedActivitiesThatFailToLoadShowTheErrorView() {
        // An HTTP 500 with no body, so the screen must show its load-failed view.
        LocalServer.answer("/content/ad/getMultipleAd", new MockResponse().setResponseCode(500));

        Activity activity = open(a -> DiscoverRecommendActivity.start(a, "5"));

        assertEquals("获取失败，点击重试", message(activity.findViewById(R.id.status_view)));
    }
}
