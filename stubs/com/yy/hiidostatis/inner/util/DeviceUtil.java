// Stand-in for the YY statistics SDK's device-id helper (outside code, not served here): the ids
// the platform lets an app read; null where a source gives nothing.
package com.yy.hiidostatis.inner.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;

public final class DeviceUtil {
    private static final String NO_MAC = "02:00:00:00:00:00";

    private DeviceUtil() {
    }

    /** The Android id of this device and user. */
    public static String getPrimaryDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** The hardware serial, where the platform still shows it. */
    @SuppressWarnings("deprecation")
    public static String getSecondaryDeviceId(Context context) {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? null : serial;
    }

    /** The Wi-Fi MAC address, where the platform still shows it. */
    public static String getFallbackDeviceId(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            String s = sb.toString();
            return NO_MAC.equals(s) ? null : s;
        } catch (Exception e) {
            return null;
        }
    }
}
