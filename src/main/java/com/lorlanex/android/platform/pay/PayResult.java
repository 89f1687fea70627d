/*
 * Parses a semicolon-separated payment result string of key={value} pairs into status, memo and
 * result fields. Any pair whose extraction throws is logged and skipped. A null or empty input
 * leaves all three fields null.
 */
package com.lorlanex.android.platform.pay;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class PayResult {

    private static final String TAG = "PayResult";

    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)){
            return;
        }
        // Each piece is tested against all three key prefixes, and a later matching piece
        // overwrites an earlier value.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                try {
                    resultStatus = gatValue(resultParam, "resultStatus");
                } catch (Exception e) {
                    Log.e(TAG, "PayResult: get resultStatus error", e);
                }
            }
            if (resultParam.startsWith("result")) {
                try {
                    result = gatValue(resultParam, "result");
                } catch (Exception e) {
                    Log.e(TAG, "PayResult: get result error", e);
                }
            }
            if (resultParam.startsWith("memo")) {
                try {
                    memo = gatValue(resultParam, "memo");
                } catch (Exception e){
                    Log.e(TAG, "PayResult: get memo error", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Rebuilds the same key={value} shape the constructor parses.
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    @NonNull
    private String gatValue(String content, String key) throws Exception{
        // Returns the text between the first key={ and the last closing brace, so memo={paid}
        // gives paid. When there is no closing brace, substring throws and the constructor logs
        // it.
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
