/*
 * Screen tests for the author page and the following and fan lists opened from its counters, run
 * under Robolectric against LocalServer. The page test checks the counter texts, that they stay
 * readable in the expanded and collapsed app bar, and the author's posts in the list.
 * fromAuthorCounter opens the author page, taps a counter and builds the activity named in the
 * Intent it started, so each list screen gets the same extras it would get in the app.
 */
package com.zaltenex.newclass.discover;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.texts;
import static com.zaltenex.newclass.testing.ScreenText.content;
import static com.zaltenex.newclass.testing.ScreenText.message;
import static com.zaltenex.newclass.testing.ScreenText.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.zaltenex.newclass.testing.ScreenText.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;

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

/** The author homepage (J31) and the following and fans lists it leads to (J33). */
@RunWith(RobolectricTestRunner.class)
public class AuthorScreensTest {

    /**
     * Reply prefix with status code 0 and a trailing comma; each reply appends its data plus a
     * closing brace.
     */
    static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void authorPageShowsCountsAndArticles() {
        // attention_num 12 is expected as "12 粉丝" and focus_num 1500 as "1.5k 关注", so counts of a
        // thousand or more are shortened with one decimal.
        LocalServer.answer("/mobile/v2/article/author", OK + "\"data\":{\"id\":3,\"name\":\"王老师\","
                + "\"attention_num\":12,\"focus_num\":1500}}");
        LocalServer.answer("/mobile/v2/article/published", OK + "\"data\":{\"systime\":1,\"list\":["
                + "{\"id\":51,\"long_text\":0,\"content\":\"第一篇动态\",\"author_id\":3,\"author\":{\"id\":3,\"name\":\"王老师\"}},"
                + "{\"id\":52,\"long_text\":0,\"content\":\"第二篇动态\",\"author_id\":3,\"author\":{\"id\":3,\"name\":\"王老师\"}}]}}");

        Activity activity = open(a -> ArticleAuthorDetailActivity.start(a, 3));


        List<String> shown = texts(content(activity));
        assertTrue(shown.toString(), shown.contains("12 粉丝"));
        assertTrue(shown.toString(), shown.contains("1.5k 关注"));
        // The fan count is checked where it actually shows inside the app bar, not only that the
        // text exists.
        ScreenText.assertReadable(ScreenText.inSight(activity.findViewById(R.id.appbar_layout), "12 粉丝"));
        // Collapsed, the header leaves the pinned title row: the name and 关注 on white.
        ((AppBarLayout) activity.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        View bar = ScreenText.layout(activity).findViewById(R.id.toolbar);
        ScreenText.assertReadable(ScreenText.inSight(bar, "王老师"));
        ScreenText.assertReadable(ScreenText.inSight(bar, "关注"), 2.5);
        // The posts from the published reply fill the list in server order.
        List<String> rows = rows((RecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view));
        assertTrue(rows.toString(), rows.get(0).contains("第一篇动态"));
        assertTrue(rows.toString(), rows.get(1).contains("第二篇动态"));
    }

    @Test
    public void authorPageWithoutInfoSaysSo() {
        // No reply for the author path, so the page shows its no-info message in the status view.
        Activity activity = open(a -> ArticleAuthorDetailActivity.start(a, 3));

        assertEquals("暂无相关信息", message(activity.findViewById(R.id.status_view)));
    }

    /** Opens the author page and taps one of its counters; gives back the screen that opens. */
    private Activity fromAuthorCounter(int counterId) throws Exception {
        // Only the author's id and name are given; the counter ids are clicked on whatever counts
        // the page then shows.
        LocalServer.answer("/mobile/v2/article/author", OK + "\"data\":{\"id\":3,\"name\":\"王老师\"}}");
        Activity author = open(a -> ArticleAuthorDetailActivity.start(a, 3));
        author.findViewById(counterId).performClick();
        // Under Robolectric the tap only records the Intent; if nothing was started this is null
        // and the next line throws.
        Intent next = shadowOf(author).getNextStartedActivity();
        Activity activity = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        idle();
        return activity;
    }

    @Test
    public void followingCounterListsTheUsersAndTopicsTheAuthorFollows() throws Exception {
        // One user is followed back (isAttention 1) and one is not; both must be listed.
        LocalServer.answer("/content/attentionList", OK + "\"data\":[{\"uid\":8,\"nickName\":\"小李\",\"isAttention\":1},"
                + "{\"uid\":9,\"nickName\":\"小张\",\"isAttention\":0}]}");
        LocalServer.answer("/content/attentionTopicList", OK + "\"data\":[{\"id\":1,\"topicName\":\"备考经验\"},"
                + "{\"id\":2,\"topicName\":\"每日一练\"}]}");

        Activity activity = fromAuthorCounter(R.id.tv_following_count);

        List<String> users = texts(content(activity));
        assertTrue(users.toString(), users.containsAll(Arrays.asList("小李", "小张")));
        ((ViewPager) activity.findViewById(R.id.common_view_pager)).setCurrentItem(1, false);
        idle();
        List<String> topics = texts(content(activity));
        assertTrue(topics.toString(), topics.containsAll(Arrays.asList("备考经验", "每日一练")));
    }

    @Test
    public void followerCounterListsTheFans() throws Exception {
        LocalServer.answer("/content/fansList", OK + "\"data\":[{\"uid\":8,\"nickName\":\"小李\"},"
                + "{\"uid\":9,\"nickName\":\"小张\"}]}");

        Activity activity = fromAuthorCounter(R.id.tv_follower_count);

        // The fans list is a PullLoadMoreRecyclerView, so its inner RecyclerView is what the rows
        // are read from.
        List<String> rows = rows(((PullLoadMoreRecyclerView) activity.findViewById(com.velrono.data.R.id.recycler_view)).getRecyclerView());
        assertTrue(rows.toString(), rows.get(0).startsWith("小李|"));
        assertTrue(rows.toString(), rows.get(1).startsWith("小张|"));
    }

    @Test
    public void fansListWithoutFansSaysThereIsNothing() throws Exception {
        // fansList has no reply, so the list screen falls back to its empty message.
        Activity activity = fromAuthorCounter(R.id.tv_follower_count);

        assertEquals("暂无内容", message(activity.findViewById(R.id.status_view)));
    }
}
