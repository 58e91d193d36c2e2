/*
 * Shows or hides the soft keyboard through InputMethodManager; hiding uses the window token of an
 * activity's or dialog's decor view, so no particular focused view has to be passed in.
 */
package com.vellero.airpurifier.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

	private KeyboardUtil() {
	}

	public static void closeKeyboard(Activity activity) {
		closeKeyboard(activity, activity.getWindow().getDecorView());
	}

	public static void closeKeyboard(Dialog dialog) {
		closeKeyboard(dialog.getContext(), dialog.getWindow().getDecorView());
	}

	private static void closeKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openKeyboard(Context context, EditText editText) {
		// The editor must have focus first, since showSoftInput only acts on the focused view;
		// SHOW_IMPLICIT lets the system decline.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
