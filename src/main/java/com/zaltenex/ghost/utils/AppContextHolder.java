/*
 * Sizes a view and places it at an offset from its parent's top left corner, in pixels.
 */
package com.zaltenex.ghost.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 按给定的宽高与位置（相对父布局左上角，像素）摆放视图。
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static void layoutView(View view, int width, int height, int top, int left) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Margin layout params take the offset as top and left margins, which only move the view
        // if the parent honours margins.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.width = width;
            mlp.height = height;
            mlp.topMargin = top;
            mlp.leftMargin = left;
            view.setLayoutParams(mlp);
        } else if (lp != null) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
            view.setTranslationX(left);
            view.setTranslationY(top);
        } else {
            // A view with no layout params gets new ones of the given size, and the offset is
            // again applied as a translation.
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            view.setTranslationX(left);
            view.setTranslationY(top);
        }
    }
}
