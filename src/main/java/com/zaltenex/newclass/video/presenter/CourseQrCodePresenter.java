/*
 * Requests a course QR code for a goods id on an IO thread and delivers the result on the Android
 * main thread to an OnGetCourseQrCodeEvent listener. The subscription is added to the caller's
 * CompositeSubscription, so unsubscribing that container cancels the request. A successful
 * response passes on the picture of its first data item. An unsuccessful response or a stream
 * error goes to the failure callback.
 */
package com.zaltenex.newclass.video.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.response.CourseQrCodeRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CourseQrCodePresenter {

    public void  getCourseQrCode(CompositeSubscription mCompositeSubscription, int goodsId, final OnGetCourseQrCodeEvent listener) {
        mCompositeSubscription.add(DataManager.getInstance().getService().getCourseQrCode(goodsId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a listener, the error is dropped.
                        if (listener != null) {
                            listener.onGetCourseQrCodeFailure(e);
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        // The Subscriber is raw and receives Object, so the item is cast to the
                        // response type here.
                        handleResponse((CourseQrCodeRes) obj);
                    }

                    public void handleResponse(CourseQrCodeRes res) {
                        if (listener != null) {
                            if(res.isSuccessful()){
                                // Only the first data element's pic is passed on; any further
                                // elements are ignored.
                                listener.onGetCourseQrCodeSuccess(res.getData().get(0).getPic());
                            }else {
                                // The server message is wrapped in a CodedException, so both
                                // failure paths deliver a Throwable to the same callback.
                                listener.onGetCourseQrCodeFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }

                }));
    }

    public interface OnGetCourseQrCodeEvent {
        void onGetCourseQrCodeSuccess(String qrUrl);

        void onGetCourseQrCodeFailure(Throwable e);
    }
}
