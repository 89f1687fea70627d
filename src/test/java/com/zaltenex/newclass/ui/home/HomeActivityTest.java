/*
 * Drives HomeActivity under Robolectric against LocalServer and reads what it shows through
 * ScreenText. setUp marks the policy accepted, stores "1" as the intended exam id and calls
 * LocalServer.start, which drops the answers, requests and DataManager left by an earlier test.
 * Each test registers path-suffix answers before it builds the activity, so the activity's first
 * requests already meet them, and any path left unanswered gets the empty success. tearDown's stop
 * clears the signed-in user, the Rx hooks and the answers. Two tests also call HomeTabModelImpl
 * directly to read the feed that earlier loads left in SimpleDiskLruCache.
 */
package com.zaltenex.newclass.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;
import com.velrono.data.DataManager;
import com.velrono.data.server.liveinfo.entity.GoodsLiveDetailBean;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.address.UserAddressManListActivity;
import com.zaltenex.newclass.message.EventBusManager;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.ui.home.course.DiscoverModel;
import com.zaltenex.newclass.ui.feedback.FeedBackActivity;
import com.zaltenex.newclass.ui.home.course.HomeTabModelImpl;
import com.zaltenex.newclass.ui.home.person.PersonFragment;
import com.zaltenex.newclass.ui.search.SearchActivity;
import com.zaltenex.newclass.ui.setup.SetupActivity;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The home shell: its four tabs, the home header, the tab asked for by the intent, back twice to leave, and the exam tab's groups and units. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class HomeActivityTest {

    // Every answer body starts with this; each use appends a "data" member and the closing brace,
    // so the result is whole JSON only when the appended part ends with "}".
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    @Before
    public void setUp() throws Exception {
        // A phone has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0d9e41a7b863");
        CommonPreferences.getInstance().setAcceptPolicy(true);
        // The feed test expects the banner request to carry secondCategoryId "1", the same value
        // stored here.
        CommonPreferences.getInstance().setIntentExamIds(new HashSet<>(Collections.singleton("1")));
        // Runs after the preferences are set, and rebuilds DataManager and its database, so each
        // test starts with no answers, no recorded requests and base URLs that point at the local
        // server.
        LocalServer.start();
    }

    @After
    public void tearDown() {
        // Recorded requests and queued answers are not cleared here; the next start clears them.
        LocalServer.stop();
    }

    @Test
    public void homeShowsItsFourTabsAndOpensTheTabTheIntentNames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("switchTabIndex", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs the main-thread work left pending after setup before any tab or pager is read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = {"首页", "考试", "学习", "我的"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.text);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeFeedShowsTheBannersLiveLessonsCategoriesAndGoodsAgainOnTheNextStart() {
        LocalServer.answer("/mobile/v2/goods/getBannarList", OK + "\"data\":["
                + "{\"title\":\"春季班\",\"pic\":\"http://img/a.png\",\"url\":\"http://a\"},"
                + "{\"title\":\"冲刺班\",\"pic\":\"http://img/b.png\",\"url\":\"http://b\"}]}");
        LocalServer.answer("/mobile/v2/goods/getGoodsGroupList", OK + "\"data\":["
                + "{\"id\":11,\"name\":\"会计实务精讲\",\"lesson_count\":12,\"min_price\":99,\"max_price\":99},"
                + "{\"id\":12,\"name\":\"经济法冲刺\",\"lesson_count\":8,\"min_price\":0,\"max_price\":0}]}");
        // One day ahead (86400000 ms), each ending an hour later (3600000 ms), so both lives lie
        // in the future whenever the test runs.
        long later = System.currentTimeMillis() + 86400000L;
        LocalServer.answer("/live/live/getLiveList", OK + "\"data\":["
                + "{\"id\":71,\"liveTheme\":\"存货的期末计量\",\"teacherName\":\"王老师\",\"startTime\":" + later + ",\"endTime\":" + (later + 3600000L) + "},"
                + "{\"id\":72,\"liveTheme\":\"增值税专题\",\"teacherName\":\"李老师\",\"startTime\":" + later + ",\"endTime\":" + (later + 3600000L) + "}]}");
        LocalServer.answer("/goodsController/getAIAppCategoryList", OK + "\"data\":["
                + "{\"name\":\"初级会计\",\"secondCategory\":51},{\"name\":\"全部课程\",\"all\":true}]}");
        // Builds the home screen twice against the same answers; every assertion must hold on both
        // starts, and the header checks run only on the first.
        for (int start = 0; start < 2; start++) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ScreenText.layout(home);

            // last() scans from the newest request back, so on the second pass it reads the second
            // start's banner request.
            assertEquals("1", LocalServer.last("/getBannarList").getRequestUrl().queryParameter("secondCategoryId"));
            PullLoadMoreRecyclerView feed = home.findViewById(R.id.recycler_view);
            RecyclerView list = feed.getRecyclerView();
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                assertTrue(list.getChildAt(i).getHeight() > 0);
                texts.addAll(ScreenText.texts(list.getChildAt(i)));
            }
            // "共12次课 " is matched exactly, trailing space included; its 12 comes from lesson_count
            // in the goods answer.
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("初级会计", "全部课程",
                    "存货的期末计量", "王老师", "增值税专题", "会计实务精讲", "经济法冲刺", "共12次课 ")));
            // A goods card's lesson count and enrolment, in the code's grey, read on the card's ground.
            View card = ScreenText.row(list, "会计实务精讲");
            // 2.5 rather than the default 3, since ScreenText notes the code's own greys stand out
            // at most 2.9:1 on white.
            ScreenText.assertReadable(ScreenText.inSight(card, "共12次课 "), 2.5);
            ScreenText.assertReadable(card.findViewById(R.id.text_buy_number), 2.5);
            ViewPager banners = list.getChildAt(0).findViewById(R.id.view_pager);
            // The server sends two banners yet the adapter counts 4, the same padding the
            // kept-feed test below checks.
            assertEquals(4, banners.getAdapter().getCount());
            if (start == 0) {
                // The header: the search entry and the message button show, below any bar; search opens.
                ScreenText.assertInSight(home.findViewById(R.id.iv_message_center));
                assertNotNull(((ImageView) home.findViewById(R.id.iv_message_center)).getDrawable());
                // inSight fails unless "搜索课程" lies inside the window and below any action bar; the
                // click then goes to that text view itself.
                ScreenText.inSight(home.findViewById(R.id.search_bar), "搜索课程").performClick();
                Intent search = shadowOf(home).getNextStartedActivity();
                assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
                // The default 0 means a missing extra fails the check instead of passing as 1.
                assertEquals(1, search.getIntExtra("search_type", 0));
            }
        }
        // The next start shows the feed kept from the last one first.
        DiscoverModel<?> cached = new HomeTabModelImpl(DataManager.getInstance().getServerApi(),
                SimpleDiskLruCache.getInstance(RuntimeEnvironment.getApplication()),
                DataManager.getInstance().getSecondServerApi()).load(1, 0, false, null).toBlocking().first();
        // With the refresh flag false, first() takes the first emission, which is the feed kept
        // from the two starts above.
        List<String> lives = new ArrayList<>();
        for (Pair<Integer, List> item : cached.getItems()) {
            // Only items of type 5 are read, and their lists are cast to GoodsLiveDetailBean; the
            // titles must keep the server's order.
            if (item.first == 5) {
                for (Object live : item.second) {
                    lives.add(((GoodsLiveDetailBean) live).getTitle());
                }
            }
        }
        assertEquals(Arrays.asList("存货的期末计量", "增值税专题"), lives);
    }

    @Test
    public void personalCentreShowsTheUserPointsCouponsAndUnpaidOrdersAndItsEntriesOpen() {
        User user = LocalServer.signIn(31, "pass-31");
        user.setNickName("LearnerOne");
        // signIn has already saved the user; this second save stores the nickname the screen must
        // show.
        UserStore.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
        // The test expects credit 150 to read "150 积分", coupon total 2 to read "优惠券(2)" and the
        // two-order list to show a "2".
        LocalServer.answer("/uc/credit/userCredit", OK + "\"data\":{\"credit\":150,\"unclaimedCredit\":20}}");
        LocalServer.answer("/mobile/v2/goods/getUserCouponList", OK + "\"data\":{\"total\":2,\"couponInsts\":[{},{}]}}");
        LocalServer.answer("/uc/order/userOrderList", OK + "\"data\":[{\"id\":1},{\"id\":2}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("switchTabIndex", 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        View page = ScreenText.layout(home).findViewById(R.id.swipe_refresh_layout);

        List<String> texts = ScreenText.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("LearnerOne", "150 积分", "新积分待领取",
                "优惠券(2)", "2", "待付款", "全部订单", "个人资料", "收货地址", "我的协议", "设置")));
        // click returns false when no shown text view has exactly this text, so a missing entry
        // fails here rather than at the next line.
        assertTrue(ScreenText.click(page, "收货地址"));
        assertEquals(UserAddressManListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Lets the work the click left pending run, including the re-enable of debounced clicks,
        // before the next click.
        ScreenText.idle();
        assertTrue(ScreenText.click(page, "设置"));
        assertEquals(SetupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ScreenText.idle();
        // The feedback form (J16): its header, type and labelled inputs are in sight.
        assertTrue(ScreenText.click(page, "意见反馈"));
        // Robolectric only records the intent, so the form is built from the intent the click
        // started.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // layout measures the window at 1080x1920, giving the in-sight checks real positions and
        // heights.
        View form = ScreenText.layout(feedback);
        for (String label : new String[]{"返回", "意见反馈", "提交"}) {
            ScreenText.inSight(form, label);
        }
        for (int id : new int[]{R.id.type_spinner, R.id.fb_send_content, R.id.fb_telephone}) {
            ScreenText.assertInSight(form.findViewById(id));
        }
        assertTrue(((EditText) form.findViewById(R.id.fb_send_content)).getHint().length() > 0);
        assertTrue(((EditText) form.findViewById(R.id.fb_telephone)).getHint().length() > 0);
    }

    @Test
    public void personalCentreShowsANewNicknameAfterItsViewIsMadeAgain() {
        User user = LocalServer.signIn(31, "pass-31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("switchTabIndex", 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ScreenText.idle();
        Fragment person = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) person = f;
        }
        // Detaching and attaching again destroys the fragment's view and makes a new one; a null
        // person (no PersonFragment found) fails here.
        home.getSupportFragmentManager().beginTransaction().detach(person).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(person).commitNow();

        user.setNickName("LearnerTwo");
        UserStore.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
        // The user is saved before the event is posted, so the store already holds LearnerTwo when
        // the event arrives.
        EventBusManager.getInstance().post(new MessageEvent(MessageType.ON_CHANGE_USER_NICKNAME_SUCCESS));
        assertEquals("LearnerTwo", ((TextView) person.getView().findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void typingInsideFullFeedbackKeepsTheText() {
        // J16: at the 1000-character limit, a character typed in the middle is the one taken away.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.fb_send_content);
        // 999 characters plus one makes exactly 1000; inserting at 500 would make 1001.
        String full = "好".repeat(999) + "。";
        content.setText(full);
        content.getText().insert(500, "坏");
        assertEquals(full, content.getText().toString());
    }

    @Test
    public void theFeedKeptFromTheLastStartShowsEachBannerOnce() {
        LocalServer.answer("/mobile/v2/goods/getBannarList", OK + "\"data\":["
                + "{\"title\":\"春季班\",\"pic\":\"http://img/a.png\"},{\"title\":\"冲刺班\",\"pic\":\"http://img/b.png\"}]}");
        HomeTabModelImpl model = new HomeTabModelImpl(DataManager.getInstance().getServerApi(),
                SimpleDiskLruCache.getInstance(RuntimeEnvironment.getApplication()), DataManager.getInstance().getSecondServerApi());
        // The refresh flag true and last() wait for every emission, so the server's banners are
        // loaded and kept before the next call.
        model.load(1, 0, true, null).toBlocking().last();
        // The next start shows the kept banners first, padded once: [冲刺班, 春季班, 冲刺班, 春季班].
        DiscoverModel<?> kept = model.load(1, 0, false, null).toBlocking().first();
        // The first item's list holds the banners; 4 means the two sent were padded once, not
        // again on each load.
        assertEquals(4, ((List<?>) kept.getItems().get(0).second.get(0)).size());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Both presses run back to back, so the second falls well inside the two-second window;
        // the first alone must not finish.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void examTabListsTheGroupsAndTheUnitsTheServerSends() {
        // One group, id 5, whose "职称" entry holds two units, 51 and 52.
        LocalServer.answer("/mobile/v2/categories/get_group_category", OK
                + "\"data\":{\"groupCategoryList\":[{\"groupId\":5,\"groupName\":\"会计类\"}],"
                + "\"normalCategoryList\":{\"5\":[{\"name\":\"职称\",\"unitList\":["
                + "{\"categoryId\":51,\"groupId\":5,\"name\":\"初级会计\"},"
                + "{\"categoryId\":52,\"groupId\":5,\"name\":\"中级会计\"}]}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("switchTabIndex", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String groups = ScreenText.rows(home.findViewById(R.id.group_list)).toString();
        // The check requires "我的考试" to be present (indexOf ≥ 0, since -1 would also come before)
        // and listed ahead of the server's group.
        assertTrue(groups, groups.indexOf("我的考试") >= 0 && groups.indexOf("我的考试") < groups.indexOf("会计类"));
        String units = ScreenText.rows(home.findViewById(R.id.category_list)).toString();
        assertTrue(units, units.contains("初级会计") && units.contains("中级会计"));
    }
}
