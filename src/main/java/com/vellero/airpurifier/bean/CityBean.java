/*
 * Pairs a city name with its PM2.5 reading, both kept as strings.
 */
package com.vellero.airpurifier.bean;

public class CityBean{
	public String city;
	public String pm25;
}
