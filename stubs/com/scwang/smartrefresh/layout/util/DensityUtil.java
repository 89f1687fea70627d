/*
 * Stand-in for SmartRefreshLayout 1.x DensityUtil: dp2px(dp) gives pixels.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
