/*
 * Contract between a view that is told of earned credit, with a message and a credit count, and a
 * presenter that reports a completed credit task by id and task type.
 */
package com.zaltenex.newclass.integration.presenter;

import com.lorlanex.android.platform.mvp.MvpPresenter;
import com.lorlanex.android.platform.mvp.MvpView;

/**
 * 通知服务器完成积分任务（阅读、评论、分享），获得积分时提示用户
 */
public interface NotifyCreditTaskContract {

    interface INotifyCreditTaskMvpView extends MvpView {
        void onNotifyCreditSuccess(String message, int credit);
    }

    interface INotifyCreditTaskMvpPresenter<V extends INotifyCreditTaskMvpView> extends MvpPresenter<V> {
        void notifyCredit(String id, int taskType);

        void notifyCredit(String id, int taskType, long id2);
    }
}
