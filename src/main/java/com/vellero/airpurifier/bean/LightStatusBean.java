/*
 * Holds a night-light status as an integer code together with its string form, each read and
 * written through plain getters and setters.
 */
package com.vellero.airpurifier.bean;

public class LightStatusBean {
	private int night_light_status;
	private String night_light_status_string;

	public int getNight_light_status() {
		return night_light_status;
	}

	public void setNight_light_status(int night_light_status) {
		this.night_light_status = night_light_status;
	}

	public String getNight_light_status_string() {
		return night_light_status_string;
	}

	public void setNight_light_status_string(String night_light_status_string) {
		this.night_light_status_string = night_light_status_string;
	}

}
