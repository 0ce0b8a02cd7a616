// Stand-in for MPAndroidChart 3.1, which no registry serves: the bar chart with horizontal bars; as nothing is
// drawn, it is the BarChart stand-in as it is.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
