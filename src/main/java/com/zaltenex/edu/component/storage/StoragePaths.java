/*
 * Builds per-request directory paths under external storage: a hqwxedu folder with one folder per
 * requestId, holding the subfolders edu, signalling, im, whiteboard, media and hqmetrics. Only
 * strings are built; no directory is created or checked.
 */
package com.zaltenex.edu.component.storage;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static String getEduDir(String requestId) {
        // For requestId abc this gives <external root>/hqwxedu/abc/edu; a null requestId becomes
        // the literal segment null.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hqwxedu"
                + File.separator + requestId + File.separator + "edu";
    }

    public static String getSignallingDir(String requestId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hqwxedu"
                + File.separator + requestId + File.separator + "signalling";
    }

    public static String getImDir(String requestId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hqwxedu"
                + File.separator + requestId + File.separator + "im";
    }

    public static String getWhiteboardDir(String requestId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hqwxedu"
                + File.separator + requestId + File.separator + "whiteboard";
    }

    public static String getMediaDir(String requestId) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hqwxedu"
                + File.separator + requestId + File.separator + "media";
    }

    public static String getMetricsDir(String requestId) {
        // The subfolder created for metrics is named hqmetrics.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hqwxedu"
                + File.separator + requestId + File.separator + "hqmetrics";
    }

    public static String getUserDir(String requestId) {
        // Parent folder of all the other paths built for the same requestId.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hqwxedu"
                + File.separator + requestId;
    }
}
