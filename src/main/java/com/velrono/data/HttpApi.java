package com.velrono.data;

/**
 * Configures the HTTP layer: the organisation id that every request carries and the user agent
 * that the clients send.
 */
public class HttpApi {

    static String userAgent;

    public static void init(int orgId, String userAgent) {
        ApiConfig.orgId = orgId;
        HttpApi.userAgent = userAgent;
    }
}
