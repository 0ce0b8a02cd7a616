// Stand-in for MPAndroidChart 3.1, which no registry serves: shows the label at the value's index,
// or "" for a value that is not a whole index within the labels, as the real formatter does.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final ArrayList<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<String>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size() || index != (int) value) {
            return "";
        }
        return mValues.get(index);
    }
}
