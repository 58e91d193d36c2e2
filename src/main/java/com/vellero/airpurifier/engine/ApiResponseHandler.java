/*
 * Turns each HTTP reply into one of four outcomes: onSuccess with the parsed content, onFailure
 * with the server's code and message, onJsonError for an unreadable body, or onNetError for a
 * failed request. The last three show a toast unless a subclass overrides them. onStart and
 * onFinish show and dismiss the optional loading dialog around the request.
 */
package com.vellero.airpurifier.engine;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.dialog.LoadingDialog;
import com.vellero.airpurifier.utils.JsonParser;
import com.vellero.airpurifier.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * 接口响应回调: the reply is {"result":int,"message":String,"content":T}; result 0 is success and
 * content is parsed with getType(). A loading dialog can show while the request runs.
 */
public abstract class ApiResponseHandler<T> extends AsyncHttpResponseHandler {

	private Activity mActivity;
	private LoadingDialog mLoadingDialog;

	public ApiResponseHandler(Activity activity, boolean isShowLoading) {
		mActivity = activity;
		if (isShowLoading) {
			mLoadingDialog = new LoadingDialog(activity);
			mLoadingDialog.setMsg(R.string.loading_data_tip);
		}
	}

	public abstract Type getType();

	public abstract void onSuccess(T content);

	public void onFailure(int result, String message) {
		ToastUtil.makeText(message);
	}

	public void onJsonError(String response) {
		ToastUtil.makeText(R.string.server_error);
	}

	public void onNetError() {
		ToastUtil.makeText(R.string.network_operate_failure_tip);
	}

	@Override
	public void onStart() {
		// Skipped when the activity is finishing, since a dialog cannot attach to a window that is
		// going away.
		if (mLoadingDialog != null && !mActivity.isFinishing()) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onFinish() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null body becomes empty text, which the JSON parse rejects, so it ends in onJsonError.
		String response = responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8);
		int result;
		String message;
		Object content;
		try {
			JSONObject json = new JSONObject(response);
			// A missing or non-numeric result throws and counts as a JSON error; a missing message
			// or content does not.
			result = json.getInt("result");
			message = json.optString("message");
			content = json.opt("content");
		} catch (JSONException e) {
			onJsonError(response);
			return;
		}
		if (result != 0) {
			onFailure(result, message);
		} else {
			// Missing or JSON-null content gives onSuccess(null); otherwise the content's JSON
			// text is parsed again as the type returned by getType().
			T data = content == null || content == JSONObject.NULL ? null
					: JsonParser.getParser().<T>fromJson(content.toString(), getType());
			onSuccess(data);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onNetError();
	}
}
