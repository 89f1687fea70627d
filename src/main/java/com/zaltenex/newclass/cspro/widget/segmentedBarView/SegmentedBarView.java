/*
 * Maps the value range, from the first segment's min to the last segment's max, onto the view
 * width. For each segment it then draws the background rectangle and a partial fill whose share is
 * the segment's value over its own span. With more than one segment, neighbours are separated by a
 * gap of an eighth of the height, half taken from each side.
 */
package com.zaltenex.newclass.cspro.widget.segmentedBarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar made of segments side by side. Each segment takes the share of the width of its
 * range (min to max) in the whole range, is painted in its background colour (Segment.getCount)
 * and filled from its left edge in its colour up to its value.
 */
public class SegmentedBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<Segment> segments = new ArrayList<>();
    private float value;
    private boolean useValueSignBackgroundStroke;
    private int valueTextColor = Color.BLACK;

    public SegmentedBarView(Context context) {
        super(context);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments == null ? new ArrayList<Segment>() : segments;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setUseValueSignBackgroundStroke(boolean useValueSignBackgroundStroke) {
        this.useValueSignBackgroundStroke = useValueSignBackgroundStroke;
        invalidate();
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments.isEmpty() || getWidth() <= 0) {
            return;
        }
        // The overall range comes only from the first and last segments, so the list is read as
        // ordered by value with the last segment ending highest. A range of zero or less draws
        // nothing.
        float min = segments.get(0).getMinValue();
        float max = segments.get(segments.size() - 1).getMaxValue();
        float range = max - min;
        if (range <= 0) {
            return;
        }
        float height = getHeight();
        float gap = segments.size() > 1 ? height / 8f : 0f;
        // Pixels per value unit. Segments 0..50 and 50..100 on a 300 px wide, 40 px high view give
        // unit 3 and gap 5, so the first segment spans 2.5..147.5 and the second spans
        // 152.5..297.5.
        float unit = getWidth() / range;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 2f);
        for (Segment segment : segments) {
            float left = (segment.getMinValue() - min) * unit + gap / 2f;
            float right = (segment.getMaxValue() - min) * unit - gap / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(segment.getCount());
            rect.set(left, 0, right, height);
            canvas.drawRect(rect, paint);

            float span = segment.getMaxValue() - segment.getMinValue();
            // The fill share is the value divided by the span, clamped to 0..1, and is not
            // measured from the segment's min. With span 50 and value 20, 40% of the segment's
            // width is filled; a span of zero or less fills nothing.
            float filled = span <= 0 ? 0 : Math.max(0f, Math.min(1f, segment.getValue() / span));
            if (filled > 0) {
                paint.setColor(segment.getColor());
                rect.set(left, 0, left + (right - left) * filled, height);
                canvas.drawRect(rect, paint);
            }
            // When the flag is on, each segment with a positive value also gets an outline in its
            // colour. The outline's stroke width is the number passed to setValue.
            if (useValueSignBackgroundStroke && segment.getValue() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(value);
                paint.setColor(segment.getColor());
                rect.set(left, 0, right, height);
                canvas.drawRect(rect, paint);
            }
        }
    }
}
