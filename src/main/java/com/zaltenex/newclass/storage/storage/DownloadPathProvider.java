/*
 * Reads and writes the download location through the sd_card_path setting in CommonPreferences.
 * Both pairs of methods delegate to the same getter and setter.
 */
package com.zaltenex.newclass.storage.storage;

import android.content.Context;

import com.zaltenex.newclass.storage.CommonPreferences;

/** The storage volume chosen for downloads, kept under the sd_card_path setting. */
public class DownloadPathProvider {

    public static String getSavedPath(Context context) {
        return CommonPreferences.getInstance().getSdCardPath();
    }

    public static void savePath(Context context, String path) {
        CommonPreferences.getInstance().setSdCardPath(path);
    }

    /**
     * The same value as getSavedPath, so either pair reads what the other writes.
     */
    public static String getDownloadPath(Context context) {
        return getSavedPath(context);
    }

    public static void setDownloadPath(Context context, String path) {
        savePath(context, path);
    }
}
