package com.zaltenex.newclass.order.activity;

import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;
import com.velrono.data.server.order.ProxySignDetailRes;

/**
 * Contract between the proxy-signing progress page and the presenter that loads the sheet detail.
 */
public interface ProxySignContract {

    interface Presenter extends BasePresenter {
        void getProxySignDetail(String orderNo, long classId, int hbfq);
    }

    interface View extends BaseMVPProgressView<Presenter> {
        void onGetProxySignSuccess(ProxySignDetailRes.ProxySignDetailBean proxySignDetailBean);
        void onGetProxySignFailed(Throwable e);
    }
}
