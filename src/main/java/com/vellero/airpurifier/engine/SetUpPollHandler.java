/*
 * Ties each poll reply to one showing of the Wi-Fi set-up dialog and passes it on to
 * ApiResponseHandler only while that showing lasts; it never shows a loading dialog.
 */
package com.vellero.airpurifier.engine;

import android.app.Activity;

import com.vellero.airpurifier.ui.dialog.ConfigureWifiDialog;

import org.apache.http.Header;

/**
 * A Wi-Fi set-up poll's reply: it reaches the callbacks only while the set-up that sent it is
 * under way, that is while its showing of the set-up dialog lasts. A reply to a set-up that was
 * cancelled, timed out or closed, or to one before a restart, posts no poll and acts on nothing.
 */
public abstract class SetUpPollHandler<T> extends ApiResponseHandler<T> {

	private ConfigureWifiDialog mConfigureWifiDialog;
	private int mShowing;

	public SetUpPollHandler(Activity activity, ConfigureWifiDialog configureWifiDialog) {
		super(activity, false);
		mConfigureWifiDialog = configureWifiDialog;
		// The showing count is taken here, so the handler must be created while the showing it
		// belongs to is current.
		mShowing = configureWifiDialog.getShowings();
	}

	private boolean isSetUpUnderWay() {
		// Both tests are needed: a handler made at showing 3 is ignored once the dialog closes,
		// and it is still ignored after the dialog reopens as showing 4.
		return mConfigureWifiDialog.isShowing() && mConfigureWifiDialog.getShowings() == mShowing;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (isSetUpUnderWay()) {
			super.onSuccess(statusCode, headers, responseBody);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (isSetUpUnderWay()) {
			super.onFailure(statusCode, headers, responseBody, error);
		}
	}
}
