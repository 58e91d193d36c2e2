/*
 * Holds one ranking page with paging counts and a self entry; list starts as an empty ArrayList,
 * not null.
 */
package com.vellero.airpurifier.bean;

import java.util.ArrayList;
import java.util.List;

public class SortDeviceContent {

	public String update_time;

	public int page;

	public int limit;

	public int total_page;

	public List<DeviceItem> list = new ArrayList<DeviceItem>();

	public DeviceItem self;
}
