/*
 * Base for server APIs: holds the HTTP client, app id and version, and builds the shared request
 * parameters that each call starts from.
 */
package com.velrono.data.server;

import com.velrono.data.ApiConfig;
import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.IBaseApi;

import java.util.Hashtable;

public abstract class AbstractServerApi implements IBaseApi {
    protected IHqHttp httpClient;
    /**
     * These initial values are always overwritten, since the only constructor assigns all three
     * fields.
     */
    protected String appId = "YOUR_APP_ID";
    public String version = "1.0.0";

    public AbstractServerApi(IHqHttp httpClient, String appId, String version) {
        this.httpClient = httpClient;
        this.appId = appId;
        this.version = version;
    }

    @Override
    public Hashtable<String, String> newParams() {
        // A new Hashtable per call lets callers add keys freely; Hashtable rejects null values, so
        // a null appId or version throws NullPointerException.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("_os", "1"); //操作系统  1：android
        params.put("_appid", appId); // 应用ID
        params.put("_t", String.valueOf(System.currentTimeMillis())); //时间戳
        params.put("_v", version); // 版本号
        params.put("org_id", String.valueOf(ApiConfig.orgId));
        return params;
    }
}
