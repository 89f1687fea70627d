/*
 * Drives the message list screen with two independent requests: getMsgList fetches one page of
 * messages and updateUserMsgRead marks a single message as read. Each request runs on an IO thread
 * and reports back on the main thread to the view that this presenter registers with in its
 * constructor. Both drop their results once the view is no longer active. Both also turn a
 * server-reported failure into an Exception, so the view has one failure callback per request.
 */
package com.zaltenex.newclass.ui.messagecenter;

import com.velrono.data.server.msgcenter.BaseResponse;
import com.velrono.data.server.msgcenter.IMsgCenterApi;
import com.velrono.data.server.msgcenter.MessageListRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageFragmentPresenter implements MessageFragmentContract.Presenter {
    private final MessageFragmentContract.View view;
    private final IMsgCenterApi api;

    public MessageFragmentPresenter(MessageFragmentContract.View view, IMsgCenterApi api) {
        this.view = view;
        this.api = api;
        // The view receives this presenter before any request is made, so it can call getMsgList
        // or updateUserMsgRead on it.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getMsgList(long topicId, String extra, int useExtra, long userClassId, int pageNum) {
        // All arguments go to the API unchanged, and pageNum selects which page is fetched. On
        // success the whole res.data list is handed to the view, not just one element.
        api.getMsgList(topicId, extra, useExtra, userClassId, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The isActive check keeps a late response or error from touching a view
                        // that has already gone away.
                        if (view.isActive()) {
                            view.onGetMsgListFailure(e);
                        }
                    }

                    @Override
                    public void onNext(MessageListRes res) {
                        handleListResponse(res);
                    }

                    private void handleListResponse(MessageListRes res) {
                        if (view.isActive()) {
                            // isSuccessful reflects the server's own result flag, so a request
                            // that completed can still end in onGetMsgListFailure, carrying the
                            // server message.
                            if (res.isSuccessful()) {
                                view.onGetMsgListSuccess(res.data);
                            } else {
                                view.onGetMsgListFailure(new Exception(res.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void updateUserMsgRead(long msgId, String appId, String userId) {
        api.updateUserMsgRead(msgId, appId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.updateUserReadFailure(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse res) {
                        handleReadResponse(res);
                    }

                    private void handleReadResponse(BaseResponse res) {
                        if (view.isActive()) {
                            // Only success or failure is reported to the view; nothing from the
                            // response body is passed along.
                            if (res.isSuccessful()) {
                                view.updateUserReadSuccess();
                            } else {
                                view.updateUserReadFailure(new Exception(res.getMessage()));
                            }
                        }
                    }
                });
    }

}
