package com.velrono.data;

/**
 * Configures the HTTP layer: the organisation id that every request carries. The user agent is
 * the one that DataManager.init was given; the one passed here is not kept.
 */
public class HttpApi {

    public static void init(int orgId, String userAgent) {
        ApiConfig.orgId = orgId;
    }
}
