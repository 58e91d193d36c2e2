/*
 * Dialog base with a shared style and two hooks, processLogic and then setListener, which run once
 * when the dialog is first created.
 */
package com.vellero.airpurifier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vellero.airpurifier.R;
import com.vellero.loon.Loon;
import com.vellero.loon.LoonLayout;

/**
 * 弹窗基类. A dialog annotated with @LoonLayout gets its layout and views in onCreate, before
 * processLogic and setListener; the others set their content in the constructor.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoonLayout layout = getClass().getAnnotation(LoonLayout.class);
		if (layout != null) {
			setContentView(layout.value());
			// Views are looked up from the decor view, so every view in the content can be bound.
			Loon.injectViewField2Obj(this, getWindow().getDecorView());
		}
		// processLogic runs before setListener, so listeners are attached to views that
		// processLogic has already set up.
		processLogic(savedInstanceState);
		setListener();
	}

	protected void processLogic(Bundle savedInstanceState) {
	}

	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}
}
