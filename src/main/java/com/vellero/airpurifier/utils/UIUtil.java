/*
 * Converts dp to pixels and reads system bar heights from the platform's own dimension resources.
 */
package com.vellero.airpurifier.utils;

import android.content.Context;
import android.content.res.Resources;

public class UIUtil {

	private UIUtil() {
	}

	public static float dp2px(Context context, float dp) {
		// The result is not rounded: 15 dp at density 1.5 gives 22.5.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Context context) {
		return getDimension(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getDimension(context, "navigation_bar_height");
	}

	private static int getDimension(Context context, String name) {
		Resources resources = context.getResources();
		int resId = resources.getIdentifier(name, "dimen", "android");
		// getIdentifier returns 0 for a name the platform lacks, and the height is then 0.
		return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
	}
}
