// Stand-in for MPAndroidChart 3.1, which no registry serves: a labelled list of bars with its colors and options.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> mValues;
    private final String mLabel;
    /**
     * Empty here. The library starts with one default color.
     */
    private final List<Integer> mColors = new ArrayList<Integer>();
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;

    public BarDataSet(List<BarEntry> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public List<BarEntry> getValues() {
        return mValues;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** Sets this one color, in place of any set before. */
    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** Sets these colors, in place of any set before. */
    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }
}
