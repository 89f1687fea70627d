/*
 * Draws its own marker, set through setMarkerImage, at each highlighted point of the line chart.
 * drawMarkers first runs the custom marker over every highlight and then hands over to the base
 * class, which draws whatever marker it holds itself.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * @Description: 重写LineChart，实现MarkView的移动
 */
public class CSProLineChart extends LineChart {
    /**
     * Kept apart from the base chart's marker, so the base drawing pass does not use it.
     */
    private IMarker marker;

    public CSProLineChart(Context context) {
        super(context);
    }

    public CSProLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // When this marker is null nothing here runs, including the base class pass at the end.
        if (marker != null && isDrawMarkersEnabled() && valuesToHighlight()) {
            for (int i = 0; i < mIndicesToHighlight.length; i++) {
                Highlight highlight = mIndicesToHighlight[i];

                IDataSet dataSet = mData.getDataSetByIndex(highlight.getDataSetIndex());

                BaseEntry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
                int entryIndex = dataSet.getEntryIndex(e);

                // Skips points the X animation has not reached yet: with 10 entries and phase 0.5,
                // indexes above 5 are not drawn.
                if (e == null || entryIndex > dataSet.getEntryCount() * mAnimator.getPhaseX()) continue;

                float[] pos = getMarkerPosition(highlight);

                // A marker whose anchor falls outside the chart's content area is not drawn.
                if (mViewPortHandler.isInBounds(pos[0], pos[1])) {
                    marker.refreshContent(e, highlight);
                    marker.draw(canvas, pos[0], pos[1]);
                }
            }
            super.drawMarkers(canvas);
        }
    }

    /**
     * Sets the marker drawn at the highlighted values. With null no markers are drawn.
     *
     * @param marker marker to be displayed when values are selected
     */
    public void setMarkerImage(IMarker marker) {
        this.marker = marker;
    }
}
