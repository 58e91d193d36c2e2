/*
 * Shows a month of log history in four line charts: PM2.5, CO2, purified air volume and power
 * consumption. processLogic marks the fragment with the "month" type and puts every chart on a
 * month x axis, then hands over to the DetailDataFragment logic. fillData later gives each chart
 * its y values, a label made from the entry's pravdata plus a unit, and a y axis.
 */
package com.vellero.airpurifier.ui.fragment;

import android.os.Bundle;
import android.view.View;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.LogData;
import com.vellero.airpurifier.ui.widget.linechart.LineChartView;
import com.vellero.airpurifier.ui.widget.linechart.YAxis;

@IqeggALayout(R.layout.fragment_detaildata)
public class DetailMonthDataFragment extends DetailDataFragment {
    @IqeggAView(R.id.lcv_detaildata_pm)
    protected LineChartView mPmLcv;
    @IqeggAView(R.id.lcv_detaildata_co2)
    protected LineChartView mCo2Lcv;
    @IqeggAView(R.id.lcv_detaildata_air)
    protected LineChartView mAirLcv;
    @IqeggAView(R.id.lcv_detaildata_electricity)
    protected LineChartView mElectricityLcv;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The type and all four axis types are set before super.processLogic, so whatever the
        // superclass does next runs with them already in place.
        mType = "month";
        mPmLcv.setXAxisType(LineChartView.XAxisType.Month);
        mCo2Lcv.setXAxisType(LineChartView.XAxisType.Month);
        mAirLcv.setXAxisType(LineChartView.XAxisType.Month);
        mElectricityLcv.setXAxisType(LineChartView.XAxisType.Month);

        super.processLogic(savedInstanceState);
    }

    @Override
    protected void fillData(LogData logData, float[] pm25YAxisValues, YAxis pm25YAxis, float[] co2YAxisValues,
        YAxis co2YAxis, float[] purifytotleYAxisValues, YAxis purifytotleYAxis, float[] powerYAxisValues) {
        mPmLcv.setDatas(pm25YAxisValues, logData.pm25.pravdata + "μg/m³", pm25YAxis);
        // A log with no CO2 entry hides that chart instead of filling it, so only three charts
        // show.
        if (logData.co2 == null) {
            mCo2Lcv.setVisibility(View.GONE);
        } else {
            mCo2Lcv.setDatas(co2YAxisValues, logData.co2.pravdata + "ppm", co2YAxis);
        }
        mAirLcv.setDatas(purifytotleYAxisValues, logData.purifytotle.pravdata + mApp.getString(R.string.million_cubic),
            purifytotleYAxis);
        // Power values come from getLogDataValue on the raw entry and are drawn on the fixed
        // non-day power axis, not on an axis passed in by the caller.
        mElectricityLcv.setDatas(getLogDataValue(logData.power_consumption), logData.power_consumption.pravdata
            + mApp.getString(R.string.du), YAxis.getNotDayPowerInstance());
    }
}
