/*
 * Title bar built on BaseCustomCompositeView from an annotated layout and four bound fields. XML
 * attributes set the title, the function text and the back visibility, and the public methods
 * change them later.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;

/**
 * 标题栏: back, title and function text; clicks on back and the function reach the hosting
 * activity's onClick.
 */
@IqeggALayout(R.layout.view_titlebar)
public class EggTitleBar extends BaseCustomCompositeView {

	@IqeggAView(R.id.custom_titlebar_iv_back)
	private View mBackIv; // arrow and word
	@IqeggAView(R.id.custom_titlebar_tv_back)
	private TextView mBackTv;
	@IqeggAView(R.id.custom_titlebar_tv_name)
	private TextView mNameTv;
	@IqeggAView(R.id.custom_titlebar_tv_function)
	private TextView mFunctionTv;

	public EggTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// The superclass constructor has already bound the fields; if the context does not
		// implement OnClickListener, no click listeners are set at all.
		if (context instanceof OnClickListener) {
			mBackIv.setOnClickListener((OnClickListener) context);
			mFunctionTv.setOnClickListener((OnClickListener) context);
		}
	}

	@Override
	public int[] getAttrs() {
		return R.styleable.EggTitleBar;
	}

	@Override
	public void initAttr(int attr, TypedArray typedArray) {
		switch (attr) {
			case R.styleable.EggTitleBar_titleName:
				mNameTv.setText(typedArray.getText(attr));
				break;
			case R.styleable.EggTitleBar_functionName:
				mFunctionTv.setText(typedArray.getText(attr));
				break;
			case R.styleable.EggTitleBar_hiddenBack:
				// Only a true value hides the back control; a false or absent value leaves it
				// visible.
				if (typedArray.getBoolean(attr, false)) {
					hiddenBack();
				}
				break;
		}
	}

	public void setTitleName(int resId) {
		mNameTv.setText(resId);
	}

	public void setTitleName(String name) {
		mNameTv.setText(name);
	}

	public void setFunctionName(int resId) {
		mFunctionTv.setText(resId);
	}

	public void hiddenBack() {
		// INVISIBLE keeps the control's space in the layout.
		mBackIv.setVisibility(View.INVISIBLE);
	}

	public void showBack() {
		mBackIv.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the back text, which hiddenBack leaves visible.
	 */
	public void hiddenLeftTvAndIv() {
		hiddenBack();
		mBackTv.setVisibility(View.INVISIBLE);
	}
}
