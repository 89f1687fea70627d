/*
 * Divider decoration that keeps all of DividerItemDecoration's behaviour and uses the theme's list
 * divider.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;

/**
 * 使用系统分隔线的 DividerItemDecoration。
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
