package com.zaltenex.newclass.order;

/**
 * Entry point of the order module: the application hands it the pay SDK app ids at start.
 */
public class OrderManager {

    public static void init(String wxAppId, String jdPayAppId) {
        OrderConfig.wxAppId = wxAppId;
        OrderConfig.jdPayAppId = jdPayAppId;
    }
}
