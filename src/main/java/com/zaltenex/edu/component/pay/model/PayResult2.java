/*
 * Payment outcome; PayResultRegistry only ever posts Success.
 */
package com.zaltenex.edu.component.pay.model;

public enum PayResult2 {
    /**
     * 支付成功
     */
    Success,
    /**
     * 支付失败
     */
    Fail,
    /**
     * 取消支付
     */
    Cancel
}
