/*
 * Loads the recent and the hot topic lists in parallel and hands them to a RecentHotTopicListener
 * as one model. Both requests run on an IO thread, the listener's start callback runs on the main
 * thread as the subscription begins, and the results arrive on the main thread. The subscription
 * is added to the CompositeSubscription supplied by the caller.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.response.DiscoverRecentHotTopicModel;
import com.velrono.data.server.discover.response.DiscoverTopicListRes;
import com.zaltenex.newclass.utils.UserUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.velrono.data.DataManager;

public class RecentHotTopicPresenter {

    /**
     * Supplied by the caller, who can cancel the load through it.
     */
    private CompositeSubscription subscriptions;
    protected RecentHotTopicListener listener;

    public RecentHotTopicPresenter(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setListener(RecentHotTopicListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks default to empty bodies, so a listener overrides only what it needs;
     * onLoadFinished is called before each of onDataLoaded, onEmpty and onLoadFailed.
     */
    public static abstract class RecentHotTopicListener {
        public void onLoadFinished() {
        }

        public void onDataLoaded(DiscoverRecentHotTopicModel bean) {
        }

        public void onLoadFailed(Throwable e) {
        }

        public void onEmpty() {
        }

        public void onLoadStart() {
        }
    }

    public void loadRecentAndHot() {
        // zip emits only once both responses have arrived; if either request fails, the failure
        // goes to onError and no model is built.
        subscriptions.add(Observable.zip(
                DataManager.getInstance().getDiscoverDataApi().getRecentTopicList(UserUtils.getToken()),
                DataManager.getInstance().getDiscoverDataApi().getHotTopicList(UserUtils.getToken()),
                new Func2<DiscoverTopicListRes, DiscoverTopicListRes, DiscoverRecentHotTopicModel>() {
                    @Override
                    public DiscoverRecentHotTopicModel call(DiscoverTopicListRes recentTopicListRes, DiscoverTopicListRes hotTopicListRes) {
                        // A null response leaves its list unset in the model.
                        DiscoverRecentHotTopicModel result = new DiscoverRecentHotTopicModel();
                        if (recentTopicListRes != null) {
                            result.setRecentTopicList(recentTopicListRes.getData());
                        }
                        if (hotTopicListRes != null) {
                            result.setHotTopicList(hotTopicListRes.getData());
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // Runs on the main thread because of the later subscribeOn(mainThread), while
                    // the earlier subscribeOn(io) still governs the requests.
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onLoadStart();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverRecentHotTopicModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are not logged here; the listener gets onLoadFinished and then
                        // the Throwable.
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onNext(DiscoverRecentHotTopicModel data) {
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                        // onEmpty is sent only when there is no model or both lists are null or
                        // empty; one non-empty list is enough for onDataLoaded.
                        if (data == null || ((data.getRecentTopicList() == null || data.getRecentTopicList().isEmpty()) && (data.getHotTopicList() == null || data.getHotTopicList().isEmpty()))) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onDataLoaded(data);
                        }
                    }
                }));
    }
}
