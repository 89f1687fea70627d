/*
 * Fetches the app list from the server API on an IO thread and delivers the result to the view on
 * the main thread, but only while the view reports itself active. The constructor registers itself
 * with the view, so it needs a non-null view.
 */
package com.zaltenex.newclass.ui.tiku;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.AppListRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 题库应用列表获取
 */
public class TikuAppListPresenter implements TikuAppListActivityContract.Presenter {
    private final IServerApi api;
    private final TikuAppListActivityContract.View view;

    public TikuAppListPresenter(IServerApi api, TikuAppListActivityContract.View view) {
        this.api = api;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void getTikuAppList() {
        // The arguments are fixed, so every call sends the same request; each swipe starts a fresh
        // subscription.
        api.getAppList("app", 1, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetTikuAppListFailure(e);
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResponse((AppListRes) object);
                    }

                    // A response the server marks unsuccessful becomes an Exception carrying its
                    // message, so the view handles it on the same failure path as network errors.
                    public void handleResponse(AppListRes response) {
                        if (view.isActive()) {
                            if (response.isSuccessful()) {
                                view.onGetTikuAppListSuccess(response.data);
                            } else {
                                view.onGetTikuAppListFailure(new Exception(response.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
