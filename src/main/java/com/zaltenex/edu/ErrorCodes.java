package com.zaltenex.edu;

/**
 * 统一提供给外部error code
 */

public class ErrorCodes {
    /**
     * 免费试看超过两次
     */
    public static int errorCode31 = 31;
    /**
     * 课堂不存在
     */
    public static int errorCode10404 = 10404;
    /**
     * 网校账号受限
     */
    public static int errorCode10197 = 10197;
    /**
     * 当前身份受限
     */
    public static int errorCode10199 = 10199;
    /**
     * 网校人数已达上限
     */
    public static int errorCode10403 = 10403;
    /**
     * 支付宝发起支付正在请求中
     */
    public static int errorCode10085 = 10085;
    /**
     * 支付宝未安装
     */
    public static int errorCode22 = 22;
    /**
     * 微信未安装
     */
    public static int errorCode10039 = 10039;
    /**
     * 支付服务端或支付宝异常
     */
    public static int errorCode17 = 17;
}
