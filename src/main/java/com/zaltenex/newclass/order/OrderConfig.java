package com.zaltenex.newclass.order;

/**
 * App ids of the pay SDKs, set once by {@link OrderManager#init(String, String)}.
 */
public class OrderConfig {

    /** This app's id at WeChat, used to start WeChat Pay. */
    public static String wxAppId;

    /** This app's id at JD Pay. */
    public static String jdPayAppId;
}
