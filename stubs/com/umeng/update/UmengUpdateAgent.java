/*
 * Stand-in for the Umeng app-update service (not served). There is no update server behind it:
 * update() answers "no update" (1), or "not on Wi-Fi" (2) when only Wi-Fi is allowed and the
 * active network is not Wi-Fi.
 */
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {

	private static boolean sUpdateOnlyWifi;
	private static UmengUpdateListener sUpdateListener;

	private UmengUpdateAgent() {
	}

	public static void setDefault() {
		sUpdateOnlyWifi = true;
		sUpdateListener = null;
	}

	public static void setDeltaUpdate(boolean deltaUpdate) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	/**
	 * Shows nothing in this stub, unlike Umeng, which opens its update dialog for the given
	 * response.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void update(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		if (sUpdateListener != null) {
			sUpdateListener.onUpdateReturned(sUpdateOnlyWifi && !wifi ? 2 : 1, null);
		}
	}
}
