/*
 * Shows a wrap-content popup above an anchor view, shifted left so that a point four fifths across
 * the popup sits over the anchor's centre. Like the centred variant, it measures the content
 * before placing it, then fades it in upward.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class TopRightPopupWindow extends BasePopupWindow {

	public TopRightPopupWindow(AppCompatActivity activity, int contentViewResId,
			View anchorView) {
		super(activity, contentViewResId, anchorView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void show() {
		// The measured size must be ready before the offsets below read it.
		getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int[] location = new int[2];
		mAnchorView.getLocationOnScreen(location);

		// Example: anchor at (100, 500), 200 wide and 150 high, popup 120 by 80 gives x = 100 +
		// 100 - 96 = 104 and y = 500 - 80 + 10 = 430.
		showAtLocation(mWindowRootView, Gravity.TOP | Gravity.LEFT, location[0]
				+ mAnchorView.getWidth() / 2 - getContentView().getMeasuredWidth() * 4 / 5, location[1]
				- getContentView().getMeasuredHeight() + mAnchorView.getHeight() / 15);

		YoYo.with(Techniques.FadeInUp).duration(300).playOn(getContentView());
	}
}
