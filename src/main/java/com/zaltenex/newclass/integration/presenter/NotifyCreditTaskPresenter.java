/*
 * Reports a finished credit task to the server through the injected api, sending the current
 * token, the task type and an optional long value. When the view is still active and the server
 * grants a positive credit, the view is told with the caller's id and the credit amount. Any
 * request error is dropped without telling the view. Subscriptions are added to the set provided
 * by BasePresenter2.
 */
package com.zaltenex.newclass.integration.presenter;

import com.velrono.data.server.impl.IRetrofitKjApi;
import com.velrono.data.server.integration.response.NotifyCreditTaskRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.mvp.BasePresenter2;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotifyCreditTaskPresenter<V extends NotifyCreditTaskContract.INotifyCreditTaskMvpView>
        extends BasePresenter2<V>
        implements NotifyCreditTaskContract.INotifyCreditTaskMvpPresenter<V> {

    private final IRetrofitKjApi retrofitApi;

    public NotifyCreditTaskPresenter(IRetrofitKjApi retrofitApi) {
        this.retrofitApi = retrofitApi;
    }

    /**
     * Sends null as the third request argument, unlike the overload below.
     */
    @Override
    public void notifyCredit(final String id, final int taskType) {
        getSubscriptions().add(retrofitApi
                .notifyCreditTask(UserUtils.getToken(), taskType, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> handleCreditResponse(id, res), e -> onErrorIgnoredWithId(e)));
    }

    private void handleCreditResponse(String id, NotifyCreditTaskRes res) {
        // Results arriving after the view has become inactive are discarded.
        if (!getView().isActive()) {
            return;
        }

        // A zero or negative credit, or missing data, leads to no callback.
        if (res.isSuccessful() && res.getData() != null && res.getData().getCredit() > 0) {
            getView().onNotifyCreditSuccess(id, res.getData().getCredit());
        }
    }

    /**
     * Same flow as the two-argument form, but the long value is sent as the third request
     * argument.
     */
    @Override
    public void notifyCredit(final String id, final int taskType, final long l) {
        getSubscriptions().add(retrofitApi
                .notifyCreditTask(UserUtils.getToken(), taskType, l)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> handleCreditResponseWithId(id, res), e -> onErrorIgnored(e)));
    }

    private void handleCreditResponseWithId(String id, NotifyCreditTaskRes res) {
        if (!getView().isActive()) {
            return;
        }

        if (res.isSuccessful() && res.getData() != null && res.getData().getCredit() > 0) {
            getView().onNotifyCreditSuccess(id, res.getData().getCredit());
        }
    }

    /**
     * Left empty so a failed notification never reaches the view.
     */
    private static void onErrorIgnored(Throwable e) {
        // 忽略错误
    }

    private static void onErrorIgnoredWithId(Throwable e) {
        // 忽略错误
    }
}
