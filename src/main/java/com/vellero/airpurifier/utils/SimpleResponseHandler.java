/*
 * Wraps the loopj response callbacks so a request can show a loading dialog while it runs and hand
 * subclasses either decoded text or a plain failure. onStart shows the dialog and every ending
 * callback closes it first; onSuccess decodes the body as UTF-8 and calls success, while a
 * transport error or a decoding error both end in failure.
 */
package com.vellero.airpurifier.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.dialog.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 简单响应回调封装,请求期间可显示加载对话框
 * 
 */
public abstract class SimpleResponseHandler extends AsyncHttpResponseHandler {

	private LoadingDialog mLoadingDialog;
	private Activity mActivity;
	private String mTag;
	private boolean mIsShowDialog;

	public SimpleResponseHandler(Activity activity, String tag, boolean isShowDialog) {
		this.mActivity = activity;
		this.mTag = tag;
		this.mIsShowDialog = isShowDialog;
		// An empty or null tag falls back to Constants.APP_NAME.
		if (TextUtils.isEmpty(tag)) {
			this.mTag = Constants.APP_NAME;
		}
		if (mIsShowDialog) {
			mLoadingDialog = new LoadingDialog(mActivity);
		}
	}

	@Override
	public void onStart() {
		// Skips showing on a finishing Activity, and never shows a dialog twice.
		if (mIsShowDialog && mLoadingDialog != null && !mLoadingDialog.isShowing() && !mActivity.isFinishing()) {
			mLoadingDialog.setMsg(R.string.loading_data_tip);
			mLoadingDialog.show();
		}
	}

	@Override
	public void onCancel() {
		closeDialog();
	}

	@Override
	public void onFinish() {
		closeDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		closeDialog();
		failure();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		closeDialog();
		String json = null;
		try {
			json = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			failure();
			return;
		}

		success(json);
	}

	/**
	 * 关闭对话框
	 */
	private void closeDialog() {
		// The isShowing check lets onFinish and the other endings each call this without
		// dismissing twice.
		if (mIsShowDialog && mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 成功
	 * 
	 * @param json
	 *            返回数据
	 */
	public abstract void success(String json);

	/**
	 * 失败<br>
	 * 1. <b>网络原因失败</b> <br>
	 * 2. <b>返回数据解码失败</b>
	 */
	public abstract void failure();
}
