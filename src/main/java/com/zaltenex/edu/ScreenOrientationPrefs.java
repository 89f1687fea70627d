/*
 * Persists the screen orientation as its degree value in the app's default SharedPreferences and
 * maps it back through ScreenOrientation.fromDegrees.
 */
package com.zaltenex.edu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltenex.ghost.display.ScreenOrientation;

public class ScreenOrientationPrefs {

    public static ScreenOrientation  getScreenOrientation(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int def = ScreenOrientation.Portrait.getDegrees();
        // Before anything has been saved, the key is missing and Portrait's degrees are returned.
        int angle = sharedPreferences.getInt("screen_orientation", def);
        return ScreenOrientation.fromDegrees(angle);
    }

    public static void setScreenOrientation(Context context, ScreenOrientation orientation) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("screen_orientation", orientation.getDegrees());
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        edit.commit();
    }
}
