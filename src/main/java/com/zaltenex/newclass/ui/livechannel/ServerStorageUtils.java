package com.zaltenex.newclass.ui.livechannel;

import android.text.TextUtils;

import java.io.File;

/** Checks on files kept in local storage. */
public class ServerStorageUtils {

    public static boolean existFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
