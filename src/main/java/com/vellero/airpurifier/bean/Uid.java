/*
 * Holds one string uid.
 */
package com.vellero.airpurifier.bean;

public class Uid {
	public String uid;
}
