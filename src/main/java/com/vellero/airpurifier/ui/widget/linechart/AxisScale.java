/*
 * Pairs an axis label with its position as a fraction of the axis length.
 */
package com.vellero.airpurifier.ui.widget.linechart;

public class AxisScale {
    /** 标签 */
    public String mLabel;
    /** 刻度 0.0~1.0 */
    public float mScale;

    public AxisScale(String label, float scale) {
        mLabel = label;
        mScale = scale;
    }
}
