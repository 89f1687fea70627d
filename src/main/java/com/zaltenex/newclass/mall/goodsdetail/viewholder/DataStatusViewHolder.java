/*
 * Shows one status cell in the goods detail list, picking a loading state or an empty/error state
 * from the model's type code. For codes 1 and 2, the model's own icon and tips are used first, and
 * the matching ItemDataExceptionModel default fills in whatever is missing. Any other code leaves
 * the view untouched.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.ItemDataExceptionModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.CommonDataStatusView;

/**
 * Desc: 数据状态，异常处理，加载动画都可以在这里统一处理
 */
public class DataStatusViewHolder extends ItemViewHolder<ItemDataExceptionModel> {

    // 数据异常，加载数据错误，空数据都是通过该view展示
    private CommonDataStatusView statusView;

    public DataStatusViewHolder(View itemView) {
        super(itemView);
        statusView = itemView.findViewById(R.id.data_status_layout);
    }

    @Override
    public void bind(Context context, ItemDataExceptionModel viewModel) {
        switch (viewModel.type) {
            // 1: 空数据, 2: 加载错误
            case 1:
            case 2:
                // These placeholders are always overwritten by the inner switch, because the outer
                // switch only reaches here with type 1 or 2.
                int iconResourceId = 0;
                String tips = null;
                switch (viewModel.type) {
                    case 1:
                        // An icon id of zero or below counts as unset. For example, iconResourceId
                        // 0 with type 1 falls back to the EMPTY default icon.
                        iconResourceId = viewModel.iconResourceId > 0 ? viewModel.iconResourceId : ItemDataExceptionModel.DefaultItemExceptionResource.EMPTY.getResourceId();
                        tips = !TextUtils.isEmpty(viewModel.tips) ? viewModel.tips : ItemDataExceptionModel.DefaultItemExceptionResource.EMPTY.getTipsStr();
                        break;
                    case 2:
                        iconResourceId = viewModel.iconResourceId > 0 ? viewModel.iconResourceId : ItemDataExceptionModel.DefaultItemExceptionResource.ERROR.getResourceId();
                        tips = !TextUtils.isEmpty(viewModel.tips) ? viewModel.tips : ItemDataExceptionModel.DefaultItemExceptionResource.ERROR.getTipsStr();
                        break;
                }
                // A margin of zero or less leaves the view's current top margin unchanged.
                if(viewModel.marginTop > 0) {
                    statusView.setMarginTop(viewModel.marginTop);
                }
                statusView.setStatusIcon(iconResourceId);
                statusView.setStatusTips(tips);
                // Empty data and load errors both end in showError and differ only in the icon and
                // tips set above.
                statusView.showError();
                break;

            // 3: 加载中
            case 3:
                statusView.showLoading();
                break;
        }
    }
}
