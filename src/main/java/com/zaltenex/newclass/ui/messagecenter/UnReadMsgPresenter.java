/*
 * Requests unread counts for one or more message types. The network call runs on the io scheduler
 * and the result is delivered on the Android main thread. The presenter registers itself with its
 * view when it is constructed. A result is forwarded only while the view reports itself active. A
 * stream error and an unsuccessful or empty reply both end in the view's failure callback.
 */
package com.zaltenex.newclass.ui.messagecenter;

import com.velrono.data.server.msgcenter.IMsgCenterApi;
import com.velrono.data.server.msgcenter.UnReadMsgRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks for the unread message counts of the given types; it registers itself with the view on
 * construction.
 */
public class UnReadMsgPresenter implements MessageCenterContract.Presenter {
    private final MessageCenterContract.View view;
    private final IMsgCenterApi api;

    public UnReadMsgPresenter(MessageCenterContract.View view, IMsgCenterApi api) {
        this.view = view;
        this.api = api;
        // The view gets its presenter during construction, so the presenter is usable as soon as
        // it is created.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void checkUserNewMsg(long userId, String token, int... msgTypes) {
        api.checkUserNewMsg(userId, token, msgTypes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UnReadMsgRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the view is no longer active, the error is dropped and no callback
                        // runs.
                        if (view.isActive()) {
                            view.onCheckUserNewMsgFailure(e);
                        }
                    }

                    @Override
                    public void onNext(UnReadMsgRes res) {
                        if (view.isActive()) {
                            // Success needs both the success flag and non-null data. A reply
                            // marked successful whose data is null still goes to failure, wrapped
                            // in an Exception that carries the reply's message.
                            if (res.isSuccessful() && res.data != null) {
                                view.onCheckUserNewMsgSuccess(res.data);
                            } else {
                                view.onCheckUserNewMsgFailure(new Exception(res.getMessage()));
                            }
                        }
                    }
                });
    }
}
