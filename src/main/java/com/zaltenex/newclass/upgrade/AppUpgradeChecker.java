package com.zaltenex.newclass.upgrade;

import com.velrono.data.server.upgrade.IUpgradeApi;

/** The check made at start (home screen): the same request, with no loading indicator. */
public class AppUpgradeChecker extends AppUpgradePresenter {

    public AppUpgradeChecker(IUpgradeApi upgradeApi, AppUpgradeContract.View view) {
        super(upgradeApi, view, false);
    }
}
