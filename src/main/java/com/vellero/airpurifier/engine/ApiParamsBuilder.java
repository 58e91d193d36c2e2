/*
 * Builds the loopj request parameters that API calls share: getParams puts the stored uid, an auth
 * hash and the timestamp it hashes, and getParamsContainDevid adds the stored devid on top of
 * that. Each call stores a fresh instance in the static params field and returns it.
 */
package com.vellero.airpurifier.engine;

import com.loopj.android.http.RequestParams;
import com.vellero.airpurifier.utils.APIParamsKey;
import com.vellero.airpurifier.utils.AuthUtil;
import com.vellero.airpurifier.utils.SPUtil;

/**
 * API请求参数建造
 * 
 */
public class ApiParamsBuilder {

	private static RequestParams params;

	private ApiParamsBuilder() {
	}

	/**
	 * 获取通用请求参数<br>
	 * <ul>
	 * <li>uid</li>
	 * <li>auth</li>
	 * <li>timesent</li>
	 * </ul>
	 * 
	 * @return 请求参数
	 */
	public static RequestParams getParams() {

		// auth signs the very second that timesent carries
		String date = AuthUtil.getDate();
		params = new RequestParams();
		params.put(APIParamsKey.UID, SPUtil.getString("uid"));
		params.put(APIParamsKey.AUTH, AuthUtil.getAuth(date));
		params.put(APIParamsKey.TIMESENT, date);
		return params;
	}

	public static RequestParams getParamsContainDevid() {
		params = getParams();
		params.put(APIParamsKey.DEVID, SPUtil.getString("devid"));
		return params;
	}

	/**
	 * Hashes a new current date on its own, not tied to any timesent already sent.
	 */
	public static String getAuth() {
		return AuthUtil.getAuth(AuthUtil.getDate());
	}
}
