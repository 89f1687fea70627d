/*
 * Builds one sign-up row per goods item in a package and stacks them vertically, then routes
 * enrollment form data to the row for a given goods id. addGoodsViews asks the subclass for a
 * fresh row per item, stores the goods bean on it, binds cart detail when the rules below allow,
 * lets the subclass adjust the row through onBindGoodsView, and appends it.
 * setApplyDataAndListener walks the children it finds, so it only reaches rows already added by
 * addGoodsViews. Each row keeps its own goods bean, and that bean's id is how a row is matched.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrono.data.server.entity.CartGroupInfo;
import com.velrono.data.server.order.entity.ApplyDataBean;
import com.yy.android.educommon.log.Logger;

import java.util.List;

/**
 * 包班商品布局
 * 子类可以根据自己的需求来实现不同类型的包班商品布局
 *
 */
public abstract class BasePackageLayout extends LinearLayout {

    public BasePackageLayout(Context context) {
        this(context, null);
    }

    public BasePackageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePackageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rows are stacked top to bottom; the shorter constructors all delegate here.
        setOrientation(VERTICAL);
    }

    /**
     * addGoodsViews calls this once per goods item and adds each result, so it must return a new
     * view every time, because addView throws for a view that already has a parent.
     */
    protected abstract BaseProxySignDealView getBaseProxySignDealLayout();

    /**
     * Hook run after cart detail is bound and before the check listener is set and the row is
     * added. i is the row index and size the total row count, so i == size - 1 marks the last row.
     * It does nothing by default.
     */
    protected void onBindGoodsView(int i, int size, CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean, BaseProxySignDealView view) {
    }

    /**
     * 添加子商品视图
     *
     * @param goodsList
     */
    public void addGoodsViews(List<CartGroupInfo.CartInfoBean.CartListBean.GoodsBean> goodsList,
                              List<CartGroupInfo.CartInfoBean.CartListBean.CartDetailBean> cartDetailBeanList,
                              BaseProxySignDealView.OnPackageGoodsCheckListener checkListener, boolean isProxyEnroll) {
        // A null list adds nothing, and an empty list adds nothing because the loop never runs.
        // Existing children are not removed, so a second call appends a second set of rows.
        if (goodsList == null) {
            return;
        }
        int size = goodsList.size();
        for (int i = 0; i < size; i++) {
            CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean = goodsList.get(i);
            BaseProxySignDealView dealLayout = getBaseProxySignDealLayout();
            dealLayout.setGoodsBean(goodsBean);
            // In proxy-enroll mode, cart detail is bound for any goods flagged 1 for the proxy
            // service, whether bought or not. Otherwise the goods must also be bought. In both
            // cases a null or empty detail list skips binding.
            if (isProxyEnroll) {
                if (goodsBean.bSignProxyServiceGoods == 1 && cartDetailBeanList != null && cartDetailBeanList.size() > 0) {
                    dealLayout.bindCartDetail(goodsBean, cartDetailBeanList);
                }
            } else {
                // 如果不是选购的商品,不需要show的下面报名信息
                if (goodsBean.bSignProxyServiceGoods == 1 && goodsBean.isBuy()) {
                    if (cartDetailBeanList != null && cartDetailBeanList.size() > 0) {
                        dealLayout.bindCartDetail(goodsBean, cartDetailBeanList);
                    }
                }
            }
            onBindGoodsView(i, size, goodsBean, dealLayout);
            dealLayout.setOnPackageGoodsCheckListener(checkListener);
            // Each row takes the full width, and its height follows its content.
            addView(dealLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * 为子视图添加ApplyData数据和代报名的监听
     *
     * @param goodsId                        ID为goodsId的代报名视图
     * @param applyDataBeanList              报名项数据列表
     * @param saveProxySignMessageListener 监听
     *
     */
    public void setApplyDataAndListener(int goodsId, List<ApplyDataBean> applyDataBeanList,
                                        final ProxyEnrollLayout.OnSaveProxySignMessageListener saveProxySignMessageListener) {
        // Exceptions thrown while visiting rows are caught and logged. Rows after the failing one
        // are then not visited, and nothing propagates to the caller.
        try {
            int childCount = getChildCount();
            if (childCount <= 0) {
                return;
            }
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                // Children of other types are skipped. Every row whose goods id matches gets the
                // data, so rows with duplicate ids all receive the same list and listener.
                if (view instanceof BaseProxySignDealView) {
                    BaseProxySignDealView proxySignLayout = (BaseProxySignDealView) view;
                    CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean = proxySignLayout.getGoodsBean();
                    if (goodsBean != null && goodsId == goodsBean.id) {
                        proxySignLayout.setApplyDataAndListener(applyDataBeanList, saveProxySignMessageListener);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(this, "setApplyDataAndProxySignListener: ", e);
        }
    }

}
