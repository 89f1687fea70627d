/*
 * Returns a CroppedImg directory, placed under QA on the external storage root when that storage
 * is mounted and under the app cache directory otherwise, creating it and any missing parent
 * folders before returning it.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CroppedImageDirUtils {

    public static File getCroppedImageDir(Context context) {
        File croppedImgDir;

        File baseDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            baseDir = new File(externalStorageDir, "QA");
        } else {
            baseDir = context.getCacheDir();
        }

        croppedImgDir = new File(baseDir, "CroppedImg");
        if (!croppedImgDir.exists()) {
            croppedImgDir.mkdirs();
        }

        return croppedImgDir;
    }
}
