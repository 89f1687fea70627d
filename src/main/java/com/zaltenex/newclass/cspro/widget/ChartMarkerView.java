/*
 * Chart marker that draws a drawable resource at a highlighted chart point, shifted left and up by
 * 6dp minus one pixel.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerImage;
import com.github.mikephil.charting.utils.MPPointF;
import com.lorlanex.android.platform.utils.DensityUtils;

public class ChartMarkerView extends MarkerImage {

    private MPPointF offset;

    public ChartMarkerView(Context context, int drawableResourceId) {
        super(context, drawableResourceId);

    }

    @Override
    public MPPointF getOffset() {
        int width = DensityUtils.dpToPx(6) - 1;
        // The offset object is created on the first call, and that same instance is returned on
        // every later call.
        if (offset == null) {
            offset = new MPPointF(-width, -width);
        }
        return offset;
    }
}
