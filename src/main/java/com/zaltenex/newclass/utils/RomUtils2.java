/*
 * Detects one vendor ROM and its version from system properties read through the getprop shell
 * command. Both checks go through getSystemProperty, which starts a new process on every call.
 */
package com.zaltenex.newclass.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorlanex.android.platform.utils.DeviceUtils;
import com.yy.android.educommon.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils2 {

    /**
     * 是否是MIUI7或以上版本
     */
    public static boolean isMiui7OrLater() {
        String versionCode = getSystemProperty("ro.miui.ui.version.code");
        if (!TextUtils.isEmpty(versionCode)) {
            try {
                // Non-numeric text such as "V8" throws here and is caught, giving false; "7" or
                // "10" gives true and "6" gives false.
                int version = Integer.parseInt(versionCode);
                if (version >= 7) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept; readLine returns null when the command printed
            // nothing, and a failure to run it also returns null.
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            Logger.error("RomUtils", "getSystemProperty error " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    public static boolean isMiuiRom() {
        // The || short-circuits, so getprop runs only when DeviceUtils.isXiaomi() is false.
        return DeviceUtils.isXiaomi() || !TextUtils.isEmpty(RomUtils2.getSystemProperty("ro.miui.ui.version.name"));
    }
}
