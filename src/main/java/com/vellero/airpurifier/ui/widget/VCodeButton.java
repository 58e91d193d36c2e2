/*
 * Disables the button and counts down from sixty on the main thread once startTimeCount is called.
 * Each second it shows the remaining number followed by a string resource. At zero it shows a
 * second resource and enables the button again.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.vellero.airpurifier.R;

public class VCodeButton extends AppCompatButton {
	private Handler mHandler;
	private int mTime;
	private static final int MAX_TIME = 60;

	public VCodeButton(Context context) {
		super(context);
	}

	public VCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	{
		mTime = MAX_TIME;
	}

	public void startTimeCount() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		mTime = MAX_TIME;
		setEnabled(false);
		mHandler.post(mCountDownTask);
	}

	private Runnable mCountDownTask = new Runnable() {
		@Override
		public void run() {
			if (mTime > 0) {
				setText(mTime + getContext().getString(R.string.reget_vcode_with_second));
				mTime--;
				// Each tick schedules the next one a second later; the tick that sees zero stops
				// the chain.
				mHandler.postDelayed(mCountDownTask, 1000);
			} else {
				setText(R.string.reget_vcode);
				setEnabled(true);
			}
		}
	};
}
