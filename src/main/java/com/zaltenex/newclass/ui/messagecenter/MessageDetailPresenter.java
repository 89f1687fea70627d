/*
 * Loads the body of one message for the detail screen. getMsgBody asks the message-center API on
 * an IO thread and delivers the result on the main thread to the view. The presenter registers
 * itself with that view in its constructor. Results reach the view only while it reports itself
 * active.
 */
package com.zaltenex.newclass.ui.messagecenter;

import com.velrono.data.server.msgcenter.IMsgCenterApi;
import com.velrono.data.server.msgcenter.MessageListRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageDetailPresenter implements MessageDetailContract.Presenter {
    private final MessageDetailContract.View view;
    private final IMsgCenterApi api;

    public MessageDetailPresenter(IMsgCenterApi api, MessageDetailContract.View view) {
        this.api = api;
        this.view = view;
        // Hands this presenter to the view, so the view must already be usable when the
        // constructor runs.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getMsgBody(long msgId, long originType, String extraData) {
        api.getMsgBody(msgId, originType, extraData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetMsgBodyFailure(e);
                        }
                    }

                    @Override
                    public void onNext(MessageListRes res) {
                        handleDetailResponse(res);
                    }

                    // A response the server marks unsuccessful becomes an Exception carrying its
                    // message, so the view handles network and server failures alike through
                    // onGetMsgBodyFailure. On success only the first element of res.data is passed
                    // on.
                    private void handleDetailResponse(MessageListRes res) {
                        if (view.isActive()) {
                            if (res.isSuccessful()) {
                                view.onGetMsgBodySuccess(res.data.get(0));
                            } else {
                                view.onGetMsgBodyFailure(new Exception(res.getMessage()));
                            }
                        }
                    }
                });
    }
}
