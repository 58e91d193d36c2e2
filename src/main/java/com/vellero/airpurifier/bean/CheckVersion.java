/*
 * Holds an int update flag with the new and current version strings.
 */
package com.vellero.airpurifier.bean;

public class CheckVersion {
	public int isupdate;
	public String newversion;
	public String nowversion;
}
