/*
 * Converts user JSON from the IM library into Assistant objects. parseUserInfo returns null for
 * null input or malformed JSON. parseUserInfoList fills its list in place and returns it after any
 * failure, so it keeps the users parsed before the first bad element. parse itself cannot throw,
 * because every field is read through opt* with a default.
 */
package com.zaltenex.im.user;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 IM 底层库给出的用户信息 JSON：{"uid":1,"name":"","role":0,"online":true,"unread":false}；
 * 列表为这样的对象组成的数组。解析不出时返回 null（列表为空列表）。
 */
public final class UserInfoParser {

    private UserInfoParser() {
    }

    public static Assistant parseUserInfo(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return parse(new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<Assistant> parseUserInfoList(byte[] data) {
        List<Assistant> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                // If the third element is not an object, getJSONObject throws there and the list
                // returns with the first two users.
                list.add(parse(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // 返回已解析的部分
        }
        return list;
    }

    static Assistant parse(JSONObject o) {
        // Missing keys give uid 0, name "" and role STUDENT.
        Assistant a = new Assistant(o.optLong("uid"), o.optString("name", ""), ImConfig.fromValue(o.optInt("role")));
        a.setOnline(o.optBoolean("online"));
        a.setUnread(o.optBoolean("unread"));
        // Unlike online and unread, which default to false, a missing "enabled" defaults to true.
        a.setEnabled(o.optBoolean("enabled", true));
        return a;
    }
}
