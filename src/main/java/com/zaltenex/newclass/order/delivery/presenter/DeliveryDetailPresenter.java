/*
 * Fetches the tracking detail for one logistics number and passes it to the attached view.
 * loadLogisticsDetail sends an Rx request with the account token and shows loading when the
 * request is subscribed. It hides loading on either outcome, then sends a non-empty list to
 * onGetListDataSuccess and anything else to onDataEmpty. Each view call is guarded because
 * getView() can return null by the time a callback runs.
 */
package com.zaltenex.newclass.order.delivery.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.response.LogisticsDetailRes;
import com.lorlanex.android.platform.mvp.BasePresenter2;
import com.lorlanex.android.service.ServiceLocator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class DeliveryDetailPresenter extends BasePresenter2<IGetDeliveryDetailMvpView> {


    /**
     * 加载物流详情
     *
     */
    public void loadLogisticsDetail(String logisticsNo) {
        // The request is added to getSubscriptions() for the base presenter to hold, and a second
        // call starts a second request alongside the first rather than replacing it.
        getSubscriptions().add(DataManager.getInstance().getDiscoverjApi().getLogisticsDetailInfo(ServiceLocator.getAccountService().getHqToken(), logisticsNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (getView() != null) {
                            getView().showLoading();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LogisticsDetailRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onCompleted does nothing, so loading is hidden only here or in onNext.
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        if (getView() != null) {
                            getView().onError(e);
                        }
                    }

                    @Override
                    public void onNext(LogisticsDetailRes res) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        // A null response, null data and a list of size 0 all count as empty and
                        // end in onDataEmpty.
                        if (res != null && null != res.getData() && res.getData().size() > 0) {
                            if (getView() != null) {
                                getView().onGetListDataSuccess(res.getData());
                            }
                        } else {
                            if (getView() != null) {
                                getView().onDataEmpty();
                            }
                        }
                    }
                }));
    }
}
