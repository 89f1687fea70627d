/*
 * Builds a Hashtable of shared request parameters on each newParams call.
 */
package com.lorlanex.android.platform;

import java.util.Hashtable;

/**
 * 接口客户端：每次请求都由 newParams() 生成公共参数。
 */
public interface IBaseApi {
    Hashtable<String, String> newParams();
}
