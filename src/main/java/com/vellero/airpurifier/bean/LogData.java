/*
 * Holds four log series, each a pravdata string plus a list of float data and dateline pairs.
 */
package com.vellero.airpurifier.bean;

import java.util.ArrayList;

public class LogData {
	public class DataList{
		public float data;
		public String dateline;
	}
	public class LogDataValue{
		public String pravdata;
		public ArrayList<DataList> datalist;
	}
	
	
	public LogDataValue purifytotle;
	public LogDataValue pm25;
	public LogDataValue co2;
	public LogDataValue power_consumption;
}
