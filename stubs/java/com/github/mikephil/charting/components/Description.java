// Stand-in for MPAndroidChart 3.1, which no registry serves: the chart's description, keeping what ComponentBase keeps.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
