/*
 * Restyles a Switch with drawables from DrawableUtils. The thumb is a white 23dp circle with a
 * thin translucent dark outline, the same in both states. The track is rounded, and its fill swaps
 * between the two given colors when the switch is checked.
 */
package com.lorlanex.android.platform.utils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Switch;

public class SwitchStyleUtils {

    public static void applySwitchStyle(Context context, Switch switchBtn, String trackDrawableDefaultColor, String trackDrawableCheckedColor) {

        // Any exception while the drawables are built or applied is printed and not passed to the
        // caller.
        try {
            final int thumbSize = DensityUtils.dp2px(23.0F);
            StateListDrawable thumbStateListDrawable = DrawableUtils.createStateListDrawable(
                    DrawableUtils.createSizedGradientDrawable(context, "#FFFFFF", "#2b000000", 1, thumbSize, thumbSize),
                    DrawableUtils.createSizedGradientDrawable(context, "#FFFFFF", "#2b000000", 1, thumbSize, thumbSize)
            );

            final int trackStrokeWidth = DensityUtils.dp2px(5.0F);
            final int trackCornerRadius = DensityUtils.dp2px(15.0F);
            // Track colors must start with '#' as DrawableUtils requires, or that state's drawable
            // comes back null; the stroke is fully transparent.
            StateListDrawable trackStateListDrawable = DrawableUtils.createStateListDrawable(
                    DrawableUtils.createGradientDrawable(context, trackDrawableDefaultColor, "#00000000", trackStrokeWidth, trackCornerRadius),
                    DrawableUtils.createGradientDrawable(context, trackDrawableCheckedColor, "#00000000", trackStrokeWidth, trackCornerRadius)
            );

            switchBtn.setThumbDrawable(thumbStateListDrawable);
            switchBtn.setTrackDrawable(trackStateListDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
