/*
 * Builds a styled message from a MsgInfo by replacing each placeholder key in msgInfo.msg with its
 * msgparam value and colouring the inserted values red. Keys are first ordered by where they
 * appear in the text. They are then replaced front to back while recording where each value lands,
 * and finally one span is set for each recorded start and length. toUser only delegates to the
 * response data.
 */
package com.lorlanex.android.account.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.lorlanex.android.account.entity.MsgInfo;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.response.UserResponseRes;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Package: com.lorlanex.android.account.util
 */
public class MessageHighlighter {

    public static User toUser(UserResponseRes.UserResponseData data) {
        return data.toUser();
    }
    /**
     * Returns null for an empty message and plain text when there are no params. Example: "Hi {n},
     * you got {p}" with {n}->Alice and {p}->5 orders the keys at 3 and 16; after {n} becomes
     * Alice, {p} is found at 18, so red spans cover 3..8 and 18..19 in "Hi Alice, you got 5".
     */
    public static SpannableStringBuilder highlightMessage(Context context, MsgInfo msgInfo) {
        String msg = msgInfo.msg;
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        Map<String, String> msgParamMap = msgInfo.msgparam;
        if (msgParamMap == null || msgParamMap.isEmpty()) {
            return new SpannableStringBuilder(msg);
        }
        // 获取每个关键字在字符串中出现的位置，然后按照字符串中的位置由小到大排序
        Map<Integer, String> keyPositionMap = new TreeMap<Integer, String>(new Comparator<Integer>() {

            @Override
            public int compare(Integer key1, Integer key2) {
                return key1.compareTo(key2);
            }

        });
        for (Map.Entry<String, String> e : msgParamMap.entrySet()) {
            String key = e.getKey();
            if (msg.contains(key)) {
                // Keys absent from the text are dropped, and if two keys start at the same index
                // only the last one put remains.
                keyPositionMap.put(msg.indexOf(key), key);
            }
        }
        // 根据上面获得的关键字的位置顺序，获取每个关键字在高亮区的实际位置，map中的key-value表示start-length
        Map<Integer, Integer> highLightPosition = new HashMap<Integer, Integer>();
        for (Map.Entry<Integer, String> e : keyPositionMap.entrySet()) {
            String key = e.getValue();
            if (msg.contains(key)) {
                String value = msgParamMap.get(key);
                int keypos = msg.indexOf(key);
                // The index is looked up again in the already rewritten text, so it includes the
                // length change of earlier replacements, as in the example above.
                int highLightPos = keypos;
                int highLightLength = value.length();
                highLightPosition.put(highLightPos, highLightLength);
                // replace rewrites every occurrence of the key, while only the first occurrence's
                // start and length were recorded.
                msg = msg.replace(key, value);
            }
        }
        // 对高亮区进行高亮
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        if (highLightPosition.size() > 0) {
            for (Map.Entry<Integer, Integer> e : highLightPosition.entrySet()) {
                int highLightbegin = e.getKey();
                int highLightlength = e.getValue();
                style.setSpan(new ForegroundColorSpan(0xFFFF0000), highLightbegin, highLightbegin
                        + highLightlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }
}
