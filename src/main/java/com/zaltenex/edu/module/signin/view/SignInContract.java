package com.zaltenex.edu.module.signin.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

/**
 * Both sides of the sign-in feature: the presenter decides when the dialog appears and the view
 * reports the user's choice.
 */
public class SignInContract {

    interface View extends IView<Presenter> {
        /**
         * 显示签到界面
         * @param startTime 签到开始时间
         * @param endTime 签到截止时间
         */
        void show(long startTime, long endTime);

        /**
         * 响应签到请求结果
         * @param success true:签到成功 false:签到失败
         */
        void onSignInResp(boolean success);
    }

    public interface Presenter extends IPresenter<View> {
        /**
         * Signs in to the activity last passed to show.
         */
        void signIn();

        /**
         * Marks that activity as handled, so it is never shown again.
         */
        void disable();
    }
}
