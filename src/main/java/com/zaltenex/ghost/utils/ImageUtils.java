/*
 * Sets a view's layout size in pixels. It reuses the view's existing LayoutParams when there are
 * any, so subclass fields such as margins are kept, and otherwise creates plain
 * ViewGroup.LayoutParams. A null view is ignored.
 */
package com.zaltenex.ghost.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置视图的宽高（像素）。
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view that has never been attached has no LayoutParams, so a new set is created
            // with exactly the requested width and height.
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        // The params are assigned back even when the same object was mutated, because
        // setLayoutParams is what triggers the relayout.
        view.setLayoutParams(lp);
    }

    public static void setViewSize(View view, int width, int height) {
        setSize(view, width, height);
    }

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // With no existing params, the width defaults to MATCH_PARENT because only the height
            // was given.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
