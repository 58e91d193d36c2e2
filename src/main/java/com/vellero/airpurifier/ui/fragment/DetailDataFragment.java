/*
 * Shared base for the detail-data charts. processLogic requests the run log for the period in
 * mType, turns each series into a float array and builds dynamic Y axes for the pm25, co2 and
 * purifytotle series, then passes everything to the subclass's fillData. Subclasses must set mType
 * before calling super.processLogic, because the request reads it.
 */
package com.vellero.airpurifier.ui.fragment;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.bean.LogData;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.widget.linechart.YAxis;

import java.lang.reflect.Type;
import java.util.List;

public abstract class DetailDataFragment extends BaseFragment {
	protected String mType;
	
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		ApiClient.getDetailRunData(mType, new ApiResponseHandler<LogData>(getActivity(), true) {

			@Override
			public Type getType() {
				return new TypeToken<LogData>(){}.getType();
			}

			@Override
			public void onSuccess(LogData logData) {
				if (logData != null) {
					float[] pm25YAxisValues = getLogDataValue(logData.pm25);
					YAxis pm25YAxis = YAxis.getDynamicInstance(pm25YAxisValues);
					
					// The co2 series is optional: when it is absent, fillData receives null for
					// both its values and its axis.
					float[] co2YAxisValues = null;
					YAxis co2YAxis = null;
					if (logData.co2 != null) {
						co2YAxisValues = getLogDataValue(logData.co2);
						co2YAxis = YAxis.getDynamicInstance(co2YAxisValues);
					}
					
					float[] purifytotleYAxisValues = getLogDataValue(logData.purifytotle);
					YAxis purifytotleYAxis = YAxis.getDynamicInstance(purifytotleYAxisValues);
					
					// The power_consumption series gets values only; building its axis is left to
					// the subclass.
					float[] powerYAxisValues = getLogDataValue(logData.power_consumption);
					
					fillData(logData,
							pm25YAxisValues, pm25YAxis,
							co2YAxisValues, co2YAxis,
							purifytotleYAxisValues, purifytotleYAxis,
							powerYAxisValues);
				}
			}
		});
	}
	
	/**
	 * Copies each entry's data into the array in list order; for example, entries 12 and 15 give
	 * {12f, 15f}. An empty list gives a zero-length array.
	 */
	protected float[] getLogDataValue(LogData.LogDataValue logDataValue) {
		List<LogData.DataList> datalist = logDataValue.datalist;
		int len = datalist.size();
		float[] results = new float[len];
		for (int i = 0; i < len; i++) {
			results[i] = datalist.get(i).data;
		}
		return results;
	}
	
	protected abstract void fillData(
			LogData logData,
			float[] pm25YAxisValues, YAxis pm25YAxis,
			float[] co2YAxisValues, YAxis co2YAxis,
			float[] purifytotleYAxisValues, YAxis purifytotleYAxis,
			float[] powerYAxisValues);
}
