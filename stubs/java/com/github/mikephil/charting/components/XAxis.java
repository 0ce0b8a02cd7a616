// Stand-in for MPAndroidChart 3.1, which no registry serves: the x axis, which also keeps its position.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * The library starts at TOP.
     */
    private XAxisPosition mPosition;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** The position set last, or null if none was set. */
    public XAxisPosition getPosition() {
        return mPosition;
    }
}
