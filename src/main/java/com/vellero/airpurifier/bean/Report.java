/*
 * Holds home and city PM2.5 series as float arrays plus single summary figures.
 */
package com.vellero.airpurifier.bean;

public class Report {
	public float[] home_pm25;
	public float[] city_pm25;
	public int xpm25;
	public int dpm25;
	public int pm25pm;
	public float avpm25;
	public float amount_purification;
}
