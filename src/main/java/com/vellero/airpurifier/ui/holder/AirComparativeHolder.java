/*
 * Shows a Report's city and home PM2.5 values side by side in a bar chart.
 */
package com.vellero.airpurifier.ui.holder;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Report;
import com.vellero.airpurifier.ui.widget.BarChartView;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;

/**
 * @describe 空气质量对比数据视图
 */
@LoonLayout(R.layout.holder_air_comparative)
public class AirComparativeHolder extends BaseHolder<Report> {

    @LoonView(R.id.bcv_barchart_air)
    private BarChartView mAirBcv;

    @Override
    public void refreshView() {
        // Runs from BaseHolder.setData, so mData is the Report that was just set.
        mAirBcv.setData(mData.city_pm25, mData.home_pm25);
    }

}
