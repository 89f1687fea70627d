/*
 * Delegates to Md5Utils.md5, so the signature is the 32-character lowercase hex MD5 of the UTF-8
 * content.
 */
package com.zaltenex.ghost.utils;

/**
 * 请求签名：内容的 MD5（小写十六进制）。
 */
public final class SignUtils {

    private SignUtils() {
    }

    public static String sign(String content) {
        return Md5Utils.md5(content);
    }
}
