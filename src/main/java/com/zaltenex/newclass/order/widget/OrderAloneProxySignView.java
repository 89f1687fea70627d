/*
 * Sign-up row for one goods item, with a bottom divider and the embedded enrollment form. When the
 * form reports a new price, the row writes it into its goods bean and posts an event asking for
 * the order confirmation's top price to be refreshed. bindGoods sets the divider visibility and
 * gives the form the goods name and ids.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrono.data.server.entity.CartGroupInfo;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.order.IPackageViewListener;
import com.zaltenex.newclass.order.R;

import de.greenrobot.event.EventBus;

public class OrderAloneProxySignView extends BaseProxySignDealView implements IPackageViewListener {

    /**
     * Assigned in initViews, which the base constructor calls.
     */
    ImageView bottomLine;

    public OrderAloneProxySignView(Context context) {
        this(context, null);
    }

    public OrderAloneProxySignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderAloneProxySignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_view_alone_proxy_sign;
    }

    @Override
    protected void initViews() {
        bottomLine = findViewById(R.id.iv_alone_proxy_sign_bottom_line);
    }

    @Override
    protected void initListeners() {
        enrollLayout.setOnPriceChangeListener(new ProxyEnrollLayout.OnPriceChangeListener() {
            @Override
            public void onPriceChange(int position_one, int position_two, double price) {
                // Reads goodsBean without a null check, so setGoodsBean must have been called
                // before the form reports a price.
                goodsBean.price = price;
                // Posted on the default EventBus. The event carries only a type, so the new price
                // travels through the goods bean, not the event.
                EventBus.getDefault().post(new MessageEvent(MessageType.REFRESH_ORDER_CONFIRM_TOP_PRICE));
            }

            @Override
            public void OnProxySignMessageCompleted(boolean isCompleted) {

            }
        });
    }

    public void bindGoods(int position, CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean, boolean isVisible) {
        if (isVisible) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space, so a row has the same height whether or not the
            // line is shown.
            bottomLine.setVisibility(View.INVISIBLE);
        }
        // With null goods, the form keeps its previous name and ids.
        if (goodsBean != null) {
            enrollLayout.setProxySignGoodsName(goodsBean.getTag());
            enrollLayout.setGoodsIds(goodsBean.id, goodsBean.parentGoodsId, goodsBean.cartId);
        }
    }


}
