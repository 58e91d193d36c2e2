/*
 * Signs requests: getAuth hashes the stored phone, password, a fixed salt and a given date with
 * MD5Util, and getDate formats that date to the second from CalendarUtil.
 */
package com.vellero.airpurifier.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class AuthUtil {

	public static String getAuth(String date) {
		String phone = SPUtil.getString("phone");
		String password = SPUtil.getString("password");
		
		// Returns null when no phone or password is stored, so no hash is made.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password))
			return null;
		
		StringBuilder builder = new StringBuilder();
		builder.append(phone); //手机号
		builder.append(password); //密码
		builder.append("YOUR_AUTH_SALT");
		builder.append(date);
		return MD5Util.encrypt(builder.toString());
	}
	
	public static String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(CalendarUtil.getCalendar().getTime());
	}
}
