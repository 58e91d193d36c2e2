/*
 * Fixes the content type to String, so subclasses need only onSuccess(String) and whichever
 * failure hooks they override.
 */
package com.vellero.airpurifier.engine;

import android.app.Activity;

import java.lang.reflect.Type;

/**
 * content 为字符串的接口响应回调
 */
public abstract class ApiStringResponseHandler extends ApiResponseHandler<String> {

	public ApiStringResponseHandler(Activity activity, boolean isShowLoading) {
		super(activity, isShowLoading);
	}

	@Override
	public Type getType() {
		return String.class;
	}
}
