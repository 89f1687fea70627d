/*
 * Robolectric tests of the special-topic list opened through ScreenText.open with topic id 5,
 * answered by the local server and read back as row text. The first test checks each card and its
 * nested coupon list, claims a coupon and checks the row update. It then plays the video card's
 * clip by handing the player a surface texture and toggling its controls. The second test repeats
 * the discount rendering under a German locale, and the third test registers no answer and checks
 * the empty-topic message.
 */
package com.zaltenex.newclass.mall.specialgoodslist;

import static com.zaltenex.newclass.testing.ScreenText.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer.SpecialVideoView;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A special-topic (series) course list (U9): a card per course with its coupons; a coupon is claimed; a card's video plays. */
@RunWith(RobolectricTestRunner.class)
public class SpecialGoodsListActivityTest {

    /**
     * Every test runs inside a server session signed in as user 52.
     */
    @Rule
    public final TestRule server = LocalServer.session(52, "pass-52");

    @Test
    public void eachCourseIsACardWithItsCouponsAndACouponIsClaimedAndItsVideoPlays() {
        // The video and poster URLs in the answer are built on the app's base URL.
        String url = com.velrono.data.ApiConfig.BASE_URL;
        // The three coupons cover both types and both states. Type 1 shows an amount (value 10
        // gives ¥10), while type 0 shows a discount (value 0.85 gives 8.5折). Status 1 reads 已领取
        // and status 0 reads 领取. cond_value1 becomes the threshold text, for example 满100可用.
        LocalServer.answer("/goods/getSupremeGoodsGroupDetails", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"title\":\"Tax series\",\"list\":["
                + "{\"id\":9,\"name\":\"Audit course\",\"bought_count\":5,\"buyer_count\":3,\"couponList\":["
                + "{\"id\":31,\"type\":1,\"status\":1,\"couponRuleCondition\":{\"cond_value1\":\"100\",\"value\":10}},"
                + "{\"id\":32,\"type\":1,\"status\":0,\"couponRuleCondition\":{\"cond_value1\":\"200\",\"value\":30}},"
                + "{\"id\":33,\"type\":0,\"status\":1,\"couponRuleCondition\":{\"cond_value1\":\"300\",\"value\":0.85}}]},"
                + "{\"id\":10,\"name\":\"Tax course\",\"videoUrl\":\"" + url + "/v/10.mp4\",\"big_pic\":\"" + url + "/p/10.png\",\"bought_count\":1}]}}");
        // The topic id 5 passed here must reach the server as the id query parameter.
        SpecialGoodsListActivity activity = ScreenText.open(a -> SpecialGoodsListActivity.start(a, 5));

        assertEquals("5", LocalServer.last("/goods/getSupremeGoodsGroupDetails").getRequestUrl().queryParameter("id"));
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pull_recycler_view)).getRecyclerView();
        // Row 0 is the topic title, so the cards are children 1 and 2. "8人已购买" matches
        // bought_count 5 plus buyer_count 3. Only the Tax course has a video, so only its row
        // starts with 播放.
        assertEquals("[Tax series, Audit course|¥10|满100可用|已领取|¥30|满200可用|领取|8.5折|满300可用|已领取|8人已购买|更多优惠|立即学习, "
                + "播放|Tax course|1人已购买|更多优惠|立即学习]", rows(list).toString());
        // The coupon list is nested inside the Audit course card, which is child 1.
        RecyclerView coupons = list.getChildAt(1).findViewById(R.id.special_item_goods_coupon_recycler_view);
        assertEquals("[¥10|满100可用|已领取, ¥30|满200可用|领取, 8.5折|满300可用|已领取]", rows(coupons).toString());
        // the words read on the reduction's and the discount's grounds
        for (int i = 0; i < coupons.getChildCount(); i++) {
            // Every text in each coupon row must be readable against the coloured ground of that
            // coupon type.
            for (String word : ScreenText.texts(coupons.getChildAt(i))) {
                ScreenText.assertReadable(ScreenText.inSight(coupons.getChildAt(i), word));
            }
        }

        // Row 1 is coupon 32, the only one with status 0, so its pull view is the only claimable
        // one.
        coupons.getChildAt(1).findViewById(R.id.special_coupon_right_to_pull_view).performClick();
        ScreenText.idle();
        assertEquals("32", LocalServer.last("/coupon/pullCoupons").getRequestUrl().queryParameter("coupon_id"));
        // The coupon list is looked up again from card 1 after the claim. Coupon 32 now also reads
        // 已领取.
        coupons = list.getChildAt(1).findViewById(R.id.special_item_goods_coupon_recycler_view);
        assertEquals("[¥10|满100可用|已领取, ¥30|满200可用|已领取, 8.5折|满300可用|已领取]", rows(coupons).toString());

        // the video card: its poster and play button; a tap plays the video (the stand-in player's length is 0, so to its end)
        View card = list.getChildAt(2);
        for (int id : new int[]{R.id.icon_play_bg_img, R.id.btn_course_play_icon}) {
            // Both the poster background and the play button must be shown with a non-zero
            // laid-out height.
            assertTrue(card.findViewById(id).isShown() && card.findViewById(id).getHeight() > 0);
        }
        ScreenText.layout(activity);
        ScreenText.assertReadable(ScreenText.inSight(card, "播放"));
        // Robolectric's window draws no hardware layer: the player gets the texture as from a phone's window
        SpecialVideoView video = card.findViewById(R.id.video_portrait_texture_videoView);
        // The player receives a zero-name SurfaceTexture at the view's current size through its
        // own listener. This is the same call a real window makes when the texture becomes
        // available.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), video.getWidth(), video.getHeight());
        card.findViewById(R.id.btn_course_play_icon).performClick();
        View cover = card.findViewById(R.id.bg_cs_video_loading_img);
        // Right after the tap, the loading cover is visible over the video.
        assertTrue(cover.isShown());
        ScreenText.layout(activity);
        // the first frame took the loading cover away; at the end the poster and play button are back
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(card.findViewById(R.id.btn_course_play_icon).isShown());
        // a tap on the video hides the controls, the next shows them
        View controller = card.findViewById(R.id.video_portrait_texture_controller);
        controller.performClick();
        // Two taps leave the controls shown again, so the bottom bar can be read.
        controller.performClick();
        ScreenText.layout(activity);
        // Both the position and the length read 00:00 because the player's clip has length 0.
        assertEquals("[00:00, 00:00, 1.0X, 清晰度, 更多, 全屏]", ScreenText.texts(card.findViewById(R.id.rlyt_controller_bottom)).toString());
    }

    /** A phone set to German writes decimals with a comma; the discount still reads 8.5折. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aDiscountCouponShowsOnAPhoneSetToALanguageWithADecimalComma() {
        LocalServer.answer("/goods/getSupremeGoodsGroupDetails", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"title\":\"Tax series\",\"list\":["
                + "{\"id\":9,\"name\":\"Audit course\",\"couponList\":[{\"id\":33,\"type\":0,\"status\":0,\"couponRuleCondition\":{\"cond_value1\":\"300\",\"value\":0.85}}]}]}}");
        SpecialGoodsListActivity activity = ScreenText.open(a -> SpecialGoodsListActivity.start(a, 5));

        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pull_recycler_view)).getRecyclerView();
        RecyclerView coupons = list.getChildAt(1).findViewById(R.id.special_item_goods_coupon_recycler_view);
        // Under de-DE, 0.85 still renders as 8.5折 with a point. Status 0 gives the claimable 领取.
        assertEquals("[8.5折|满300可用|领取]", rows(coupons).toString());
    }

    @Test
    public void anEmptyTopicSaysSo() {
        SpecialGoodsListActivity activity = ScreenText.open(a -> SpecialGoodsListActivity.start(a, 5));

        // With no answer registered for the topic request, the loading status view shows the
        // empty-topic message.
        assertEquals("当前系列专题无相关数据", ScreenText.message(activity.findViewById(R.id.loading_status_view)));
    }
}
