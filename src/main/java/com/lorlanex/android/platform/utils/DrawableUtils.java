/*
 * Builds GradientDrawable and StateListDrawable backgrounds from '#' color strings. Each create
 * method leads to buildGradientDrawable with a shape code: 0, a rectangle, for the
 * createGradientDrawable overloads, and 1, which GradientDrawable treats as an oval, for
 * createShapeDrawable. createSizedGradientDrawable gives that oval a fixed size, and
 * createStateListDrawable pairs two drawables so the view swaps between them when it is selected
 * or checked.
 */
package com.lorlanex.android.platform.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;

/**
 * 动态生成Drawable
 *
 */
public class DrawableUtils {

    private static final String TAG = "q";

    public static StateListDrawable createStateListDrawable(Drawable normalDrawable, Drawable selectedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, selectedDrawable);
        // StateListDrawable uses the first entry that matches, and the empty set matches every
        // state, so it must stay last or it would hide the selected and checked entries.
        stateListDrawable.addState(new int[] {}, normalDrawable);
        return stateListDrawable;
    }

    public static Drawable createGradientDrawable(Context context, String fillColor, int cornerRadius) {
        return createGradientDrawable(context, fillColor, "#dcdcdc", 0, cornerRadius);
    }

    public static Drawable createGradientDrawable(Context context, String fillColor, String strokeColor, int strokeWidth, int cornerRadius) {
        return buildGradientDrawable(context, fillColor, strokeColor, strokeWidth, cornerRadius, 0, 0);
    }

    public static Drawable createSizedGradientDrawable(Context context, String fillColor, String strokeColor, int strokeWidth, int width, int height) {
        // Equal width and height give a circle, which the Switch thumb in SwitchStyleUtils uses.
        Drawable drawable = createShapeDrawable(context, fillColor, strokeColor, strokeWidth, 0);
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setSize(width, height);
        }
        return drawable;
    }

    public static Drawable createShapeDrawable(Context context, String fillColor, String strokeColor, int strokeWidth, int cornerRadius) {
        return buildGradientDrawable(context, fillColor, strokeColor, strokeWidth, cornerRadius, 1, 0);
    }

    private static Drawable buildGradientDrawable(Context context, String fillColor, String strokeColor, int strokeWidth, int cornerRadius, int shape, int gradientType) {
        if (context == null || TextUtils.isEmpty(fillColor)) {
            return null;
        }

        // Both colors need a leading '#', except an empty stroke color, which takes the default.
        // Anything else is logged and gives null.
        if (!fillColor.startsWith("#") || (!TextUtils.isEmpty(strokeColor) && !strokeColor.startsWith("#"))) {
            Log.e(TAG, "Here a String color must be start with '#'");
            return null;
        }

        // Values out of range fall back to 0: a negative radius gives square corners, and a shape
        // or gradient type outside 0..2 becomes a rectangle or a linear gradient.
        cornerRadius = cornerRadius < 0 ? 0 : cornerRadius;
        shape = shape < 0 || shape > 2 ? 0 : shape;
        gradientType = gradientType < 0 || gradientType > 2 ? 0 : gradientType;
        strokeColor = TextUtils.isEmpty(strokeColor) ? "#dcdcdc" : strokeColor;

        // A string that starts with '#' but is not a valid color still gets here, and
        // Color.parseColor throws IllegalArgumentException instead of returning null; the 6-digit
        // RGB and 8-digit ARGB forms both parse.
        int strokeColorValue = Color.parseColor(strokeColor);
        int fillColorValue = Color.parseColor(fillColor);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColorValue);
        gd.setGradientType(gradientType); // 设置渐变类型
        gd.setShape(shape);// 设置形状
        gd.setCornerRadius(cornerRadius);// 设置圆角半径
        gd.setStroke(strokeWidth, strokeColorValue);// 设置边框宽度和颜色
        return gd;
    }
}
