package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class InnerMaterialRes extends BaseRes {
    /** The task material as (entity-escaped) html text. */
    public String data;
}
