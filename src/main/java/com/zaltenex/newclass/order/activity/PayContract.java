package com.zaltenex.newclass.order.activity;

import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;
import com.velrono.data.server.entity.OrderInfo;
import com.velrono.data.server.order.HBFQMoneyDescRes;
import com.velrono.data.server.order.JdIOURes;
import com.velrono.data.server.response.PayUrlRes;

/**
 * Contract between the pay pages and the presenter that loads the order, the pay url and the
 * instalment (Huabei / JD IOU) offers.
 */
public interface PayContract {

    interface Presenter extends BasePresenter {
        void getOrderInfo(String orderId, String token);
        void getPayUrl(String orderId, long goodsId, String method, double payMoney, String periodCount);
        void getHbfqMoneyDesc(String goodsId, double money, int goodsType);
        void getJdIOU(String orderId, double money);
        void getPayModel(String goodsId, double money, int goodsType, String orderId);
    }

    interface View extends BaseMVPProgressView<Presenter> {
        void onGetOrderInfoSuccess(OrderInfo orderInfo);
        void onGetOrderInfoFailure(Throwable t);
        /** The order is already paid (or needs no payment). */
        void onOrderNoNeedPay();
        void onGetPayUrlSuccess(PayUrlRes.PayUrlBean pay);
        void onGetPayUrlFailure(Throwable t);
        void onGetHbfqMoneyDescSuccess(HBFQMoneyDescRes hbfqMoneyDescRes);
        void onGetHbfqMoneyDescFailure(Throwable t);
        void onGetJdIOUSuccess(JdIOURes.JdIOUData data);
        void onGetJdIOUFailure(Throwable t);
        void onError(Throwable t);
    }
}
