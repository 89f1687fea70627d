/*
 * Loads inner material content as one string and reports it through an OnRefreshViewEvent
 * listener. loadInnerMaterial gets it from the server for a class, and loadCachedInnerMaterial
 * gets it from a URL through HtmlUtils.fetchContent. Both add their subscription to the caller's
 * CompositeSubscription and wrap the request in the loading dialog. Both pass non-empty content to
 * refreshListDate, empty or null content to onNoData, and errors to onError.
 */
package com.zaltenex.newclass.cloudschool;

import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.server.response.RecentTask;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InnerMaterialActivityPresenter {
    /**
     * Only its size is read, to decide whether loadInnerMaterial shows and hides the loading
     * dialog.
     */
    private List<RecentTask> recentTasks = new ArrayList<>();
    private OnRefreshViewEvent listener;

    public void setListener(OnRefreshViewEvent listener){
        this.listener = listener;
    }

    /**
     * Callbacks arrive on the main thread, because both loaders observe on
     * AndroidSchedulers.mainThread().
     */
    public interface OnRefreshViewEvent{
        void dismissLoadingDialog();
        void showLoadingDialog();
        void refreshListDate(String date);
        void onNoData();
        void onError(Throwable e);
    }

    /**
     * The response is reduced to its data string before it is delivered. isEmpty is fixed at call
     * time, so the dialog that is shown on subscribe is the same one dismissed on completion or
     * error, even if the list changes in between.
     */
    public void loadInnerMaterial(CompositeSubscription compositeSubscription, int classes){

        final boolean isEmpty = !(recentTasks.size() >0);

        String accessToken = UserUtils.getToken();

        Observable<String> observable =
                DataManager.getInstance().getServerApi().getInnerMaterialInfo(accessToken, classes).map(res -> res.data);

        compositeSubscription.add(
                observable
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Runs on the main thread because of the subscribeOn(mainThread) that
                            // follows, while the request itself still runs on io.
                            if(listener != null && isEmpty){
                                listener.showLoadingDialog();
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            if(listener != null && isEmpty){
                                listener.dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is dismissed before the error is reported, so the
                            // listener's error handling sees it closed.
                            if(listener != null && isEmpty){
                                listener.dismissLoadingDialog();
                            }
                            if(listener != null){
                                listener.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            showData((String) o);
                        }

                        public void showData(String recentTasks){
                            // TextUtils.isEmpty treats null and "" alike, so a response whose data
                            // is null reaches onNoData rather than refreshListDate.
                            if (!TextUtils.isEmpty(recentTasks)) {
                                listener.refreshListDate(recentTasks);
                            } else {
                                if(listener != null){
                                    listener.onNoData();
                                }
                            }
                        }
                    })
        );
    }

    /**
     * Any exception from fetchContent becomes a null item followed by completion. The subscriber
     * therefore reports it through onNoData, not onError.
     */
    private Observable<String> readCache(final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String content = HtmlUtils.fetchContent(url);
                    subscriber.onNext(content);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Unlike loadInnerMaterial, this always shows the dialog when a listener is set, and the fetch
     * runs on a new thread rather than the io pool.
     */
    public void loadCachedInnerMaterial(CompositeSubscription compositeSubscription, String url){
        compositeSubscription.add(
                readCache(url)
                        .subscribeOn(Schedulers.newThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if(listener != null){
                                    listener.showLoadingDialog();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                                if(listener != null){
                                    listener.dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if(listener != null){
                                    listener.dismissLoadingDialog();
                                }
                                if(listener != null){
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                showData((String) o);
                            }

                            // Same rule as the server loader: null or "" content leads to
                            // onNoData, anything else is passed on unchanged.
                            public void showData(String content){
                                if (!TextUtils.isEmpty(content)) {
                                    listener.refreshListDate(content);
                                } else {
                                    if(listener != null){
                                        listener.onNoData();
                                    }
                                }
                            }
                        })
        );
    }
}
