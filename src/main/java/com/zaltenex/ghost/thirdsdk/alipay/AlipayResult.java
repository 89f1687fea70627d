/*
 * Splits a result string on ';' and stores the value of each key it recognises; keys it does not
 * find stay null.
 */
package com.zaltenex.ghost.thirdsdk.alipay;

/**
 * 支付宝支付结果字符串 "resultStatus={9000};memo={...};result={...}" 的解析。
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // Taking the last '}' keeps inner braces, so "memo={a{b}}" gives "a{b}"; without "key={"
        // or a closing brace the value is "".
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
