package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.velrono.data.server.cspro.response.CSProKnowledgeHistoryRes;
import com.zaltenex.newclass.R;
import com.github.mikephil.charting.b.n;
import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.highlight.d;

/**
 * Marker showing a date and a mastered-knowledge count. It is shifted horizontally so it stays
 * within viewPortWidth, and it is always drawn at the top.
 */
public class CSProMarkerView extends MarkerView {

    private TextView dateView;
    private TextView countView;
    private e offset;
    private float highlightX;

    public CSProMarkerView(Context context) {
        super(context, R.layout.cspro_layout_marker_view);
        dateView = findViewById(R.id.tv_date);
        countView = findViewById(R.id.tv_knowledge_count);
    }

    @Override
    public void refreshContent(n e, d highlight) {
        // Stored for getOffset, which therefore depends on refreshContent having run first.
        highlightX = highlight.i();
        // The object must be a HistoryBean, or a ClassCastException is thrown.
        CSProKnowledgeHistoryRes.HistoryBean historyBean = (CSProKnowledgeHistoryRes.HistoryBean) e.h();
        dateView.setText(historyBean.getDateForMarkerView());
        countView.setText("掌握知识点:" + historyBean.getCount());
        super.refreshContent(e, highlight);
    }

    @Override
    public e getOffset() {
        // Integer division, so a width of 201 gives 100; this centres the marker on highlightX.
        float offsetValue = getWidth() / 2;
        Chart chart = getChartView();
        if (chart != null) {
            j chartViewPortHandler = chart.getViewPortHandler();
            float viewPortWidth = chartViewPortHandler.n();
            if (viewPortWidth < (highlightX + offsetValue)) {
                // Example: viewPortWidth 1000, width 200, highlightX 950 gives 950 - 800 = 150, so
                // the marker spans 800 to 1000.
                offsetValue = highlightX - (chartViewPortHandler.n() - getWidth());
            } else {
                if (chartViewPortHandler.g(highlightX - offsetValue)) {
                    // 居中
                } else {
                    offsetValue = highlightX - chartViewPortHandler.a();
                }
            }
        }
        // One offset object is reused across calls; only x changes and y stays 0.
        e offset = this.offset;
        if (offset == null) {
            offset = new e(-offsetValue, 0);
            this.offset = offset;
        } else {
            offset.a = -offsetValue;
        }

        return offset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // posY is replaced by 0, so the marker sits at the top whatever the value's height.
        super.draw(canvas, posX, 0);
    }
}
