package com.velrono.data.server.upgrade;

import com.velrono.data.server.upgrade.entity.UpgradeReq;

public interface IUpgradeApi {
    Object checkUpgrade(UpgradeReq p0);

}
