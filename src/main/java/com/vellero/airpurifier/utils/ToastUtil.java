/*
 * Shows short toasts through App's application context, so no activity is needed; a resource id is
 * first resolved to its string.
 */
package com.vellero.airpurifier.utils;

import android.widget.Toast;

import com.vellero.airpurifier.App;

public class ToastUtil {

	private ToastUtil() {
	}

	public static void makeText(int resId) {
		makeText(App.getInstance().getString(resId));
	}

	public static void makeText(String text) {
		Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
