/*
 * A RelativeLayout that, whenever its size changes, logs its measured width and height to standard
 * output and then notifies one optional listener.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VitamioLayout extends RelativeLayout {

    private OnSizeChangeListener sizeChangeListener;

    public VitamioLayout(Context context) {
        super(context);
    }

    public VitamioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("MeasureWidth = " + getMeasuredWidth() + "\nmeasureHeight = "
                + getMeasuredHeight());
        // The listener is given no sizes and must read them from the layout itself; nothing is
        // sent while no listener is set.
        if (sizeChangeListener != null) sizeChangeListener.onSizeChange();
    }

    /**
     * Keeps a single listener, replacing any earlier one; passing null stops the notifications.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public interface OnSizeChangeListener {
        void onSizeChange();
    }
}
