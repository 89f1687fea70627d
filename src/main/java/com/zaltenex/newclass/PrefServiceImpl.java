/*
 * Gives platform modules one untyped way to write a preference. savePref picks the typed saver on
 * the CommonPreferences singleton from the value's runtime class. Anything without its own saver,
 * null included, is written through saveString.
 */
package com.zaltenex.newclass;

import android.content.Context;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.lorlanex.android.service.IPrefService;

/**
 * 平台模块写应用偏好设置的入口，按值的类型存入 CommonPreferences。HqApp 启动时登记到 ServiceLocator。
 */
public class PrefServiceImpl implements IPrefService {

    @Override
    public void savePref(Context context, String key, Object value) {
        CommonPreferences preferences = CommonPreferences.getInstance();
        // Only these five boxed types get typed storage. A Short or Byte is not an Integer, so
        // (short) 5 is stored as the string "5".
        if (value instanceof Double) {
            preferences.saveDouble(context, key, (Double) value);
        } else if (value instanceof Float) {
            preferences.saveFloat(context, key, (Float) value);
        } else if (value instanceof Integer) {
            preferences.saveInt(context, key, (Integer) value);
        } else if (value instanceof Long) {
            preferences.saveLong(context, key, (Long) value);
        } else if (value instanceof Boolean) {
            preferences.saveBoolean(context, key, (Boolean) value);
        } else {
            // Null is passed on as null rather than as the text "null".
            preferences.saveString(context, key, value == null ? null : String.valueOf(value));
        }
    }
}
