package com.zaltenex.newclass.discover.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorlanex.android.platform.widgets.VerticalImageSpan;

/**
 * Makes a vertically centred image span of a drawable resource, sized to the drawable's own size.
 */
public class ResourceImageSpanFactory {

    public static VerticalImageSpan create(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // An ImageSpan drawable needs bounds, or it is drawn with zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new VerticalImageSpan(drawable);
    }
}
