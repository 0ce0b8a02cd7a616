// Stand-in for MPAndroidChart 3.1, which no registry serves: a y axis (left or right), keeping what AxisBase keeps.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
