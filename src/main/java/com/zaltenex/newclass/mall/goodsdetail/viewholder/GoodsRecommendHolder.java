/*
 * Shows a recommended product as a card and hands its layout and data to
 * GoodsCardViewHolderDelegate. The constructor wires the card's click to open that product's
 * detail page, tagged with the source page and the recommendation section, and to log a tracking
 * event. bindWithPayloads chooses between a full bind and the delegate's partial update.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsRecommendGoodsItemModel;
import com.zaltenex.newclass.widget.GoodsCardViewHolderDelegate;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.tracking.EventTracker;

import java.util.List;

/**
 * <p>
 * 商品详情页 - 推荐商品 holder
 * </p>
 */
public class GoodsRecommendHolder extends ItemViewHolder<GoodsRecommendGoodsItemModel> {
    private GoodsCardViewHolderDelegate cardDelegate;

    public GoodsRecommendHolder(View itemView, Context ctx) {
        super(itemView);

        // The delegate and its listener are created once per holder. The listener gets the clicked
        // product from the delegate, so it needs no reference to the bound model.
        cardDelegate = GoodsCardViewHolderDelegate.bind(
                itemView,
                new GoodsCardViewHolderDelegate.OnGoodsCardViewListener() {
                    @Override
                    public void onGoodsCardViewClicked(final View view, GoodsGroupListBean goodsInfo) {
                        GoodsDetailActivity.startWithBelongPage(
                                view.getContext(),
                                goodsInfo.id,
                                "课程详情页",
                                "关联课程推荐"
                        );
                        EventTracker.trackEvent(view.getContext(), "CourseDetail_clickCourseCardCommend");
                    }
                });
    }

    @Override
    public void bind(Context context, GoodsRecommendGoodsItemModel viewModel) {
        GoodsGroupListBean goodsInfo = viewModel.mGoodsInfo;
        // A null product returns early and leaves the card showing its previous data.
        if (goodsInfo == null) {
            return;
        }
        cardDelegate.setData(goodsInfo);
    }

    @Override
    public void bindWithPayloads(Context context, GoodsRecommendGoodsItemModel viewModel, List<Object> payloads) {
        // Empty payloads mean a full rebind; otherwise the delegate updates only what the payloads
        // name.
        if (payloads.isEmpty()) {
            bind(context, viewModel);
        } else {
            cardDelegate.updatePartial(viewModel.mGoodsInfo, payloads);
        }
    }
}
