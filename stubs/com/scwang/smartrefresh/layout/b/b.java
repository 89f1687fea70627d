/*
 * Stand-in for SmartRefreshLayout 1.x density helper (obfuscated "b.b"): a(dp) gives pixels.
 */
package com.scwang.smartrefresh.layout.b;

import android.content.res.Resources;

public class b {
    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
