/*
 * Holds one city's air readings: AQI and pm25 are ints, and the other pollutants and addtime are
 * strings.
 */
package com.vellero.airpurifier.bean;

public class CityEnvInfo {
	public int AQI;
	public String addtime;
	public String city;
	public String co;
	public String no2;
	public String o3;
	public String pm10;
	public int pm25;
	public String so2;
	public String sort;
}
