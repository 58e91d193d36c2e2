/*
 * Builds the three x-axis presets the line chart draws. The day preset has 24 steps with hour
 * labels and points at step centres. The week preset has 6 steps labelled with the seven preceding
 * dates. The month preset has 30 steps labelled every five days. Each label's position is its step
 * index divided by the step count, so it lies between 0 and 1.
 */
package com.vellero.airpurifier.ui.widget.linechart;

import com.vellero.airpurifier.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XAxis {
    /** 份数 */
    public int mCount;
    public List<AxisScale> mAxisScales;
    public boolean mIsNeedOffset;

    private XAxis(int count, boolean isNeedOffset) {
        this.mCount = count;
        this.mAxisScales = new ArrayList<>();
        this.mIsNeedOffset = isNeedOffset;
    }

    public static XAxis getDayXAxisInstance() {
        int count = 24;
        XAxis xAxis = new XAxis(count, true);
        xAxis.mAxisScales.add(new AxisScale("0:00", 0f));
        xAxis.mAxisScales.add(new AxisScale("06:00", 6f / count));
        xAxis.mAxisScales.add(new AxisScale("12:00", 12f / count));
        xAxis.mAxisScales.add(new AxisScale("18:00", 18f / count));
        xAxis.mAxisScales.add(new AxisScale("24:00", 24f / count));

        return xAxis;
    }

    /**
     * Labels are fixed when the instance is built; a later date change needs a new instance to
     * show.
     */
    public static XAxis getWeekXAxisInstance() {
        int count = 6;
        XAxis xAxis = new XAxis(count, false);
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(7), 0f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(6), 1f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(5), 2f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(4), 3f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(3), 4f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(2), 5f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(1), 6f / count));

        return xAxis;
    }

    public static XAxis getMonthXAxisInstance() {
        int count = 30;
        XAxis xAxis = new XAxis(count, false);
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(30), 0f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(25), 5f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(20), 10f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(15), 15f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(10), 20f / count));
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(5), 25f / count));
        // The last label is one day back at 29/30, not at the axis end.
        xAxis.mAxisScales.add(new AxisScale(getXAxisLabelWithPreDay(1), 29f / count));

        return xAxis;
    }

    /**
     * The date is preDay days before the calendar CalendarUtil returns. MONTH is zero-based, so
     * index 2 is labelled month 3. The leftmost + adds the two ints before the string is joined.
     */
    private static String getXAxisLabelWithPreDay(int preDay) {
        Calendar calendar = CalendarUtil.getCalendar();
        calendar.add(Calendar.DATE, -preDay);

        return calendar.get(Calendar.MONTH) + 1 + "." + calendar.get(Calendar.DATE);
    }
}
