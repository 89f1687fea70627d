/*
 * Holds three QA-side values: an update-needed flag tied to the running app version, a download
 * type flag, and a video guide shown marker. Each write uses apply(), so readers see the value at
 * once and the disk write follows in the background.
 */
package com.zaltenex.newclass.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltenex.newclass.base.BaseApplication;
import com.yy.android.educommon.utils.AppContextUtils;

/**
 * Separate settings file, "com.zaltenex.qa.PREFERENCE_COMMON". It uses the same
 * create-on-first-call pattern as CommonPreferences.
 */
public class QaPreferences extends SharedPrefsBase {

    private static QaPreferences instance;

    public static QaPreferences getInstance() {
        if (instance == null) {
            instance = new QaPreferences();
        }

        return instance;
    }

    public QaPreferences() {
    }

    @Override
    protected SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences("com.zaltenex.qa.PREFERENCE_COMMON", Context.MODE_PRIVATE);
    }

    public boolean isNeedUpdateVersion(Context context){
        // The key ends with what AppContextUtils.getAppVersion returns for the context, so the
        // flag is stored per version and reads false again once that value changes.
        return getPreferences().getBoolean("NEED_UPDATE_VERSION"+AppContextUtils.getAppVersion(context), false);
    }
    public void setNeedUpdateVersion(Context context, boolean needUpdate){
        getPreferences().edit().putBoolean("NEED_UPDATE_VERSION" + AppContextUtils.getAppVersion(context), needUpdate).apply();
    }


    public void setDownloadType(boolean downloadType) {
        getPreferences().edit().putBoolean("DOWNLOAD_TYPE", downloadType).apply();
    }

    public boolean getDownloadType() {
        // Gives false when the download type has never been set.
        return getPreferences().getBoolean("DOWNLOAD_TYPE", false);
    }

    public void markVideoGuideShown() {
        getPreferences().edit().putBoolean("is_ever_show_video_guide", true).apply();
    }

    public boolean isVideoGuideShown() {
        return getPreferences().getBoolean("is_ever_show_video_guide", false);
    }
}
