/*
 * Inflates one horizontal gift row into this LinearLayout and binds its icon and name views
 * through ButterKnife. setData only stores the XinRenGiftBean in a field; it does not write
 * anything into the bound views.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.data.server.entity.XinRenGiftBean;
import com.zaltenex.newclass.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 新人礼包弹窗中的一个礼包条目
 */
public class XinRenGiftItemLayout extends LinearLayout {

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_gift_name)
    TextView mTvGiftName;

    private XinRenGiftBean giftBean;

    public XinRenGiftItemLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, which
        // ButterKnife.bind then searches by id.
        LayoutInflater.from(context).inflate(R.layout.layout_xinrengift_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 设置礼包数据; XinRenGiftBean不带名称和图标字段，条目只保存礼包
     */
    public void setData(XinRenGiftBean giftBean) {
        this.giftBean = giftBean;
    }
}
