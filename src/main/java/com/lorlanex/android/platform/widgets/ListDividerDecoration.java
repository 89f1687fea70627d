/*
 * Divider decoration with the theme's list divider; it adds nothing to DividerItemDecoration.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;

/**
 * 列表分隔线（系统 listDivider）。
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
