/*
 * Sends every GET and POST through one shared asynchronous client, passing the URL through
 * redirect first; replies go to the caller's handler.
 */
package com.vellero.airpurifier.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

/**
 * 网络请求封装. The system property "vellero.server" (for example http://127.0.0.1:8080), when
 * set, takes the place of every request's scheme and host; path and query are kept. Requests to
 * the purifier's set-up server (192.168.10.1) take "vellero.device" instead.
 */
public class HttpClient {

	/**
	 * The test base reads this field by its name through reflection to cancel requests, so
	 * renaming it breaks the tests.
	 */
	private static AsyncHttpClient sClient = new AsyncHttpClient();

	private HttpClient() {
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		sClient.post(redirect(url), params, handler);
	}

	public static void post(String url, AsyncHttpResponseHandler handler) {
		sClient.post(redirect(url), handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		sClient.get(redirect(url), handler);
	}

	public static void postJson(Context context, String url, String json, AsyncHttpResponseHandler handler) {
		// The JSON string is sent as the body in UTF-8 with content type application/json.
		sClient.post(context, redirect(url), new StringEntity(json, "UTF-8"), "application/json", handler);
	}

	private static String redirect(String url) {
		String server = System.getProperty(url.contains("//192.168.10.1/") ? "vellero.device" : "vellero.server");
		if (server == null) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
