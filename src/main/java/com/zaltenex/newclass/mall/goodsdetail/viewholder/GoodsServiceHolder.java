/*
 * Shows one service-guarantee row with its name and description. When the service has an
 * agreement, it also shows an arrow, and a tap opens the agreement page. bind stores the service
 * info as the row's tag, and the click listener set once in the constructor reads it back, so taps
 * act on the currently bound service.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.GoodsProtocolDetailActivity;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsServiceInfoModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * <p>
 * 商品详情页 - 服务保障 holder
 * </p>
 */
public class GoodsServiceHolder extends ItemViewHolder<GoodsServiceInfoModel> {

    View itemView;
    TextView nameView;
    TextView introduceView;
    ImageView arrowView;

    public GoodsServiceHolder(View itemView, final Context context) {
        super(itemView);
        this.itemView = itemView;

        nameView = itemView.findViewById(R.id.text_service_name);
        introduceView = itemView.findViewById(R.id.text_service_introduce);
        arrowView = itemView.findViewById(R.id.icon_arrow);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                GoodsServiceInfo serviceInfo = (GoodsServiceInfo) v.getTag();
                // Uses the same agreementId > 0 test as the arrow in bind, so only rows showing
                // the arrow open the page. The page is started with getAid, not with the agreement
                // id.
                if (serviceInfo.getAgreementId() > 0) {
                    GoodsProtocolDetailActivity.start(context, serviceInfo.getAid());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bind(Context context, GoodsServiceInfoModel viewModel) {
        final GoodsServiceInfo goodsServiceInfo = viewModel.serviceInfo;

        nameView.setText(goodsServiceInfo.getName());
        introduceView.setText(goodsServiceInfo.getContent());
        // Set in both branches because the row may be reused after a service with an agreement.
        if (goodsServiceInfo.getAgreementId() > 0) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
        // This tag is what the constructor's click handler reads; a tap before the first bind
        // finds no tag.
        itemView.setTag(goodsServiceInfo);
    }
}
