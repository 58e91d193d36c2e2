/*
 * All setup happens in the constructor, so it runs before a subclass's field initializers, and
 * those initializers would overwrite any values set here.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import annotation.IqeggA;

/**
 * 自定义组合控件基类: inflates the @IqeggALayout layout into itself, binds the @IqeggAView
 * fields, hands each attribute set in XML to initAttr with its index in getAttrs(), then calls
 * setListener.
 */
public abstract class BaseCustomCompositeView extends RelativeLayout {

	public BaseCustomCompositeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		IqeggA.injectView2CustomCompositeView(this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, getAttrs());
		// getIndexCount counts only the attributes present in XML, and getIndex gives each one's
		// index in the getAttrs array, which is the value initAttr switches on.
		for (int i = 0; i < typedArray.getIndexCount(); i++) {
			initAttr(typedArray.getIndex(i), typedArray);
		}
		// The TypedArray must be recycled once it has been read.
		typedArray.recycle();
		setListener();
	}

	protected void setListener() {
	}

	public abstract int[] getAttrs();

	public abstract void initAttr(int attr, TypedArray typedArray);
}
