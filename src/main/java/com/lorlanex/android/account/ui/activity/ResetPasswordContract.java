/*
 * Extends the verify-code contract, so this view and presenter also carry the SMS code calls.
 * checkUserExist and resetPassword each report back through a success method with the parsed
 * UserResponseRes or a failure method with the Throwable.
 */
package com.lorlanex.android.account.ui.activity;

import com.lorlanex.android.account.presenter.GetVerifyCodeContract;
import com.lorlanex.android.account.response.UserResponseRes;

/**
 * 找回密码：确认账号存在、获取验证码、设置新密码。
 */
public interface ResetPasswordContract {
    interface View extends GetVerifyCodeContract.View {
        void onCheckUserExistSuccess(UserResponseRes res);

        void onCheckUserExistFailure(Throwable throwable);

        void onResetPasswordSuccess(UserResponseRes res);

        void onResetPasswordFailure(Throwable throwable);
    }

    interface Presenter extends GetVerifyCodeContract.Presenter {
        void checkUserExist(String phone);

        void resetPassword(long id, String verifyCode, String password);
    }
}
