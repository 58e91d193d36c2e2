/*
 * Shows a wrap-content popup centred horizontally over an anchor view, with its bottom edge
 * slightly overlapping the anchor's top. It measures the content first, because the offsets use
 * the measured size. It then fades the popup in upward.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class TopCenterPopupWindow extends BasePopupWindow {

	public TopCenterPopupWindow(AppCompatActivity activity, int contentViewResId, View anchorView) {
		super(activity, contentViewResId, anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void show() {
		// Measuring must come before the getMeasuredWidth and getMeasuredHeight calls below, or
		// they would return stale or zero sizes.
		getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int[] location = new int[2];
		mAnchorView.getLocationOnScreen(location);

		// Example: anchor at (100, 500), 200 wide and 150 high, popup 120 by 80 gives x = 100 +
		// 100 - 60 = 140 and y = 500 - 80 + 10 = 430.
		showAtLocation(mWindowRootView, Gravity.TOP | Gravity.LEFT, location[0] + mAnchorView.getWidth() / 2 - getContentView().getMeasuredWidth() / 2, location[1] - getContentView().getMeasuredHeight() + mAnchorView.getHeight() / 15);

		YoYo.with(Techniques.FadeInUp).duration(300).playOn(getContentView());
	}
}
