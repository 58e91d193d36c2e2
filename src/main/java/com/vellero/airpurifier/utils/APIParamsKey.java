/*
 * Lists the literal parameter names written into API request parameters; of these,
 * ApiParamsBuilder fills UID, AUTH and TIMESENT on every call and DEVID on request.
 */
package com.vellero.airpurifier.utils;

/**
 * API请求参数常量Key
 */
public class APIParamsKey {

	public static final String UID = "uid";
	public static final String PHONE = "phone";
	/**
	 * Carries the hash from AuthUtil.getAuth, computed over the exact value sent under TIMESENT.
	 */
	public static final String AUTH = "auth";
	public static final String CODE = "code";
	public static final String PASSWORD = "password";
	public static final String TIMESENT = "timesent";
	public static final String CHANGEPHONE = "changephone";
	public static final String USERPHONE = "userphone";
	public static final String CITY_NAME = "city";
	public static final String TYPE = "type";
	public static final String DEVNAME = "devname";
	public static final String CONTENT = "content";
	public static final String TIMELINE = "timeline";
	public static final String TID = "tid";
	/**
	 * Filled from the devid stored in SPUtil.
	 */
	public static final String DEVID = "devid";
	public static final String ISCTRL = "isctrl";
	public static final String DEVIDS = "devids";
	public static final String STATUS = "status";
	public static final String OPERATE = "operate";
	public static final String TIMING = "timing";
	public static final String ISLOOP = "isloop";
}
