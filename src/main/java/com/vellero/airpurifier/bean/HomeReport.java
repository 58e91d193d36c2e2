/*
 * Holds a PM2.5 range as int minimum and maximum values plus a float weight.
 */
package com.vellero.airpurifier.bean;

public class HomeReport {
    public int minPm25;
    public float pm25Weight;
    public int maxPm25;
}
