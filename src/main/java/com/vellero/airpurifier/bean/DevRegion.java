/*
 * Serializable device location record whose strings start empty and pm25 at 0, so an unset field
 * reads as empty rather than null.
 */
package com.vellero.airpurifier.bean;

import java.io.Serializable;

public class DevRegion implements Serializable {
    public String m_code = "";
    public String devname = "";
    public double latitude;
    public double longitude;
    public String city = "";
    public int pm25 = 0;
}
