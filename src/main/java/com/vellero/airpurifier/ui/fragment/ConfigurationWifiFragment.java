/*
 * Drives the Wi-Fi set-up step of adding a device: the user reads the tips, confirms the phone is
 * on Wi-Fi and enters the router password, which startConfWifi hands to ConfWifiEngine while a
 * progress dialog is shown. At the same time one of two self-rescheduling pollers on mHandler asks
 * the server about the device. In Wi-Fi set-up mode (isConfWifi) mCheckOnlineTask waits for the
 * device to be online and then finishes the activity; otherwise mActivationTask waits for
 * activation and moves the host to its next step. The dialog's showing state is the shared switch:
 * stopConfWifi dismisses it, and both pollers stop once it is gone. A broadcast receiver keeps the
 * account field filled with the current SSID.
 */
package com.vellero.airpurifier.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Online;
import com.vellero.airpurifier.bean.Status;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.SetUpPollHandler;
import com.vellero.airpurifier.ui.activity.adddevice.AddDeviceActivity;
import com.vellero.airpurifier.ui.activity.adddevice.ConfFailureActivity;
import com.vellero.airpurifier.ui.activity.adddevice.EngineerModeActivity;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.dialog.ConfigureWifiDialog;
import com.vellero.airpurifier.ui.dialog.EndAndCancelCallback;
import com.vellero.airpurifier.ui.widget.NumberTipView;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.ConfWifiEngine;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.NetManager;
import com.vellero.airpurifier.utils.ToastUtil;

import java.lang.reflect.Type;

@IqeggALayout(R.layout.fragment_configure_wifi)
public class ConfigurationWifiFragment extends BaseFragment {
	private static final String TAG = ConfigurationWifiFragment.class
			.getSimpleName();
	/** 轮询间隔时间 */
	private static final int POLLING_TIME = 1000;

	/** http请求失败重试次数 */
	private static final int NET_FAILURE_RETRY_COUNT = 8;

	private AddDeviceActivity mActivity;
	
	@IqeggAView(R.id.btn_configure_wifi_start)
	private Button mStartBtn;
	@IqeggAView(R.id.btn_configure_wifi_finish_operate)
	private Button mFinishOperateBtn;
	@IqeggAView(R.id.tv_configure_wifi_one_engineer)
	private TextView mOneEngineerTv;
	
	/** 第一步的第二条提示语控件 */
	@IqeggAView(R.id.ntv_confwifi_onetip2)
	private NumberTipView mOneTip2Ntv;

	/** 提示部分的容器 */
	@IqeggAView(R.id.ll_conf_wifi_tipcontainer)
	private LinearLayout mTipContainerLl;

	/** 分别显示账号、密码输入框的容器 */
	@IqeggAView(R.id.ll_conf_wifi_confcontainer)
	private LinearLayout mConfContainerLl;

	/** 顶部提示容器 */
	@IqeggAView(R.id.ll_configure_wifi_top_tipcontainer)
	private LinearLayout mTopTipContainerLl;
	
	@IqeggAView(R.id.et_configure_wifi_account)
	private EditText mAccountEt;
	@IqeggAView(R.id.et_configure_wifi_pwd)
	private EditText mPwdEt;

	private ConfigureWifiDialog mConfigureWifiDialog;

	private Handler mHandler = new Handler();

	private NetManager mNetManager;
	private ConfWifiEngine mConfWifiEngine;

	private int mRetryCount = 0;
	
	private AlertDialog mAlertDialog;

	/**
	 * Each run sends one request and schedules the next run only from its callback. Polls
	 * therefore never overlap, and the spacing is POLLING_TIME plus the request time. Polling ends
	 * with the set-up (its dialog): a reply under way when it stopped reaches no callback.
	 */
	private Runnable mActivationTask = new Runnable() {

		@Override
		public void run() {
			// A task still queued after the dialog has closed does nothing, so polling stops even
			// if removeCallbacks missed it.
			if (!mConfigureWifiDialog.isShowing()) {
				return;
			}
			ApiClient.activation(mActivity.getDeviceid(),
					new SetUpPollHandler<Status>(mActivity, mConfigureWifiDialog) {

						@Override
						public Type getType() {
							return new TypeToken<Status>() {
							}.getType();
						}

						@Override
						public void onSuccess(Status status) {
							if (status != null) {
								// On activation success, any queued re-post is removed before
								// stopping, and the host then advances with change2three. A
								// failure reply schedules the next poll one POLLING_TIME later.
								if (status.status == APIConstants.INT.ACTIVATION_SUCCESS) {
									//绑定成功
									ToastUtil.makeText(R.string.conf_wifi_success_tip);
									mHandler.removeCallbacks(mActivationTask);
									stopConfWifi();
									mActivity.change2three();
								} else if (status.status == APIConstants.INT.ACTIVATION_FAILURE) {
									// 未绑定
									mHandler.postDelayed(mActivationTask, POLLING_TIME);
								} 
							} else {
								// A null body counts as not yet activated and is polled again
								// without using up a retry.
								mHandler.postDelayed(mActivationTask, POLLING_TIME);
							}
						}

						@Override
						public void onFailure(int result, String message) {
							// For example, with mRetryCount at 7 this is retry 8 and polling goes
							// on; at 8 the set-up stops and the server's message is shown.
							if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
								mRetryCount ++;
								Logger.i(TAG, "绑定激活失败" + mRetryCount + "次");
								mHandler.postDelayed(mActivationTask, POLLING_TIME);
							} else {
								stopConfWifi();
								ToastUtil.makeText(message);
							}
						}

						@Override
						public void onJsonError(String response) {
							if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
								mRetryCount ++;
								Logger.i(TAG, "绑定激活JSON解析失败" + mRetryCount + "次");
								mHandler.postDelayed(mActivationTask, POLLING_TIME);
							} else {
								stopConfWifi();
								ToastUtil.makeText(R.string.server_error);
							}
						}

						@Override
						public void onNetError() {
							if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
								mRetryCount ++;
								Logger.i(TAG, "绑定激活网络出错" + mRetryCount + "次");
								mHandler.postDelayed(mActivationTask, POLLING_TIME);
							} else {
								stopConfWifi();
								ToastUtil.makeText(R.string.connect_fail);
							}
						}
					});
		}
	};
	
	private Runnable mCheckOnlineTask = new Runnable() {
		
		@Override
		public void run() {
			if (!mConfigureWifiDialog.isShowing()) {
				return;
			}
			ApiClient.checkOnline(mActivity.getDeviceid(), new SetUpPollHandler<Online>(mActivity, mConfigureWifiDialog) {
				
				@Override
				public Type getType() {
					return new TypeToken<Online>() {
					}.getType();
				}
				
				@Override
				public void onSuccess(Online online) {
					if (online != null) {
						// Once the device reports online, the set-up is complete: stop the engine
						// and dialog, and finish the host activity instead of moving to another
						// step.
						if (online.online == APIConstants.INT.ONLINE) {
							// 在线状态
							ToastUtil.makeText(R.string.conf_wifi_success_tip);
							mHandler.removeCallbacks(mCheckOnlineTask);
							stopConfWifi();
							mActivity.finish();
						} else {
							// 离线状态
							mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
						}
					} else {
						// Null and offline replies both keep polling at the same interval and
						// leave the retry count unchanged.
						mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
					}
				}
				
				@Override
				public void onFailure(int result, String message) {
					if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
						mRetryCount ++;
						Logger.i(TAG, "检查是否在线失败" + mRetryCount + "次");
						mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
					} else {
						stopConfWifi();
						ToastUtil.makeText(message);
					}
				}
				
				@Override
				public void onJsonError(String response) {
					if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
						mRetryCount ++;
						Logger.i(TAG, "检查是否在线JSON解析失败" + mRetryCount + "次");
						mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
					} else {
						stopConfWifi();
						ToastUtil.makeText(R.string.server_error);
					}
				}
				
				@Override
				public void onNetError() {
					if (mRetryCount < NET_FAILURE_RETRY_COUNT) {
						mRetryCount ++;
						Logger.i(TAG, "检查是否在线网络出错" + mRetryCount + "次");
						mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
					} else {
						stopConfWifi();
						ToastUtil.makeText(R.string.connect_fail);
					}
				}
			});
		}
	};
	
	private BroadcastReceiver mNetStatusBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            // Losing the supplicant connection clears the account field, so a stale SSID is not
            // left showing.
            if(action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)){//wifi连接上与否
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);                
                if (!connected) {
                	mAccountEt.setText("");
                }
            }
            if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){//网络状态改变
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // When the Wi-Fi network reaches CONNECTED, the account field is refilled with the
                // SSID that NetManager reports as current.
                if(info.getDetailedState() == DetailedState.CONNECTED){
                	mAccountEt.setText(mNetManager.getCurrentSSID());
                }
            }
		}
	};
	
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// NetManager is obtained from the application object and handed to the engine, so the
		// fragment and the engine read Wi-Fi state from the same instance.
		mNetManager = NetManager.getInstance(mApp);
		mConfWifiEngine = new ConfWifiEngine(mNetManager);
		
		mOneTip2Ntv.setContent(Html.fromHtml(getString(R.string.conf_wifi_one_tip2)));
		
		mActivity = (AddDeviceActivity) getActivity();
		// mActivity must be set before the dialogs are built, since both take it as their context,
		// and before the receiver is registered on it.
		mConfigureWifiDialog = new ConfigureWifiDialog(mActivity);
		
		mAlertDialog = new AlertDialog(mActivity);
		mAlertDialog.setMsg(R.string.connect_phone_to_wifi_tip);
		
		// The top tip container is shown only in Wi-Fi set-up mode.
		if (!mActivity.isConfWifi()) {
			mTopTipContainerLl.setVisibility(View.GONE);
		}
		
		registerWifiStatusBroadcastReceiver();
	}
	
	private void registerWifiStatusBroadcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		// The receiver is registered on the activity, not the fragment, so onDestroy must
		// unregister it from the same activity.
		mActivity.registerReceiver(mNetStatusBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		// Stops both pollers, the broadcast and the dialog before the receiver is removed.
		handleFinishConfFinish();
		mActivity.unregisterReceiver(mNetStatusBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void setListener() {
		mStartBtn.setOnClickListener(this);
		mFinishOperateBtn.setOnClickListener(this);
		mOneEngineerTv.setOnClickListener(this);
		
		mPwdEt.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_GO){
					startConfWifi();
				}
				return true;
			}
		});
		
		mConfigureWifiDialog.setEndAndCancelCallback(new EndAndCancelCallback(){

			@Override
			public void onEnd() {
				// onEnd is the dialog's timeout path. It stops everything, then opens the failure
				// screen with the device id, mode flag and current SSID under the same extras the
				// engineer-mode screen uses.
				ToastUtil.makeText(R.string.conf_wifi_timeout_tip);
				handleFinishConfFinish();
				Intent confFailureIntent = new Intent(mActivity, ConfFailureActivity.class);
				confFailureIntent.putExtra(EngineerModeActivity.EXTRA_DEVICE_ID, mActivity.getDeviceid());
				confFailureIntent.putExtra(EngineerModeActivity.EXTRA_IS_CONF_WIFI, mActivity.isConfWifi());
				confFailureIntent.putExtra(EngineerModeActivity.EXTRA_USERHOME_SSID, mNetManager.getCurrentSSID());
				startActivityForResult(confFailureIntent, AddDeviceActivity.REQUEST_CODE_ADDDEVICE);
			}

			@Override
			public void onCancel() {
				// Cancelling the dialog only stops the set-up and does nothing else, so the user
				// stays on this screen.
				handleFinishConfFinish();
			}
			
		});
	}
	
	private void handleFinishConfFinish() {
		// Both callbacks are removed because either poller may be queued; removing one that is not
		// queued has no effect.
		mHandler.removeCallbacks(mCheckOnlineTask);
		mHandler.removeCallbacks(mActivationTask);
		stopConfWifi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_configure_wifi_start:
				startConfWifi();
				break;
			case R.id.btn_configure_wifi_finish_operate:
				// The password form opens only while the phone is on Wi-Fi; otherwise the alert
				// built in processLogic is shown.
				if (mNetManager.isWifiConnected()) {
					change2confwifi();
				} else {
					mAlertDialog.show();
				}
				break;
			case R.id.tv_configure_wifi_one_engineer:
				// Opens engineer mode with the same three extras as the failure screen, under the
				// shared request code.
				Intent engineerIntent = new Intent(mActivity, EngineerModeActivity.class);
				engineerIntent.putExtra(EngineerModeActivity.EXTRA_DEVICE_ID, mActivity.getDeviceid());
				engineerIntent.putExtra(EngineerModeActivity.EXTRA_IS_CONF_WIFI, mActivity.isConfWifi());
				engineerIntent.putExtra(EngineerModeActivity.EXTRA_USERHOME_SSID, mNetManager.getCurrentSSID());
				startActivityForResult(engineerIntent, AddDeviceActivity.REQUEST_CODE_ADDDEVICE);
				break;
		}
	}

	/**
	 * 切换为输入手机当前连接路由器的wifi密码界面 
	 */
	public void change2confwifi() {
		if (mTipContainerLl != null) {
			mTipContainerLl.setVisibility(View.GONE);
		}
		if (mConfContainerLl != null) {
			mConfContainerLl.setVisibility(View.VISIBLE);
		}
		// The keyboard opens on the password field, because the account field is filled by the
		// broadcast receiver.
		KeyboardUtil.openKeyboard(mActivity, mPwdEt);
	}

	/**
	 * 切换为提示步骤界面
	 */
	public void change2tip() {
		if (mTipContainerLl != null) {
			mTipContainerLl.setVisibility(View.VISIBLE);
		}
		if (mConfContainerLl != null) {
			mConfContainerLl.setVisibility(View.GONE);
		}
	}

	private void startConfWifi() {
		KeyboardUtil.closeKeyboard(mActivity);
		if (mNetManager.isWifiConnected()) {
			// Resets the shared failure counter so each run gets its full 8 retries.
			mRetryCount = 0; //重置重试次数
			// The poll is posted before the dialog is shown, but its POLLING_TIME delay means it
			// first runs after show(), so the isShowing check at the start of each task passes.
			if (mActivity.isConfWifi()) {
				//检查是否在线
				mHandler.postDelayed(mCheckOnlineTask, POLLING_TIME);
			} else {
				//绑定激活
				mHandler.postDelayed(mActivationTask, POLLING_TIME);
			}
			mConfigureWifiDialog.show();
			// The password is trimmed before it reaches the engine, so leading and trailing spaces
			// are dropped.
			mConfWifiEngine.startConfWifi(mPwdEt.getText().toString().trim());
		} else {
			mAlertDialog.show();
		}
	}
	
	private void stopConfWifi() {
		// Dismissing the dialog is what halts the pollers: their next run sees it hidden and
		// returns.
		mConfWifiEngine.stopConfWifi();
		mConfigureWifiDialog.dismiss();
	}
}
