package com.vellero.airpurifier.mmwifi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.utils.HttpClient;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.StringResponseHandler;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MMEngineerEngine {

	private static final String TAG = MMEngineerEngine.class.getSimpleName();

	/**
	 * Retries per step beyond the first attempt: the counter goes 0, 1, 2, 3, so a step is tried
	 * four times before handleFailure runs.
	 */
	private static final int RETRY_COUNT = 3;

	private Context mContext;

	private Handler mHandler;

	private String mSsid;

	private String mPwd;

	private int mSecurity;

	private int mChannel;

	private MMEngineerEnginerListener mMMEngineerEnginerListener;

	/**
	 * Shared by all three steps; startConfig zeroes it, and so does each step that succeeds, so
	 * every step gets its own retries.
	 */
	private int mRetryCount;

	public MMEngineerEngine(Context context, MMEngineerEnginerListener listener) {
		super();
		this.mMMEngineerEnginerListener = listener;
		this.mContext = context;
		// new Handler() binds to the calling thread's Looper, so the engine must be built on a
		// thread that has one, and delayed checkSys calls run there.
		mHandler = new Handler();
	}

	public interface MMEngineerEnginerListener {
		void onMMEngineerSuccess();

		void onMMEngineerFailure(String message);
	}

	public void startConfig(String ssid, String pwd, int securty, int channel) {
		this.mSsid = ssid;
		this.mPwd = pwd;
		this.mSecurity = securty;
		this.mChannel = channel;
		mRetryCount = 0;

		sendJson();
	}

	/**
	 * Only removes a pending checkSys poll; requests already handed to HttpClient are not touched.
	 */
	public void stopConfig() {
		mHandler.removeCallbacks(mCheckSysRunnable);
	}

	private Runnable mCheckSysRunnable = new Runnable() {
		public void run() {
			checkSys();
		}
	};

	private void handleRetrySendJson() {
		if (mRetryCount < RETRY_COUNT) {
			mRetryCount++;
			sendJson();
		} else {
			Logger.e(TAG, "sendJson 失败");
			handleFailure("");
		}
	}

	/**
	 * 第一步
	 */
	public void sendJson() {
		// The body carries ssid, security, channel, key and ip 1; if building it throws
		// JSONException, only the trace is printed and neither a retry nor a listener call
		// follows.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ssid", mSsid);
			jsonObject.put("security", mSecurity);
			jsonObject.put("channel", mChannel);
			jsonObject.put("key", mPwd);
			jsonObject.put("ip", 1);

			HttpClient.postJson(mContext, "http://192.168.10.1/sys/network",
					jsonObject.toString(), new StringResponseHandler() {
						@Override
						public void onFailure() {
							handleRetrySendJson();
						}

						@Override
						public void onSuccess(String content) {
							// Success means the substring "success" appears anywhere in the reply;
							// an empty or other reply counts as a failed attempt.
							if (!TextUtils.isEmpty(content)
									&& content.contains("success")) {
								mRetryCount = 0;
								mHandler.postDelayed(mCheckSysRunnable, 2000); // 延迟执行检测配网状态
							} else {
								handleRetrySendJson();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 第二步
	 */
	public void checkSys() {
		HttpClient.get("http://192.168.10.1/sys/", new StringResponseHandler() {
			@Override
			public void onFailure() {
				handleRetryCheckSys();
			}

			@Override
			public void onSuccess(String content) {
				if (!TextUtils.isEmpty(content)) {
					Logger.i(TAG, " checkSys \n" + content);
					// A reply containing "failure" ends provisioning at once, without retries, and
					// passes the module's connection.station.failure text to the listener.
					if (content.contains("failure")) {
						Gson failureGson = new GsonBuilder().create();
						try {
							Type failureBeanType = new TypeToken<MMFailureBean>() {
							}.getType();
							MMFailureBean mMFailureBean = failureGson.fromJson(
									content, failureBeanType);
							Logger.e(TAG, "配置失败"
									+ mMFailureBean.connection.station.failure);
							handleFailure(mMFailureBean.connection.station.failure);
						} catch (JsonSyntaxException e) {
							Logger.e(TAG, "MMFailureBean 转换失败");
							handleFailure("");
						}
					} else {
						Gson successGson = new GsonBuilder().create();
						try {
							Type successBeanType = new TypeToken<MMSuccessBean>() {
							}.getType();
							MMSuccessBean mMSuccessBean = successGson.fromJson(
									content, successBeanType);
							// Until both values match, the module is polled again every second
							// without touching mRetryCount, so polling goes on until stopConfig or
							// an error path ends it.
							if (mMSuccessBean.connection.station.configured == 1
									&& mMSuccessBean.connection.station.status == 2) {
								mRetryCount = 0;
								clientAck();
							} else {
								mHandler.postDelayed(mCheckSysRunnable, 1000);
							}
						} catch (JsonSyntaxException e) {
							Logger.e(TAG, "MMSuccessBean 转换失败");
							handleRetryCheckSys();
						}
					}
				} else {
					Logger.e(TAG, "checkSys返回空数据");
					handleRetryCheckSys();
				}
			}
		});
	}

	/**
	 * Retries go through the same runnable after one second, so stopConfig also cancels them.
	 */
	private void handleRetryCheckSys() {
		if (mRetryCount < RETRY_COUNT) {
			mRetryCount++;
			mHandler.postDelayed(mCheckSysRunnable, 1000);
		} else {
			Logger.e(TAG, "checkSys 失败");
			handleFailure("");
		}
	}

	/**
	 * The listener gets an empty message when retries run out, the module's own failure text, or
	 * "clientAck Failure".
	 */
	private void handleFailure(String message) {
		resetProvision();
		if (mMMEngineerEnginerListener != null) {
			mMMEngineerEnginerListener.onMMEngineerFailure(message);
		}
	}

	public void resetProvision() {
		try {
			// Posts {"connection":{"station":{"configured":0}}} to /sys/; the outcome is only
			// logged, so callers never learn whether the reset took effect.
			JSONObject conf = new JSONObject();
			conf.put("configured", 0);
			JSONObject sta = new JSONObject();
			sta.put("station", conf);
			JSONObject data = new JSONObject();
			data.put("connection", sta);
			Logger.i(TAG, "resetProvision post ====> " + data.toString());
			HttpClient.postJson(mContext, "http://192.168.10.1/sys/",
					data.toString(), new StringResponseHandler() {
						@Override
						public void onFailure() {
							Logger.e(TAG, "onFailure resetProvision");
						}

						@Override
						public void onSuccess(String content) {
							Logger.e(TAG, "onSuccess resetProvision " + content);
							if (!TextUtils.isEmpty(content)
									&& content.contains("success")) {
								Logger.i(TAG, "重置成功");
							}
						}
					});
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 第三步
	 */
	private void clientAck() {
		try {
			// Posts {"prov":{"client_ack":1}}; a "success" reply to this is the only place
			// onMMEngineerSuccess is called.
			JSONObject data = new JSONObject();
			data.put("client_ack", 1);
			JSONObject obj = new JSONObject();
			obj.put("prov", data);
			HttpClient.postJson(mContext, "http://192.168.10.1/sys/",
					obj.toString(), new StringResponseHandler() {
						@Override
						public void onFailure() {
							handleRetryAck();
						}

						@Override
						public void onSuccess(String content) {
							if (!TextUtils.isEmpty(content)
									&& content.contains("success")) {
								if (mMMEngineerEnginerListener != null) {
									mMMEngineerEnginerListener
											.onMMEngineerSuccess();
								}
							} else {
								handleRetryAck();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resends at once, without the one-second delay that checkSys retries use.
	 */
	private void handleRetryAck() {
		if (mRetryCount < RETRY_COUNT) {
			++mRetryCount;
			clientAck();
		} else {
			handleFailure("clientAck Failure");
		}
	}
}
