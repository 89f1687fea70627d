/*
 * Reports whether a non-empty path names an existing file or directory, and gives false for a null
 * or empty path.
 */
package com.zaltenex.newclass.ui.livechannel;

import android.text.TextUtils;

import java.io.File;

/** Checks on downloaded lesson files. */
public class LiveFileUtils {

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
