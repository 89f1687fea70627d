/*
 * View and presenter pair for requesting an SMS code. The presenter's getVerifyCode takes the
 * mobile number, an id and a type, and the view receives either success or the failure's
 * Throwable.
 */
package com.lorlanex.android.account.presenter;

import com.lorlanex.android.platform.BaseMVPProgressView;
import com.lorlanex.android.platform.BasePresenter;

/**
 * 获取短信验证码。
 */
public interface GetVerifyCodeContract {
    interface View extends BaseMVPProgressView<Presenter> {
        void onGetVerifyCodeSuccess();

        void onGetVerifyCodeFailure(Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        void getVerifyCode(String mobile, long hqId, String type);
    }
}
