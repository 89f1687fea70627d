/*
 * A single goods row that can carry an embedded enrollment form (ProxyEnrollLayout) and acts as
 * the IPackageViewListener for cart operations on that goods. Success callbacks update the goods
 * bean's bought and form-submitted flags and tell the form the result. The constructor inflates
 * the subclass layout into this view, finds the form by a fixed id, then calls initViews and
 * initListeners. Those hooks therefore run before the subclass's own field initializers and
 * constructor body. setApplyDataAndListener wraps an outer save listener so each save carries the
 * current submitted flag and this row. bindCartDetail reveals the form when a matching cart detail
 * exists.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrono.data.server.entity.CartGroupInfo;
import com.velrono.data.server.order.entity.ApplyDataBean;
import com.zaltenex.newclass.order.IPackageViewListener;
import com.zaltenex.newclass.order.R;

import java.util.List;

public abstract class BaseProxySignDealView extends ConstraintLayout implements IPackageViewListener {

    /**
     * Set by the owning package layout before any binding; may be null, which the callbacks below
     * test for.
     */
    protected CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean;
    /**
     * Package-private and assigned only through setOnPackageGoodsCheckListener.
     */
    OnPackageGoodsCheckListener checkListener;//数据校验监听


    public CartGroupInfo.CartInfoBean.CartListBean.GoodsBean getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean) {
        this.goodsBean = goodsBean;
    }

    public void setOnPackageGoodsCheckListener(OnPackageGoodsCheckListener listener) {
        checkListener = listener;
    }

    /**
     * 报名项布局
     */
    public ProxyEnrollLayout enrollLayout;

    public ProxyEnrollLayout getProxyEnrollLayout() {
        return enrollLayout;
    }

    public BaseProxySignDealView(Context context) {
        this(context, null);
    }

    public BaseProxySignDealView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProxySignDealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the attached parent, so the findViewById calls below search
        // the subclass layout.
        inflater.inflate(getLayoutId(), this);
        // Assigned before initViews and initListeners so those hooks can already use the form.
        enrollLayout = findViewById(R.id.order_proxy_enroll_layout);
        initViews();
        initListeners();
    }


    /**
     * 获取布局id,子类必须实现该方法
     */
    @LayoutRes
    protected abstract int getLayoutId();


    /**
     * 初始化view,子类需要重写该方法
     */
    protected abstract void initViews();


    /**
     * 初始化监听,子类需要重在该方法
     */
    protected abstract void initListeners();

    /**
     * 删除CartDetail成功时的回调
     */
    @Override
    public void onDelCartDetailSuccess(boolean isClearApply) {
        // With a goods bean present, a successful delete always clears the bought flag. The
        // submitted flag is cleared only when isClearApply is true.
        if (goodsBean != null) {
            if (isClearApply) {
                goodsBean.isProxySignMessageSubmit = false;
            }

            goodsBean.setIsBuy(false);
        }

    }


    /**
     * 删除CartDetail失败时的回调
     */
    @Override
    public void setOnDelCartDetailFailure(boolean isClearApply) {

    }

    /**
     * 加入ApplyToCart成功时的回调
     */
    @Override
    public void onAddApplyToCartSuccess() {
        // Records the submission on the goods bean, if any, before telling the form it succeeded.
        // The failure callback below tells the form false and leaves the goods bean untouched.
        if (goodsBean != null) {
            goodsBean.isProxySignMessageSubmit = true;
        }
        enrollLayout.setAddApplyToCartSuccessFul(true);
    }

    @Override
    public void onAddApplyToCartFailed() {
        enrollLayout.setAddApplyToCartSuccessFul(false);
    }

    /**
     * 加入CartDetail 成功时的回调
     */
    @Override
    public void onAddPairToCartSuccess() {
        // Counterpart of onDelCartDetailSuccess: marks the goods as bought again.
        if (goodsBean != null) {
            goodsBean.setIsBuy(true);
        }
    }

    /**
     * 加入CartDetail 失败时的回调
     */
    @Override
    public void onAddPairToCartFailure() {

    }


    /**
     * 设置ApplyData数据和代报名的监听
     *
     * @param applyDataBeanList            报名项数据
     * @param onSaveProxySignMessageListener 代报名监听
     *
     */
    public void setApplyDataAndListener(List<ApplyDataBean> applyDataBeanList,
                                        final ProxyEnrollLayout.OnSaveProxySignMessageListener onSaveProxySignMessageListener) {
        // A null list keeps the form's previous data, and a null listener leaves the form's
        // previous listener in place.
        if (applyDataBeanList != null) {
            enrollLayout.setApplyData(applyDataBeanList);
        }
        if (onSaveProxySignMessageListener != null) {
            // The wrapper ignores the incoming b and listener arguments. Instead it passes the
            // goods bean's submitted flag, or false when there is no goods bean, and this row, so
            // the outer listener's later results come back to this row's callbacks.
            enrollLayout.setOnSaveProxySignMessageListener(new ProxyEnrollLayout.OnSaveProxySignMessageListener() {
                @Override
                public void OnSaveProxySignMessage(int goodsId, int lastFlag, int cartId, String platform,
                                                   String source, String userName, String email, String mobile, int sex,
                                                   String uniqueId, int breedId, String eduGrade, int isGraduated,
                                                   boolean b, IPackageViewListener listener) {
                    if (onSaveProxySignMessageListener != null) {
                        onSaveProxySignMessageListener.OnSaveProxySignMessage(goodsId, lastFlag, cartId, platform, source,
                                userName, email, mobile, sex, uniqueId, breedId, eduGrade, isGraduated,
                                goodsBean != null ? goodsBean.isProxySignMessageSubmit : false, BaseProxySignDealView.this);
                    }
                }

                @Override
                public void onTryToGetApplyDataAgain(int goodsId, int cartId) {
                    if (onSaveProxySignMessageListener != null) {
                        onSaveProxySignMessageListener.onTryToGetApplyDataAgain(goodsId, cartId);
                    }
                }
            });
        }

    }

    /**
     * 绑定CartDetailBean数据
     *
     * @param goodsBean
     * @param cartDetailBeanList
     */
    public void bindCartDetail(CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean,
                               List<CartGroupInfo.CartInfoBean.CartListBean.CartDetailBean> cartDetailBeanList) {
        // Null goods, or a null or empty list, returns without changing the form's visibility.
        if (goodsBean == null || cartDetailBeanList == null || cartDetailBeanList.size() <= 0) {
            return;
        }
        for (CartGroupInfo.CartInfoBean.CartListBean.CartDetailBean cartDetailBean : cartDetailBeanList) {
            if (cartDetailBean == null || cartDetailBean.goods == null) {
                continue;
            }
            CartGroupInfo.CartInfoBean.CartListBean.CartDetailBean.GoodsBean cartDetailBeanGoodBean = cartDetailBean.goods;
            // A detail matches only when both its cart id and its goods id equal the goods bean's.
            // Only the first match is applied. With no match the form keeps its current
            // visibility.
            if (goodsBean.cartId == cartDetailBean.cartId && goodsBean.id == cartDetailBeanGoodBean.id) {
                enrollLayout.setVisibility(View.VISIBLE);
                enrollLayout.setCartDetail(goodsBean, cartDetailBean);
                break;
            }
        }
    }

    public interface OnPackageGoodsCheckListener {
        void onPackageGoodsCheck(IPackageViewListener bindView, int source, int position_one, int position_two,
                                 boolean isCheckedFirst, boolean isCheckedSecond, boolean isCheckedThird);
    }
}
