/*
 * Builds a vertical list of tappable text rows, one per value in
 * BaseVideoPlaySpeedView.speedValues, and each row's tag holds its speed as a Float. A tap first
 * runs setInitRateView, which walks all children and colors only the row whose tag matches, then
 * passes the speed to the optional listener. setInitRateView can also be called on its own to show
 * the current speed without firing the listener.
 */
package com.zaltenex.newclass.cloudschool.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zaltenex.newclass.video.BaseVideoPlaySpeedView;

/**
 * Play-speed list of the cloud-school player popup: one row per speed, the current one
 * highlighted; a tap selects the row and reports its speed.
 */
public class CSVideoPlaySpeedView extends LinearLayout {

    /**
     * Receives the tapped speed after the row highlight has already moved.
     */
    public interface OnCSVideoPlaySpeedClickListener {
        void onCSVideoPlaySpeedClick(float speed);
    }

    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_SELECTED = Color.parseColor("#24A0FF");

    /**
     * Null until set; a tap still moves the highlight when no listener is set.
     */
    private OnCSVideoPlaySpeedClickListener listener;

    public CSVideoPlaySpeedView(Context context) {
        this(context, null);
    }

    public CSVideoPlaySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        for (final float speed : BaseVideoPlaySpeedView.speedValues) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(COLOR_NORMAL);
            // A float concatenates in its decimal form, so 1.0f becomes the label "1.0X".
            item.setText(speed + "X");
            // The boxed tag is the only link from a row back to its speed.
            item.setTag(speed);
            item.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    setInitRateView(speed);
                    if (listener != null) {
                        listener.onCSVideoPlaySpeedClick(speed);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The height 44 is in dp, scaled by screen density; at density 3.0 each row is 132 px
            // tall.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        }
    }

    /**
     * Highlights the row of the given rate; no row is highlighted when the rate is not listed.
     */
    public void setInitRateView(float rate) {
        // Every child is cast to TextView and its tag is unboxed, so only rows added by the
        // constructor may live in this layout.
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // Compares within 0.001 rather than with ==, so a rate that differs from a listed
            // value only by float rounding still selects its row.
            boolean selected = Math.abs((Float) item.getTag() - rate) < 0.001f;
            item.setSelected(selected);
            item.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public void setOnCSVideoPlaySpeedClickListener(OnCSVideoPlaySpeedClickListener listener) {
        this.listener = listener;
    }
}
