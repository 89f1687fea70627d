/*
 * Reads Android system properties by calling get(String) on the android.os.SystemProperties class
 * through reflection. The class and method are looked up once, when this class loads. get returns
 * the trimmed property value. It returns the caller's default instead when the lookup failed, the
 * call throws, or the value is empty or whitespace.
 */
package com.zaltenex.edu.module.floatwindow;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    /**
     * Null when the class or the method cannot be resolved, and in that case every get call
     * returns its default.
     */
    private static final Method getMethod = findGetMethod(loadClassByName("android.os.SystemProperties"));

    private static Class<?> loadClassByName(String clzName) {
        Class<?> clz;
        try {
            // If this throws ClassNotFoundException, the lookup is retried with the system class
            // loader before giving up and returning null.
            clz = Class.forName(clzName);
            if (clz == null) {
                throw new ClassNotFoundException();
            }
        } catch (ClassNotFoundException e) {
            try {
                clz = ClassLoader.getSystemClassLoader().loadClass(clzName);
            } catch (ClassNotFoundException e1) {
                Log.v("SystemProperties", e1.getMessage());
                return null;
            }
        }
        return clz;
    }

    private static Method findGetMethod(Class<?> classObj) {
        Method getMethod = null;
        if (classObj != null) {
            try {
                getMethod = classObj.getMethod("get", new Class[]{String.class});
            } catch (Exception e) {
                Log.v("SystemProperties", "==" + e.getMessage());
            }
        }
        return getMethod;
    }

    public static String get(String name, String defaultValue) {
        if (getMethod != null) {
            try {
                Object resultObj;
                // get is static, so invoke is called with a null receiver.
                resultObj = getMethod.invoke(null, new Object[]{name});
                // For example, "  1 " becomes "1", while "   " trims to empty and falls back to
                // defaultValue.
                return withDefault(emptyToNull((String) resultObj), defaultValue);
            } catch (Exception e) {
                Log.v("SystemProperties", "==" + e.getMessage());
            }
        }
        return defaultValue;
    }

    private static String emptyToNull(String s) {
        String trimmed = trimValue(s);
        return TextUtils.isEmpty(trimmed) ? null : trimmed;
    }

    private static String trimValue(String s) {
        return s == null ? null : s.trim();
    }

    private static String withDefault(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }
}
