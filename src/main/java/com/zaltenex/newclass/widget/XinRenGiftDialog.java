/*
 * Full-screen dialog that lists gift entries, one row each, and closes from a close icon, a back
 * press or a touch outside. onCreate inflates the layout, binds the views, builds a row for each
 * entry in giftList, and pushes the get button lower when there is exactly one entry.
 */
package com.zaltenex.newclass.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.data.server.entity.XinRenGiftBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.List;

public class XinRenGiftDialog extends Dialog {

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.ll_gift_container)
    LinearLayout mLlGiftContainer;
    @BindView(R.id.tv_get)
    TextView mTvGet;
    @BindView(R.id.constraint_layout_gift)
    ConstraintLayout mConstraintLayoutGift;
    private List<XinRenGiftBean> giftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xinrengift_home);
        // ButterKnife binds against the dialog's window views, so this must follow setContentView
        // or the required views are not found.
        ButterKnife.bind(this);

        // A null or empty giftList leaves the container empty.
        if (giftList != null && giftList.size() > 0) {
            // 显示礼包
            for (XinRenGiftBean giftBean : giftList) {
                XinRenGiftItemLayout itemLayout = new XinRenGiftItemLayout(getContext());
                itemLayout.setData(giftBean);
                // Each row spans the container's width and takes its own height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLlGiftContainer.addView(itemLayout, layoutParams);
            }

            // 只有一个礼包时加大领取按钮的上边距
            if (giftList.size() == 1) {
                ViewGroup.LayoutParams layoutParams = mTvGet.getLayoutParams();
                // The margin is written into the params object the button already holds, so the
                // first layout pass uses it; params of any other type are left unchanged.
                if (layoutParams != null && layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) layoutParams).topMargin = DensityUtils.dpToPx(30.0F);
                }
            }
        }

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    @OnClick({R.id.iv_close, R.id.tv_get})
    public void onViewClicked(View view) {
        // Both bound views route here, but only the close icon's id dismisses the dialog.
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    protected XinRenGiftDialog() {
        super(null);
    }
}
