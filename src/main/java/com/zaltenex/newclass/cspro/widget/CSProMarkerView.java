/*
 * Shows the date and the mastered-knowledge count of the highlighted chart point, keeping itself
 * inside the chart's width. refreshContent stores the highlight's X and fills the text. getOffset
 * then shifts the marker horizontally from that X, and draw pins it to the top edge.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.velrono.data.server.cspro.response.CSProKnowledgeHistoryRes;
import com.zaltenex.newclass.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CSProMarkerView extends MarkerView {

    private TextView dateView;
    private TextView countView;
    private MPPointF offset;
    private float highlightX;

    public CSProMarkerView(Context context) {
        super(context, R.layout.cspro_layout_marker_view);
        dateView = findViewById(R.id.tv_date);
        countView = findViewById(R.id.tv_knowledge_count);
    }

    @Override
    public void refreshContent(BaseEntry e, Highlight highlight) {
        highlightX = highlight.getDrawX();
        // Each entry must carry a HistoryBean as its data, or this cast throws.
        CSProKnowledgeHistoryRes.HistoryBean historyBean = (CSProKnowledgeHistoryRes.HistoryBean) e.getData();
        dateView.setText(historyBean.getDateForMarkerView());
        countView.setText("掌握知识点:" + historyBean.getCount());
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // By default the marker is centred on the point; getWidth is an int, so a width of 201
        // gives 100.
        float offsetValue = getWidth() / 2;
        Chart chart = getChartView();
        if (chart != null) {
            ViewPortHandler chartViewPortHandler = chart.getViewPortHandler();
            float viewPortWidth = chartViewPortHandler.getChartWidth();
            // Right overflow: a chart width of 1000, a marker of 200 and a point at 950 give 950
            // minus 800, an offset of -150, so the marker spans 800 to 1000.
            if (viewPortWidth < (highlightX + offsetValue)) {
                offsetValue = highlightX - (chartViewPortHandler.getChartWidth() - getWidth());
            } else {
                if (chartViewPortHandler.isInBoundsLeft(highlightX - offsetValue)) {
                    // 居中
                } else {
                    // Left overflow: a point at 60, a left offset of 40 and a marker of 200 put
                    // the centred left edge at -40, so the offset becomes -20 and the marker
                    // starts at 40.
                    offsetValue = highlightX - chartViewPortHandler.offsetLeft();
                }
            }
        }
        // One point object is reused, so each draw does not allocate a new one.
        MPPointF offset = this.offset;
        if (offset == null) {
            offset = new MPPointF(-offsetValue, 0);
            this.offset = offset;
        } else {
            offset.x = -offsetValue;
        }

        return offset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Passing 0 as Y draws the marker from the top of the chart, whatever the point's height.
        super.draw(canvas, posX, 0);
    }
}
