package com.velrono.data.server.upgrade.entity;

import com.lorlanex.android.platform.server.BaseRes;

public class UpgradeRes extends BaseRes {
}
