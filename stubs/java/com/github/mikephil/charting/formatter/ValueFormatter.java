// Stand-in for MPAndroidChart 3.1, which no registry serves: turns a value of the chart into the text shown for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
