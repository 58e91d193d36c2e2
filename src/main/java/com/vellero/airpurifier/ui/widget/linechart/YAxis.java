/*
 * Describes a chart's vertical axis as a top value plus tick labels, each paired with its height
 * as a fraction from 0 to 1. The private constructor leaves the list empty, so instances come only
 * from the three static factories. Each factory fills five evenly spaced ticks at fractions 0,
 * 0.25, 0.5, 0.75 and 1.
 */
package com.vellero.airpurifier.ui.widget.linechart;

import java.util.ArrayList;
import java.util.List;

public class YAxis {

    /**
     * Filled by the factories in order, from the bottom tick to the top one.
     */
    public List<AxisScale> mAxisScales;

    public float mMaxScaleValue;

    private YAxis(float maxScaleValue) {
        mMaxScaleValue = maxScaleValue;
        mAxisScales = new ArrayList<>();
    }

    /**
     * Picks the smallest of 4, 8, 40, 80, 400, 800, 4000, 8000, 40000 or 80000 that is at least
     * the largest input, or above that the next multiple of 40000. Because max starts at 0, an
     * empty or all-negative array gives a top of 4.
     */
    public static YAxis getDynamicInstance(float[] purifytotleYAxisValues) {
        float max = 0;
        for (float purifyYAxisValue : purifytotleYAxisValues) {
            if (purifyYAxisValue > max) {
                max = purifyYAxisValue;
            }
        }
        int maxScaleValue = (int) Math.ceil(max / 40000f) * 40000;
        if (max <= 4f) {
            maxScaleValue = 4;
        } else if (max <= 8f) {
            maxScaleValue = 8;
        } else if (max <= 40f) {
            maxScaleValue = 40;
        } else if (max <= 80f) {
            maxScaleValue = 80;
        } else if (max <= 400f) {
            maxScaleValue = 400;
        } else if (max <= 800f) {
            maxScaleValue = 800;
        } else if (max <= 4000f) {
            maxScaleValue = 4000;
        } else if (max <= 8000f) {
            maxScaleValue = 8000;
        } else if (max <= 40000f) {
            maxScaleValue = 40000;
        } else if (max <= 80000f) {
            maxScaleValue = 80000;
        }
        YAxis yAxis = new YAxis(maxScaleValue);
        // Every tier chosen above is divisible by 4, so this integer division is exact; a top of
        // 40 gives labels 0, 10, 20, 30 and 40.
        int scale = maxScaleValue / 4;
        for (int i = 0; i <= 4; i++) {
            yAxis.mAxisScales.add(new AxisScale("" + (i * scale), i / 4f));
        }
        return yAxis;
    }

    public static YAxis getDayPowerInstance() {
        YAxis yAxis = new YAxis(0.4f);
        for (int i = 0; i <= 4; i++) {
            if (i == 0) {
                // The bottom label is written as "0" because 0 * 0.1f would print as "0.0".
                yAxis.mAxisScales.add(new AxisScale("0", i / 4f));
            } else {
                yAxis.mAxisScales.add(new AxisScale("" + (i * 0.1f), i / 4f));
            }
        }
        return yAxis;
    }

    public static YAxis getNotDayPowerInstance() {
        YAxis yAxis = new YAxis(4f);
        for (int i = 0; i <= 4; i++) {
            yAxis.mAxisScales.add(new AxisScale("" + (i * 1), i / 4f));
        }
        return yAxis;
    }
}
