/*
 * Stand-in for MPAndroidChart's LineData: the line data sets of a chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.b.o;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends o<ILineDataSet> {
    public LineData(ILineDataSet... sets) {
        super(sets);
    }
}
