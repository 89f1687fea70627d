/*
 * One goods row inside an order package: labels, a name, a price and a switch that selects the
 * goods. bind puts the goods in the switch's tag, and both switch listeners read it from there.
 * The checked-change listener updates the enrollment layout, price and divider for proxy-sign
 * goods. The click listener reports the user's choice to the inherited checkListener. The price
 * text also follows the enrollment layout through its price-change callback.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.velrono.data.server.entity.CartGroupInfo;
import com.zaltenex.newclass.order.IPackageViewListener;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.PriceFormatUtils;
import com.lorlanex.android.platform.utils.SwitchStyleUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderPackageView extends BaseProxySignDealView implements IPackageViewListener {

    TextView goodsLabel;
    TextView goodsName;
    TextView noSupportStudyCard;
    ImageView lineView;
    TextView goodsWeight;
    Switch buyPackageSwitch;
    TextView priceText;
    ImageView bottomLine;

    private int position;//在数据源里的位置
    private boolean isFirst; //是否在数据源中为第一位

    public OrderPackageView(Context context) {
        this(context, null);
    }

    public OrderPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_view_package_view;
    }

    @Override
    protected void initViews() {
        goodsLabel = findViewById(R.id.tv_package_goods);
        goodsName = findViewById(R.id.tv_package_goods_name);
        noSupportStudyCard = findViewById(R.id.tv_nosupport_study_card);
        lineView = findViewById(R.id.iv_line);
        goodsWeight = findViewById(R.id.tv_goods_weight);
        buyPackageSwitch = findViewById(R.id.switch_buy_package);
        priceText = findViewById(R.id.tv_package_goods_price);
        bottomLine = findViewById(R.id.iv_bottom_line);
        //设置switch的track与thumb的颜色
        SwitchStyleUtils.applySwitchStyle(getContext(), buyPackageSwitch, "#DEDEDE", "#01CD74");
    }

    @Override
    protected void initListeners() {
        // On a user tap, CompoundButton toggles first, which runs the checked-change listener, and
        // then runs this listener, so isChecked here is already the new state. A setChecked call
        // from code runs only the checked-change listener.
        buyPackageSwitch.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (v instanceof CompoundButton) {
                    CompoundButton checkBox = (CompoundButton) v;
                    // Without a checkListener, a tap changes nothing here beyond reporting the
                    // click.
                    if (checkListener != null) {
                        Object object = checkBox.getTag();
                        boolean isChecked = checkBox.isChecked();

                        if (object != null && object instanceof CartGroupInfo.CartInfoBean.CartListBean.GoodsBean) {
                            CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean = (CartGroupInfo.CartInfoBean.CartListBean.GoodsBean) object;

                            boolean bSignProxyServiceGoods = (goodsBean.bSignProxyServiceGoods == 1); // 是否是代报名商品
                            // 选中改变回调用户
                            checkListener.onPackageGoodsCheck(OrderPackageView.this, goodsBean.id, goodsBean.parentGoodsId, goodsBean.cartId, bSignProxyServiceGoods, isChecked, goodsBean.isProxySignMessageSubmit);

                            if (bSignProxyServiceGoods) {
                                if (isChecked) {
                                    // Checking proxy-sign goods shows the enrollment form only
                                    // when the enrollment layout reports it is available;
                                    // unchecking hides the form outright.
                                    if (enrollLayout.isEnrollAvailable()) {
                                        enrollLayout.showEnrollView();
                                    }
                                } else {
                                    enrollLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Also runs when bind or setOnDelCartDetailFailure calls setChecked with a changed value,
        // so binding checked proxy-sign goods prepares the enrollment layout. The click report
        // below is sent on those changes from code too.
        buyPackageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Object object = buttonView.getTag();
                if (object != null && object instanceof CartGroupInfo.CartInfoBean.CartListBean.GoodsBean) {
                    CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean = (CartGroupInfo.CartInfoBean.CartListBean.GoodsBean) object;
                    boolean bSignProxyServiceGoods = (goodsBean.bSignProxyServiceGoods == 1); // 是否是代报名商品

                    if (bSignProxyServiceGoods) { //如果是代报名商品
                        if (isChecked) {
                            // Checking proxy-sign goods binds their ids to the enrollment layout
                            // and shows the form, the divider and the price.
                            enrollLayout.bindGoods(goodsBean.id, goodsBean.parentGoodsId, goodsBean.cartId);
                            bottomLine.setVisibility(VISIBLE);
                            enrollLayout.setVisibility(View.VISIBLE);
                            priceText.setVisibility(VISIBLE);
                        } else {
                            // Unchecking keeps the divider on the first row and hides it on the
                            // other rows. INVISIBLE keeps the space, so the row height does not
                            // change.
                            if (bSignProxyServiceGoods && !isFirst) {
                                bottomLine.setVisibility(INVISIBLE);
                            }
                            priceText.setVisibility(INVISIBLE);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // The enrollment layout reports price changes here; the completion callback does nothing.
        enrollLayout.setOnPriceChangeListener(new ProxyEnrollLayout.OnPriceChangeListener() {
            @Override
            public void onPriceChange(int goodsId, int goodsNum, double goodsPrice) {
                // 价格变化时更新显示
                setPackageViewPrice(goodsPrice);
            }

            @Override
            public void OnProxySignMessageCompleted(boolean isCompleted) {
            }
        });
    }

    public void bind(int pos, CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean, boolean isFirstItem, boolean showBottomLine) {
        position = pos;
        isFirst = isFirstItem;
        // Position and the first-row flag are stored even when goodsBean is null, and the rest of
        // the row then stays as it was last bound.
        if (goodsBean == null) return;
        this.goodsBean = goodsBean;
        // The tag is set before setChecked below so that the checked-change listener reads this
        // goods and not the previous one.
        buyPackageSwitch.setTag(goodsBean);


        if (goodsBean.bSignProxyServiceGoods == 1) { // 是否是代报名商品
            // Proxy-sign goods start with the price hidden. Checking them shows the price, and the
            // enrollment layout's price callback fills in the text.
            priceText.setVisibility(INVISIBLE);
        } else {
            priceText.setVisibility(VISIBLE);
            setPackageViewPrice(goodsBean.price);
        }

        if (showBottomLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(INVISIBLE);
        }

        if (goodsBean.isBuy()) {
            // setChecked fires the checked-change listener only when the value differs from the
            // current state.
            buyPackageSwitch.setChecked(true);
        } else {
            buyPackageSwitch.setChecked(false);
        }

        if (isFirst) {
            goodsLabel.setVisibility(View.VISIBLE);
        } else {
            goodsLabel.setVisibility(View.GONE);

            //调整商品名称的顶部margin
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) goodsName.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtils.dp2px(20.0F);
            goodsName.setLayoutParams(marginLayoutParams);
        }

        goodsName.setText(goodsBean.name);

        // An isCardBuy of 0 shows the noSupportStudyCard notice; any other value hides it.
        if (goodsBean.isCardBuy == 0) {
            noSupportStudyCard.setVisibility(View.VISIBLE);
        } else {
            noSupportStudyCard.setVisibility(View.GONE);
        }
    }

    public void setPackageViewPrice(double goodsPrice) {
        // Returns without effect if called before initViews has looked up the views.
        if (priceText == null || buyPackageSwitch == null) return;
        priceText.setText(PriceFormatUtils.formatPriceSpan(goodsPrice));
    }

    /**
     * 删除购物车商品失败时，恢复选中状态
     */
    @Override
    public void setOnDelCartDetailFailure(boolean isDealOnNextSign) {
        // Checks the switch again and ignores the argument. If the switch was unchecked, the
        // checked-change listener shows the proxy-sign views again.
        buyPackageSwitch.setChecked(true);
    }
}
