/*
 * Popup base whose content view, size and focus are fixed in the constructor, which then runs
 * three hooks; placing the window is left to each subclass's show.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类: inflates the given layout, then runs findView, setListener and processLogic.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

	protected AppCompatActivity mActivity;

	/**
	 * The view the window is placed by; may be null.
	 */
	protected View mAnchorView;

	/**
	 * The activity window's root view.
	 */
	protected View mWindowRootView;

	public BasePopupWindow(AppCompatActivity activity, int layoutId, View anchorView, int width, int height) {
		// The final true makes the window focusable, so it receives key events such as back.
		super(View.inflate(activity, layoutId, null), width, height, true);
		mActivity = activity;
		mAnchorView = anchorView;
		mWindowRootView = activity.getWindow().getDecorView();
		// A background lets a touch outside the window or back close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// These hooks run inside the superclass constructor of any subclass, before the subclass's
		// own field initializers and constructor body.
		findView();
		setListener();
		processLogic();
	}

	protected void findView() {
	}

	protected void setListener() {
	}

	protected void processLogic() {
	}

	public abstract void show();

	@Override
	public void onClick(View v) {
	}
}
