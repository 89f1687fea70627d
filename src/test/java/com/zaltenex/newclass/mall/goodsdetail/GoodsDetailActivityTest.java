package com.zaltenex.newclass.mall.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import static com.zaltenex.newclass.testing.ScreenText.rows;
import static com.zaltenex.newclass.testing.ScreenText.texts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The course detail page (U2-U8): started by its own intent, fed by the local server. */
@RunWith(RobolectricTestRunner.class)

public class GoodsDetailActivityTest {

    static final String DETAIL = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"id\":9,\"name\":\"Audit course\","
            + "\"content\":\"&lt;p&gt;intro&lt;/p&gt;\",\"origin_price\":200,\"min_price\":100,\"max_price\":200,\"min_sale_price\":80,"
            + "\"max_sale_price\":160,\"show_time\":\"2026\",\"lesson_count\":12,\"buyer_count\":3,\"bought_count\":5,"
            + "\"teachers\":[{\"id\":1,\"name\":\"Teacher Li\",\"list\":\"CPA\"},{\"id\":2,\"name\":\"Teacher Wang\",\"list\":\"Lawyer\"}]}}";
    static final String SCHEDULE = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
            + "{\"categoryId\":1,\"categoryName\":\"Audit\",\"goodsProductBean\":[{\"objId\":11,\"productName\":\"Lesson A\",\"supportPreListen\":true},"
            + "{\"objId\":12,\"productName\":\"Lesson B\"}]},"
            + "{\"categoryId\":2,\"categoryName\":\"Tax\",\"goodsProductBean\":[{\"objId\":13,\"productName\":\"Lesson C\"}]}]}";
    static final String COMMENTS = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"total\":2,\"commentList\":["
            + "{\"content\":\"Clear and useful\",\"userName\":\"amy\",\"star\":5},{\"content\":\"Good pace\",\"userName\":\"bob\",\"star\":4}]}}";
    static final String EXTRA = "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"serviceList\":[],\"giftList\":[],"
            + "\"recommendList\":[{\"id\":21,\"name\":\"Tax course\"},{\"id\":22,\"name\":\"Law course\"}],"
            + "\"couponList\":[{\"id\":31,\"name\":\"Ten off\"},{\"id\":32,\"name\":\"Twenty off\"}]}}";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        LocalServer.signIn(52, "pass-52");
        LocalServer.answer("/goods/getGoodsGroupDetails", DETAIL);
        LocalServer.answer("/goods/getGoodsGroupProductListById", SCHEDULE);
        LocalServer.answer("/goods/getGoodsGroupComments", COMMENTS);
        LocalServer.answer("/goods/getGoodsExtraDetail", EXTRA);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    static GoodsDetailActivity open() {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 9)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theDetailShowsItsTabsScheduleTeachersAndComments() {
        GoodsDetailActivity activity = open();

        TabLayout tabs = activity.findViewById(R.id.category_course_detail_tab_layout);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(texts(tabs.getTabAt(i).getCustomView()).get(0));
        }
        assertEquals("[详情, 课表, 老师, 评价]", tabTitles.toString());
        assertEquals(View.GONE, activity.findViewById(R.id.course_detail_data_error_view).getVisibility());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Audit course"));
        List<String> rows = rows(activity.findViewById(R.id.recycler_view));
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("课表", "Audit", "Lesson A|试听", "Lesson B")));
    }
}
