package com.zaltenex.newclass.order;

/**
 * Values sent with a pay request in its wxAppId field; the request leaves the field out while
 * a value is null.
 */
public class PayConfig {

    public static String PAY_PLATFORM;

    public static String jdMerchantId;
}
