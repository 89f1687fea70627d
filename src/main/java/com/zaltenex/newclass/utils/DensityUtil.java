package com.zaltenex.newclass.utils;

import android.content.Context;
import android.content.res.Resources;

/** dp and sp to pixels, on the given context's screen or else the system's. */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
