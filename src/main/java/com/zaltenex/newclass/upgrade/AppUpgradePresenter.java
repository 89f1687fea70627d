/*
 * Builds an upgrade request and runs it on the io scheduler, delivering the result on the main
 * thread. Only the result of the most recent request is kept, so that stop can unsubscribe from
 * it. The showLoading flag decides whether the loading indicator is shown and dismissed around the
 * call. The public constructor sets it to true, and AppUpgradeChecker passes false through the
 * package-private constructor. The presenter registers itself with the view when it is
 * constructed.
 */
package com.zaltenex.newclass.upgrade;

import com.velrono.data.server.upgrade.IUpgradeApi;
import com.velrono.data.server.upgrade.entity.UpgradeReq;
import com.velrono.data.server.upgrade.entity.UpgradeRes;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Checks for a new version on request (settings screen), with a loading indicator. */
public class AppUpgradePresenter implements AppUpgradeContract.Presenter {

    private final IUpgradeApi upgradeApi;
    private final AppUpgradeContract.View view;
    private final boolean showLoading;
    /**
     * Holds the most recent request only. Calling checkUpgrade again replaces it, so stop then
     * cancels only that latest request.
     */
    private Subscription subscription;

    public AppUpgradePresenter(IUpgradeApi upgradeApi, AppUpgradeContract.View view) {
        this(upgradeApi, view, true);
    }

    AppUpgradePresenter(IUpgradeApi upgradeApi, AppUpgradeContract.View view, boolean showLoading) {
        this.upgradeApi = upgradeApi;
        this.view = view;
        this.showLoading = showLoading;
        view.setPresenter(this);
    }

    @Override
    public void checkUpgrade(String deviceId, int versionId, String versionName, String appId, String channel) {
        UpgradeReq req = new UpgradeReq(versionId, versionName, appId, deviceId);
        // The channel is set after construction because the UpgradeReq constructor does not take
        // it.
        req.channel = channel;
        if (showLoading) {
            view.onShowLoading();
        }
        subscription = upgradeApi.checkUpgrade(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpgradeRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the view is inactive the method returns before dismissing the
                        // loader, so no view callback of any kind runs.
                        if (!view.isActive()) {
                            return;
                        }
                        if (showLoading) {
                            view.onDismissLoading();
                        }
                        view.onUpgradeFailure(e);
                    }

                    @Override
                    public void onNext(UpgradeRes res) {
                        if (!view.isActive()) {
                            return;
                        }
                        if (showLoading) {
                            view.onDismissLoading();
                        }
                        // A null reply or an unsuccessful one becomes a failure. A null reply is
                        // reported as an IllegalStateException with the message "no response". An
                        // unsuccessful one uses the reply's own message.
                        if (res != null && res.isSuccessful()) {
                            view.onUpgradeSuccess(res);
                        } else {
                            view.onUpgradeFailure(new IllegalStateException(res != null ? res.getMessage() : "no response"));
                        }
                    }
                });
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // This guard covers stop being called before any check has started, when subscription is
        // still null.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
