package com.zaltenex.newclass.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The home shell: its four tabs, the tab asked for by the intent, back twice to leave, and the exam tab's groups and units. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class HomeActivityTest {

    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    @Before
    public void setUp() throws Exception {
        // A phone has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0d9e41a7b863");
        CommonPreferences.getInstance().setAcceptPolicy(true);
        CommonPreferences.getInstance().setIntentExamIds(new HashSet<>(Collections.singleton("1")));
        LocalServer.start();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void homeShowsItsFourTabsAndOpensTheTabTheIntentNames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("switchTabIndex", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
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
    public void homeFeedShowsTheBannersAndTheGoodsOfTheIntendedExam() {
        LocalServer.answer("/mobile/v2/goods/getBannarList", OK + "\"data\":["
                + "{\"title\":\"春季班\",\"pic\":\"http://img/a.png\",\"url\":\"http://a\"},"
                + "{\"title\":\"冲刺班\",\"pic\":\"http://img/b.png\",\"url\":\"http://b\"}]}");
        LocalServer.answer("/mobile/v2/goods/getGoodsGroupList", OK + "\"data\":["
                + "{\"id\":11,\"name\":\"会计实务精讲\",\"lesson_count\":12,\"min_price\":99,\"max_price\":99},"
                + "{\"id\":12,\"name\":\"经济法冲刺\",\"lesson_count\":8,\"min_price\":0,\"max_price\":0}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", LocalServer.last("/getBannarList").getRequestUrl().queryParameter("secondCategoryId"));
        PullLoadMoreRecyclerView feed = home.findViewById(R.id.recycler_view);
        RecyclerView list = feed.getRecyclerView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
            collectTexts(list.getChildAt(i), texts);
        }
        assertTrue(texts.toString(), texts.contains("会计实务精讲"));
        assertTrue(texts.toString(), texts.contains("经济法冲刺"));
        assertTrue(texts.toString(), texts.contains("共12次课 "));
        ViewPager banners = list.getChildAt(0).findViewById(R.id.view_pager);
        assertEquals(4, banners.getAdapter().getCount());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void examTabListsTheGroupsAndTheUnitsTheServerSends() {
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
        assertTrue(groups, groups.indexOf("我的考试") >= 0 && groups.indexOf("我的考试") < groups.indexOf("会计类"));
        String units = ScreenText.rows(home.findViewById(R.id.category_list)).toString();
        assertTrue(units, units.contains("初级会计") && units.contains("中级会计"));
    }
}
