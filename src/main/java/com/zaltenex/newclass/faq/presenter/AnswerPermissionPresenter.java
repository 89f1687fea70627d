/*
 * Decides whether the user may answer in a category. It fetches the category list for the user's
 * token and sort type, and grants permission only if categoryId appears in that list. Results
 * reach the single listener set by setEventListener. The loading dialog shows on subscribe and
 * closes on completion or error, and a failed request counts as no permission. The subscription
 * goes into the caller's CompositeSubscription, so the caller controls when it is cancelled.
 */
package com.zaltenex.newclass.faq.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.faq.entity.FAQCategory;
import com.velrono.data.server.faq.response.FAQCategoryListRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AnswerPermissionPresenter {
    /**
     * 查询回答权限
     */
    public void checkPermission(CompositeSubscription subscriptions, int sortType, final int categoryId) {
        // The first subscribeOn(io) decides where the network call runs. The later
        // subscribeOn(mainThread) decides where doOnSubscribe runs, so the dialog is shown on the
        // main thread. observeOn delivers every callback on the main thread.
        subscriptions.add(DataManager.getInstance().getFAQApi().getFAQCategoryList(UserUtils.getToken(), sortType).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (eventListener != null) {
                    eventListener.showLoadingDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FAQCategoryListRes>() {
            @Override
            public void onNext(FAQCategoryListRes res) {
                handleCategoryList(res);
            }

            @Override
            public void onCompleted() {
                if (eventListener != null) {
                    eventListener.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error("", throwable);
                if (eventListener != null) {
                    eventListener.dismissLoadingDialog();
                }
                // onError ends the stream without onCompleted, so the dialog has to be closed here
                // as well before reporting no permission.
                if (eventListener != null) {
                    eventListener.onNoPermission();
                }
            }

            public void handleCategoryList(FAQCategoryListRes res) {
                if (res != null && res.data != null) {
                    for (FAQCategory c : res.data) {
                        // A linear scan that stops at the first matching id. For example,
                        // categoryId 5 against ids [3, 5] calls onGetPermission once and returns.
                        // An empty list, no match, a null response or null data all lead to
                        // onNoPermission.
                        if (categoryId == c.id) {
                            if (eventListener != null) {
                                eventListener.onGetPermission();
                            }
                            return;
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onNoPermission();
                    }
                } else {
                    if (eventListener != null) {
                        eventListener.onNoPermission();
                    }
                }
            }
        }));
    }

    private OnEventListener eventListener;

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface OnEventListener {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void onGetPermission();
        void onNoPermission();
    }
}
