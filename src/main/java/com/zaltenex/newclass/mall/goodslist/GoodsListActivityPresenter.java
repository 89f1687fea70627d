/*
 * Loads the channel banners for a column and hands them to a view, which the presenter registers
 * itself on when constructed. The request runs on an I/O thread, and its result comes back on the
 * Android main thread. Nothing reaches the view unless the view reports itself active at delivery
 * time.
 */
package com.zaltenex.newclass.mall.goodslist;

import com.velrono.data.server.IServerApi;
import com.velrono.data.server.response.NewBannerRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsListActivityPresenter implements GoodsListActivityContract.Presenter {

    private final GoodsListActivityContract.View view;
    private final IServerApi service;

    public GoodsListActivityPresenter(GoodsListActivityContract.View view, IServerApi service) {
        this.view = view;
        this.service = service;

        // Registering here means the view holds its presenter as soon as construction ends, with
        // no separate setup call.
        this.view.setPresenter(this);
    }

    @Override
    public void getChannelBanner(int column_id) {
        service.getChannelBanners(column_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewBannerRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetBannerFailure(e);
                        }
                    }

                    @Override
                    public void onNext(NewBannerRes newBannerRes) {
                        if (view.isActive()) {
                            if (newBannerRes.isSuccessful()) {
                                view.onGetBannerSuccess(newBannerRes.data);
                            } else {
                                // A response that arrived but is not marked successful goes to the
                                // same failure callback as a transport error, wrapped in an
                                // Exception that carries the server message.
                                view.onGetBannerFailure(new Exception(newBannerRes.getMessage()));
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
