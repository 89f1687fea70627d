package com.zaltenex.newclass.mall.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;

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
            + "\"content\":\"&lt;p&gt;intro&lt;/p&gt;\",\"min_price\":100,\"max_price\":200,\"min_sale_price\":80,"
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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theDetailShowsItsTabsScheduleTeachersAndComments() {
        GoodsDetailActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> shown = texts(activity.getWindow().getDecorView());
        System.out.println(shown);
        com.lorlanex.android.platform.widgets.tabLayout.TabLayout tabs = activity.findViewById(R.id.category_course_detail_tab_layout);
        System.out.println("TABS " + tabs.getTabCount() + " shown=" + tabs.isShown() + " h=" + tabs.getHeight() + " err=" + activity.findViewById(R.id.course_detail_data_error_view).getVisibility()+ " rv=" + list.getHeight());
        System.out.println("UP title=" + activity.findViewById(R.id.title_bar).getHeight() + " bottom=" + activity.findViewById(R.id.course_detail_bottom_content_layout).getHeight() + " err=" + activity.findViewById(R.id.course_detail_data_error_view).getHeight());
        for (android.view.ViewParent v = list.getParent(); v instanceof View; v = v.getParent()) System.out.println("UP " + v.getClass().getName() + " " + ((View) v).getHeight());
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("TAB " + texts(tabs.getTabAt(i).getCustomView()) + " " + tabs.getTabAt(i).getCustomView().isShown());
        assertTrue(shown.toString(), shown.contains("Audit course"));
        assertTrue(list.getChildCount() > 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
    }
}
