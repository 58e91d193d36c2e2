/*
 * Holds one int tid, the same type the timing calls in ApiClient take.
 */
package com.vellero.airpurifier.bean;

public class Tid {
	public int tid;
}
