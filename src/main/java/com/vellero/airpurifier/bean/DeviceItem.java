/*
 * Plain device record with public fields, plus a static filter that drops the current device from
 * a list.
 */
package com.vellero.airpurifier.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表(getDevList)和排名列表(sort_pm25_list)中的一台设备
 */
public class DeviceItem {
	/**
	 * 设备id, sent as devid
	 */
	public String m_code;
	public String devname;
	/**
	 * 1:在线
	 */
	public int online;
	/**
	 * 0:待机, 1:自动, 2:手动, 3:固件升级
	 */
	public int status;
	public int pm25;
	/**
	 * 排名
	 */
	public int sort;

	/**
	 * The devices other than the current one, which the switcher already shows as its title.
	 * Null gives null.
	 */
	public static List<DeviceItem> filterDeviceList(List<DeviceItem> deviceItems, String currentDevid) {
		if (deviceItems == null) {
			return null;
		}
		List<DeviceItem> result = new ArrayList<DeviceItem>();
		for (DeviceItem deviceItem : deviceItems) {
			// Null entries are dropped. TextUtils.equals treats two nulls as equal, so a device
			// without m_code is kept unless currentDevid is also null. The input list is left
			// unchanged.
			if (deviceItem != null && !TextUtils.equals(deviceItem.m_code, currentDevid)) {
				result.add(deviceItem);
			}
		}
		return result;
	}
}
