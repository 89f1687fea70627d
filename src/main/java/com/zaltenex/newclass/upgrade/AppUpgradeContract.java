/*
 * Declares one upgrade-check request, which takes the device, version, app and channel details.
 * The view is given loading show and dismiss hooks and a success or failure result.
 */
package com.zaltenex.newclass.upgrade;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;
import com.velrono.data.server.upgrade.entity.UpgradeRes;

/** Asking the upgrade server whether a newer app version is out. */
public interface AppUpgradeContract {

    interface View extends BaseView<Presenter> {
        void onShowLoading();

        void onDismissLoading();

        void onUpgradeFailure(Throwable e);

        void onUpgradeSuccess(UpgradeRes res);
    }

    interface Presenter extends BasePresenter {
        void checkUpgrade(String deviceId, int versionId, String versionName, String appId, String channel);
    }
}
