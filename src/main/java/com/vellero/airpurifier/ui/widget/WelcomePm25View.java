/*
 * Inflates a layout into this LinearLayout and sets its city text from the first attribute of the
 * view's styleable. setPm25 then shows a number whose text colour BgColorUtils picks for that
 * value.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.BgColorUtils;

public class WelcomePm25View extends LinearLayout {
	private TextView mPm25Tv;

	public WelcomePm25View(Context context) {
		this(context, null);
	}

	public WelcomePm25View(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.view_welcome_pm25, this);
		mPm25Tv=(TextView) findViewById(R.id.tv_welcome_pm25_pm25);
		
		initAttrs(context,attrs);
	}
	private void initAttrs(Context context, AttributeSet attrs) {
		// The TypedArray is read once for the city label and then recycled, as the framework
		// requires.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WelcomePm25View);
		((TextView) findViewById(R.id.tv_welcome_pm25_city)).setText(typedArray.getText(0));
		
		typedArray.recycle();
	}

	/**
	 * Writes the value as plain decimal text, e.g. 35 becomes "35", after applying the colour
	 * picked for it.
	 */
	public void setPm25(int pm25) {
		mPm25Tv.setTextColor(BgColorUtils.getAutoManualTipTextColor(pm25));
		mPm25Tv.setText(pm25+"");
	}

}
