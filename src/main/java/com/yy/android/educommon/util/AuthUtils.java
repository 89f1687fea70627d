/*
 * Builds the authorization header value for object storage requests in a single static call. Each
 * call creates its own Mac, so calls share no state, and algorithm or key errors are thrown to the
 * caller.
 */
package com.yy.android.educommon.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对象存储请求的签名：HmacSHA1(secretKey, "方法\n对象名\n时间戳") 的 Base64，
 * 头部值为 "accessKey:签名:时间戳"，有 token 时再接 ":token"。
 */
public final class AuthUtils {

    private AuthUtils() {
    }

    public static String getAuthorization(String method, String objectKey, String timestamp,
                                          String accessKey, String secretKey, String token)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // Method, key and timestamp are joined with newlines in this order. Changing the order or
        // the separator changes the signature.
        String toSign = method + "\n" + objectKey + "\n" + timestamp;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // NO_WRAP keeps the Base64 text on one line, since a line break would split the header
        // value.
        String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String value = accessKey + ":" + signature + ":" + timestamp;
        // Null and empty tokens both leave the value with three colon-separated parts.
        if (token != null && !token.isEmpty()) {
            value += ":" + token;
        }
        return value;
    }
}
