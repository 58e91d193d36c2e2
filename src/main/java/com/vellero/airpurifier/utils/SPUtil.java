/*
 * Keeps login, device and flag values in one private preferences file named airpurifier, reached
 * through App's instance. Every call looks the file up again, and every write uses apply, so the
 * new value can be read at once while the disk write happens later.
 */
package com.vellero.airpurifier.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellero.airpurifier.App;

/**
 * SharedPreferences 封装
 */
public class SPUtil {

	private static final String KEY_PHONE = "phone";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_UID = "uid";
	private static final String KEY_DEVID = "devid";
	private static final String KEY_DEVNAME = "devname";
	private static final String KEY_FINISH_GUIDE = "finish_guide";
	private static final String KEY_SHOW_CHILDLOCK = "show_childlock";
	private static final String KEY_SHOW_EVERYDAY_TIP = "show_everyday_tip";
	private static final String KEY_REPORT_PREDAY = "report_preday";

	private SPUtil() {
	}

	private static SharedPreferences getSp() {
		return App.getInstance().getSharedPreferences("airpurifier", Context.MODE_PRIVATE);
	}

	/**
	 * Tells an unset key apart from a stored value, which the typed getters cannot do because they
	 * fall back to defaults.
	 */
	public static boolean hasKey(String key) {
		return getSp().contains(key);
	}

	public static void putBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).apply();
	}

	public static void putString(String key, String value) {
		getSp().edit().putString(key, value).apply();
	}

	public static String getString(String key) {
		// Absent keys read as null, so getPhone, getUid and the other string getters return null
		// before anything is saved.
		return getSp().getString(key, null);
	}

	public static void remove(String key) {
		getSp().edit().remove(key).apply();
	}

	public static boolean hasUid() {
		// A null uid and an empty uid both count as not logged in.
		return !android.text.TextUtils.isEmpty(getUid());
	}

	public static String getPhone() {
		return getString(KEY_PHONE);
	}

	public static String getUid() {
		return getString(KEY_UID);
	}

	public static String getDevid() {
		return getString(KEY_DEVID);
	}

	public static void setDevid(String devid) {
		putString(KEY_DEVID, devid);
	}

	public static String getDeviceName() {
		return getString(KEY_DEVNAME);
	}

	public static void setDeviceName(String deviceName) {
		putString(KEY_DEVNAME, deviceName);
	}

	public static void saveLoginInfo(String phone, String password, String uid) {
		// One edit writes all three keys, so they are saved together.
		getSp().edit().putString(KEY_PHONE, phone).putString(KEY_PASSWORD, password)
				.putString(KEY_UID, uid).apply();
	}

	public static void clearLoginInfo() {
		// Logging out also forgets the device id and name; the guide, child-lock, tip and report
		// values stay.
		getSp().edit().remove(KEY_PHONE).remove(KEY_PASSWORD).remove(KEY_UID)
				.remove(KEY_DEVID).remove(KEY_DEVNAME).apply();
	}

	public static boolean getFinishGuide() {
		return getSp().getBoolean(KEY_FINISH_GUIDE, false);
	}

	public static void setFinishGuide(boolean finishGuide) {
		putBoolean(KEY_FINISH_GUIDE, finishGuide);
	}

	public static boolean getShowChildlock() {
		return getSp().getBoolean(KEY_SHOW_CHILDLOCK, false);
	}

	public static void setShowChildlock(boolean showChildlock) {
		putBoolean(KEY_SHOW_CHILDLOCK, showChildlock);
	}

	public static boolean getIsShowEveryDayTip() {
		// Defaults to true, unlike the other flags, so it reads true until it is set to false.
		return getSp().getBoolean(KEY_SHOW_EVERYDAY_TIP, true);
	}

	public static void setIsShowEveryDayTip(boolean isShow) {
		putBoolean(KEY_SHOW_EVERYDAY_TIP, isShow);
	}

	public static String getReportPreDayValue() {
		return getString(KEY_REPORT_PREDAY);
	}

	public static void setReportPreDayValue(String value) {
		putString(KEY_REPORT_PREDAY, value);
	}
}
