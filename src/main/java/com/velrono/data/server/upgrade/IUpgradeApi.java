package com.velrono.data.server.upgrade;

import com.velrono.data.server.upgrade.entity.UpgradeReq;
import com.velrono.data.server.upgrade.entity.UpgradeRes;

import rx.Observable;

/** Asks the server whether a newer app version is out. */
public interface IUpgradeApi {

    Observable<UpgradeRes> checkUpgrade(UpgradeReq req);
}
