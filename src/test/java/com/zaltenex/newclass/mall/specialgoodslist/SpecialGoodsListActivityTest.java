package com.zaltenex.newclass.mall.specialgoodslist;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A special-topic (series) course list (U9): a card per course with its coupons; a coupon is claimed. */
@RunWith(RobolectricTestRunner.class)
public class SpecialGoodsListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(52, "pass-52");

    @Test
    public void eachCourseIsACardWithItsCouponsAndACouponIsClaimed() {
        LocalServer.answer("/goods/getSupremeGoodsGroupDetails", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"title\":\"Tax series\",\"list\":["
                + "{\"id\":9,\"name\":\"Audit course\",\"bought_count\":5,\"buyer_count\":3,\"couponList\":["
                + "{\"id\":31,\"type\":1,\"status\":1,\"couponRuleCondition\":{\"cond_value1\":\"100\",\"value\":10}},"
                + "{\"id\":32,\"type\":1,\"status\":0,\"couponRuleCondition\":{\"cond_value1\":\"200\",\"value\":30}}]},"
                + "{\"id\":10,\"name\":\"Tax course\",\"bought_count\":1}]}}");
        SpecialGoodsListActivity activity = ScreenText.open(a -> SpecialGoodsListActivity.start(a, 5));

        assertEquals("5", LocalServer.last("/goods/getSupremeGoodsGroupDetails").getRequestUrl().queryParameter("id"));
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pull_recycler_view)).getRecyclerView();
        assertEquals("[Tax series, Audit course|¥10|满100可用|已领取|¥30|满200可用|领取|8人已购买|更多优惠|立即学习, "
                + "Tax course|1人已购买|更多优惠|立即学习]", rows(list).toString());
        RecyclerView coupons = list.getChildAt(1).findViewById(R.id.special_item_goods_coupon_recycler_view);
        assertEquals("[¥10|满100可用|已领取, ¥30|满200可用|领取]", rows(coupons).toString());

        coupons.getChildAt(1).findViewById(R.id.special_coupon_right_to_pull_view).performClick();
        ScreenText.idle();
        assertEquals("32", LocalServer.last("/coupon/pullCoupons").getRequestUrl().queryParameter("coupon_id"));
        coupons = list.getChildAt(1).findViewById(R.id.special_item_goods_coupon_recycler_view);
        assertEquals("[¥10|满100可用|已领取, ¥30|满200可用|已领取]", rows(coupons).toString());
    }

    @Test
    public void anEmptyTopicSaysSo() {
        SpecialGoodsListActivity activity = ScreenText.open(a -> SpecialGoodsListActivity.start(a, 5));

        assertEquals("当前系列专题无相关数据", ScreenText.message(activity.findViewById(R.id.loading_status_view)));
    }
}
