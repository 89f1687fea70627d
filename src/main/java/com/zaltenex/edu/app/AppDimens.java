package com.zaltenex.edu.app;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Pixel sizes of the class dialogs: as wide as the screen's short side, and in portrait as high
 * as the part of the screen under the 16:9 video.
 */
public class AppDimens {
    public static int dialogWidth;
    public static int dialogHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        dialogWidth = shortSide;
        dialogHeight = longSide - (int) (shortSide * 9.0f / 16);
    }
}
