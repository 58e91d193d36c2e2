/*
 * Holds a lock status as a public integer code and its string form.
 */
package com.vellero.airpurifier.bean;

public class LockBean {
	public int lock_status;
	public String lock_status_string;
}
