package com.zaltenex.newclass.storage;

import android.content.Context;

import com.zaltenex.newclass.base.BaseApplication;

/** The application context for the stores that are built without one. */
public class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return BaseApplication.getInstance();
    }
}
