/*
 * Computes every pane rectangle from static screen sizes. updateSizes derives those sizes from the
 * display's short and long sides, so they do not depend on the current rotation. computeLayout
 * picks a rectangle from the orientation, the slot and the number of visible slots. updateSizes
 * has to run before computeLayout, because until then every size is zero.
 */
package com.zaltenex.edu.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.display.ScreenOrientation;

public class LayoutMetrics {

    public static int shortSide;
    public static int longSide;
    /**
     * Main pane height in portrait: the short side at 16:9.
     */
    public static int videoHeight;
    public static int portraitBottomHeight; //视频下面一块的高度
    //竖屏小窗的尺寸和位置
    public static int sidePanelWidth;
    public static int sidePanelHeight;
    public static int secondLeft;
    public static int thirdTop;
    public static int thirdLeft;
    public static int thirdBottom;

    //横向正常布局
    public static int landscapeWidth;
    public static int landscapeHeight;
    public static int mainLandscapeLeft;
    public static int landscapeSideWidth;
    public static int landscapePanelWidth;
    public static int landscapePanelHeight;
    public static int panelGap; //2个界面的间隔

    public static void updateSizes(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Skips the work when the screen size is unchanged. The fields start at zero, so the first
        // call on a real display always computes.
        if (shortSide == LayoutMetrics.shortSide && longSide == LayoutMetrics.longSide) {
            return;
        }

        LayoutMetrics.shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        LayoutMetrics.longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example on a 1080 by 1920 screen: videoHeight is 1080 * 9 / 16 = 607.5, cut to 607, and
        // portraitBottomHeight is 1920 - 607 = 1313.
        LayoutMetrics.videoHeight = (int)(LayoutMetrics.shortSide * 9.0f / 16);
        LayoutMetrics.portraitBottomHeight = LayoutMetrics.longSide - LayoutMetrics.videoHeight;

        LayoutMetrics.sidePanelWidth = dpToPx(context, 118);
        // Side panels are 4:3. At density 3 the width is 118dp = 354px and the height 265px, so
        // secondLeft on that screen is 1080 - 354 = 726.
        LayoutMetrics.sidePanelHeight = (int)(LayoutMetrics.sidePanelWidth * 3.0f / 4);
        LayoutMetrics.secondLeft = LayoutMetrics.shortSide - LayoutMetrics.sidePanelWidth;
        LayoutMetrics.thirdTop = LayoutMetrics.videoHeight + dimenToPx(context, R.dimen.lc_portrait_tabbar_height);
        LayoutMetrics.thirdLeft = secondLeft;
        // Despite the name, thirdBottom is the top of the third panel: it sits under the second
        // panel with a 5dp gap.
        LayoutMetrics.thirdBottom = LayoutMetrics.thirdTop + LayoutMetrics.sidePanelHeight + dpToPx(context, 5);

        landscapeWidth = LayoutMetrics.longSide;
        landscapeHeight = LayoutMetrics.shortSide;
        landscapeSideWidth = dpToPx(context, 172);
        // Width left to the main pane in landscape while side panels are shown.
        mainLandscapeLeft = LayoutMetrics.landscapeWidth - LayoutMetrics.landscapeSideWidth;
        landscapePanelWidth = dpToPx(context, 150);
        landscapePanelHeight = dpToPx(context, 113);
        panelGap = dpToPx(context, 13);
    }
    //根据屏幕方向、槽位和显示数量计算布局
    public static LayoutRect computeLayout(ScreenOrientation screenOrientation, AppSlot slot,
                                           int activeSlots) {
        // Course's fixed slot is laid out like Main.
        if (slot == AppSlot.FixedMain) {
            slot = AppSlot.Main;
        }
        if (screenOrientation == ScreenOrientation.Portrait) {
            if (slot == AppSlot.Main) {
                return new LayoutRect(shortSide, videoHeight, 0, 0);
            } else if (slot == AppSlot.Second) {
                return new LayoutRect(sidePanelWidth, sidePanelHeight, thirdTop, secondLeft);
            } else if (slot == AppSlot.Third) {
                // With two visible slots the third pane takes the second pane's spot; with more,
                // it sits below it.
                if (activeSlots == 2) {
                    return new LayoutRect(sidePanelWidth, sidePanelHeight, thirdTop, secondLeft);
                } else {
                    return new LayoutRect(sidePanelWidth, sidePanelHeight, thirdBottom, thirdLeft);
                }
            }
        }
        if (screenOrientation == ScreenOrientation.Landscape) {
            if (slot == AppSlot.Main) {
                if (activeSlots == 1) { //屏幕被全部占满了
                    return new LayoutRect(landscapeWidth, landscapeHeight, 0, 0);
                } else {
                    return new LayoutRect(mainLandscapeLeft, landscapeHeight, 0, 0);
                }
            } else {
                // Side panels hug the right edge. With 2 visible slots a panel is centered
                // vertically; with 3, the second sits above the middle and the third below it,
                // split by panelGap. Example: height 1080, panel 339 and gap 39 give tops of 370
                // for a lone panel, 540 - 19 - 339 = 182 for the second and 540 + 19 = 559 for the
                // third.
                int left = landscapeWidth - landscapePanelWidth;
                if (slot == AppSlot.Second) {
                    if (activeSlots == 2) {
                        return new LayoutRect(landscapePanelWidth, landscapePanelHeight,
                                (landscapeHeight - landscapePanelHeight) / 2, left);
                    } else if (activeSlots == 3) {
                        return new LayoutRect(landscapePanelWidth, landscapePanelHeight,
                                landscapeHeight / 2 - panelGap / 2 - landscapePanelHeight, left);
                    }
                    // Any other count, such as 1, puts the panel at left = landscapeWidth, just
                    // past the right edge.
                    return new LayoutRect(landscapePanelWidth, landscapePanelHeight,
                            landscapeHeight / 2 - panelGap / 2 - landscapePanelHeight, landscapeWidth);
                } else if (slot == AppSlot.Third) {
                    if (activeSlots == 3) {
                        return new LayoutRect(landscapePanelWidth, landscapePanelHeight,
                                landscapeHeight / 2 + panelGap / 2, left);
                    } else if (activeSlots == 2) {
                        return new LayoutRect(landscapePanelWidth, landscapePanelHeight,
                                (landscapeHeight - landscapePanelHeight) / 2, left);
                    }
                    return new LayoutRect(landscapePanelWidth, landscapePanelHeight,
                            landscapeHeight / 2 + panelGap / 2, landscapeWidth);
                }
            }
        }
        // Reached for any other orientation, including null, for a portrait slot other than Main,
        // Second or Third, and for landscape slot None. The result is an all-zero rectangle.
        return new LayoutRect();
    }

    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 118dp at density 2.75 is 324.5, plus 0.5 gives 325.
        return (int)(dp * scale + 0.5f);
    }

    @SuppressWarnings("SameParameterValue")
    private static int dimenToPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
