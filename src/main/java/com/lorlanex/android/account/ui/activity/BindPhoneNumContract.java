/*
 * Defines the view and presenter contract for binding a phone number to an account. The view
 * extends the verify-code view with success and failure callbacks for three calls: binding a phone
 * to a uid, logging in by phone, and binding third-party open ids to a phone and uid. The
 * presenter adds those three requests to verify-code fetching.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.entity.ThirdAddInfoBean;
import com.lorlanex.android.account.entity.ThirdOpenIdBean;
import com.lorlanex.android.account.presenter.GetVerifyCodeContract;
import com.lorlanex.android.account.response.ThirdUserResponse;
import com.lorlanex.android.account.response.UserResponseRes;

import java.util.List;

public interface BindPhoneNumContract {
    interface View extends GetVerifyCodeContract.View {
        void onBindPhoneSuccess(UserResponseRes responseRes);
        void onBindPhoneFailure(Throwable throwable);
        void onLoginSuccess(UserResponseRes responseRes);
        void onLoginFailure(Throwable throwable);
        void onBindThirdUserSuccess(ThirdUserResponse thirdUserResponse);
        void onBindThirdUserFailure(Throwable throwable);
    }

    interface Presenter extends GetVerifyCodeContract.Presenter {
        void bindPhone(long uid, String verifyCode, String phone, String password);

        void login(String phone, String verifyCode, String password, boolean needReLogin);

        void bindThirdUser(String phone, long uid, List<ThirdOpenIdBean> openid, ThirdAddInfoBean map);

    }
}
