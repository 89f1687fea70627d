/*
 * Produces a device identifier cached in a file on external storage, and offers brand checks on
 * Build.BRAND. getDeviceId reads the cached file first. When that is missing or empty it tries
 * ANDROID_ID, then the telephony device ID if READ_PHONE_STATE is granted, then a random UUID, and
 * it writes the chosen value back through writeDeviceIdFile.
 */
package com.lorlanex.android.platform.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备辅助工具
 *
 */

public class DeviceUtils {

    /**
     * 获取设备ID，尽量可靠不变。越稳定碰撞几率越小
     * 可靠性排序如下：
     * 1.设备上的外置文件
     * 2.设备IMEI
     * 3.AndroidID
     * 最最不可靠的就是随机的UUID
     */
    public static String getDeviceId(Context ctx) {

        // 读取外置文件
        String devId = readDeviceIdFile();
        // Only the first line of the file is read; a null or empty result means no cached ID
        // exists.
        if(devId == null || devId.length() == 0) {
            // 外置文件不存在，尝试获取 AndroidID
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                // A missing ANDROID_ID and this single value are excluded and sent to the fallbacks.
                if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                    // 有效的 AndroidID
                    devId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                } else {

                    // Reached when ANDROID_ID is missing or equals the excluded value; the
                    // telephony ID is read only while READ_PHONE_STATE is granted.
                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        final String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        if (deviceId != null) {
                            devId = deviceId;
                        }
                    }

                    // AndroidID无效,获取设备IMEI
                    if (devId == null || devId.length() <= 0) {
                        //无法获取IMEI
                        devId = UUID.randomUUID().toString();
                    } else {
                        // ANDROID_ID and telephony IDs both pass through nameUUIDFromBytes, an MD5
                        // name-based UUID, so the same input always gives the same UUID string.
                        devId = UUID.nameUUIDFromBytes(devId.getBytes("utf8")).toString();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 存储设备ID
            try {
                // A failed write is only printed and the ID is still returned; the next call then
                // finds no file and computes the ID again, so a random UUID would differ between
                // calls.
                writeDeviceIdFile(devId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return devId;
    }

    private static String readDeviceIdFile() {
        // Returns null when the file is absent or reading throws IOException; writeDeviceIdFile
        // uses the same fixed path at the storage root.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "hq.did");
        String line = null;
        if (file.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                line = bufferedReader.readLine();
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    private static void writeDeviceIdFile(String devId) throws IOException {
        // An empty or null ID is never written, so an earlier cached value is not replaced by
        // nothing.
        if (devId == null || devId.length() == 0) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "hq.did");
        if (file.exists()) {
            // The old file is removed and recreated so that only the new ID remains.
            file.delete();
        }
        file.createNewFile();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
        writer.write(devId);
        writer.close();
    }

    //判断是否是小米手机
    public static boolean isXiaomi() {
        // The brand checks compare Build.BRAND against fixed strings, ignoring case.
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    //判断是否是华为手机
    public static boolean isHuawei() {
        String brand = Build.BRAND;
        // This check accepts either of two brand strings.
        return "HUAWEI".equalsIgnoreCase(brand) || "HONOR".equalsIgnoreCase(brand);
    }

    //判断是否是oppo
    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    //判断是否是vivo
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

}
