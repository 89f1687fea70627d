/*
 * Opens the grouped product screen for one subject with a canned category-group reply and checks
 * the texts of each row. A single ungrouped group holds two products. The first row must show its
 * lesson counts and the second, with objType 13, its playback count. Tapping the second row's
 * content view must start the live course detail screen. An empty data list must show the
 * not-published notice.
 */
package com.zaltenex.newclass.studycenter.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.StudyGoodsCategoryDataBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J02: the products of one subject, grouped, with their lesson counts; a live product opens its course. */
@RunWith(RobolectricTestRunner.class)
public class ProductGroupListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void productsShowGroupedAndALiveOneOpens() {
        // For the first row, lessonCount 12 and finishLessonCount 5 become the updated and
        // finished counts. For the second row, playBack 2 becomes the playback count.
        LocalServer.answer("/uc/goods/categoryGroupInfo", "{\"status\":{\"code\":0},\"data\":[{\"isGroup\":false,\"productList\":["
                + "{\"objId\":101,\"objType\":0,\"name\":\"基础精讲\",\"lessonCount\":12,\"finishLessonCount\":5},"
                + "{\"objId\":102,\"objType\":13,\"name\":\"直播冲刺\",\"lessonCount\":4,\"playBack\":2,\"finishLessonCount\":1}]}]}");
        ProductGroupListActivity activity = open();
        ScreenText.layout(activity);

        RecyclerView list = activity.findViewById(R.id.product_group_quick_learn_recycler_view);
        assertTrue(ScreenText.texts(ScreenText.row(list, "基础精讲")).containsAll(java.util.Arrays.asList("快速学习", "已更新12讲", "已完成5讲")));
        assertTrue(ScreenText.texts(ScreenText.row(list, "直播冲刺")).contains("回放2讲"));
        // The click goes to the row's content view and not to the row itself.
        ScreenText.row(list, "直播冲刺").findViewById(R.id.category_product_list_item_content_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseLiveDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noProductsShowsNotPublished() {
        LocalServer.answer("/uc/goods/categoryGroupInfo", "{\"status\":{\"code\":0},\"data\":[]}");
        ProductGroupListActivity activity = open();
        ScreenText.layout(activity);

        assertTrue(ScreenText.texts(activity.findViewById(R.id.product_group_learn_status_view)).contains("课程内容尚未发布，敬请期待~"));
    }

    /**
     * Builds the launch bean with categoryId 31 and starts the screen with it and the other fixed
     * arguments, the same way for both tests.
     */
    private static ProductGroupListActivity open() {
        StudyGoodsCategoryDataBean.StudyGoodsCategoryBean bean = new StudyGoodsCategoryDataBean.StudyGoodsCategoryBean();
        bean.categoryId = 31;
        return ScreenText.open(ProductGroupListActivity.class, host -> ProductGroupListActivity.start(host, bean, 9, "会计实务", 5L, 1));
    }
}
