/*
 * Bubble view built from the progress_bubble layout that shows the given text in its own TextView
 * and places itself with a fixed offset.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.PointF;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.bpb.BubbleView;

public class MyProgressBubbleView extends BubbleView {
    private TextView contentText;

    public MyProgressBubbleView(@NonNull Context context) {
        super(context, R.layout.progress_bubble);
        contentText = findViewById(R.id.text);
    }

    @Override
    public void refreshContent(CharSequence content) {
        super.refreshContent(content);
        contentText.setText(content);
    }

    @Override
    public PointF getOffset() {
        PointF p = super.getOffset();
        // Centers the bubble horizontally, so a width of 120 px gives x = -60; y is a fixed 5 dp.
        p.x = -(getWidth() >> 1);
        p.y = DensityUtils.dp2px(5f);
        return p;
    }
}
