/*
 * Supplies the shared startup and teardown for each screen that extends it. onCreate registers the
 * activity with the App singleton, builds the loading and alert dialogs, then calls the
 * injectView, processLogic and setListener hooks in that order, so subclasses override hooks
 * rather than onCreate. It also registers a receiver for push broadcasts; setDialog parses each
 * message's JSON extras and shows a prompt either to buy a filter or to start a self-clean.
 * onDestroy undoes both the App registration and the receiver registration made in onCreate.
 */
package com.vellero.airpurifier.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import annotation.IqeggA;

import com.loopj.android.http.AsyncHttpClient;
import com.vellero.airpurifier.App;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.dialog.AutoCleanDialog;
import com.vellero.airpurifier.ui.dialog.EndAndCancelCallback;
import com.vellero.airpurifier.ui.dialog.LoadingDialog;
import com.vellero.airpurifier.utils.Constants;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements
		View.OnClickListener {

	protected App mApp;

	protected LoadingDialog mLoadingDialog;

	protected AlertDialog mAlertDialog;

	protected AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = App.getInstance();
		mApp.addActivity(this);
		mLoadingDialog = new LoadingDialog(this);
		mAlertDialog = new AlertDialog(this);
		injectView();
		// Runs after injectView and before setListener, so subclass logic can use views that the
		// hook before it prepared.
		processLogic(savedInstanceState);
		setListener();

		registerMessageReceiver();
		// Created once per activity; it is only shown from the self-clean success callback in
		// setDialog.
		mAutoCleanDialog = new AutoCleanDialog(this, true);
		mAutoCleanDialog.setEndAndCancelCallback(new EndAndCancelCallback() {

			@Override
			public void onEnd() {
			}

			@Override
			public void onCancel() {
			}

		});
	}

	/**
	 * 通过注解注入View
	 */
	protected void injectView() {
		IqeggA.injectView2Activity(this);
	}

	protected void processLogic(Bundle savedInstanceState) {
	}

	/**
	 * 设置监听
	 */
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.removeActivity(this);
		// Pairs with registerMessageReceiver in onCreate; Android throws IllegalArgumentException
		// when unregistering a receiver that was never registered.
		unregisterReceiver(mMessageReceiver);
	}

	private MessageReceiver mMessageReceiver;
	private AutoCleanDialog mAutoCleanDialog;

	// push
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority decides this receiver's place among receivers of an ordered broadcast for
		// the same action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action delivered to this receiver is ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!StringUtils.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				// Only the raw extras decide whether a dialog appears; the message text is not
				// passed on.
				setDialog(extras);
			}
		}
	}

	public void setDialog(String extras) {
		if (StringUtils.isBlank(extras))
			return;

		String type, devId, devName;
		// getString throws when a key is missing, so any absent field or malformed JSON ends here
		// with no dialog.
		try {
			JSONObject json = new JSONObject(extras);
			type = json.getString("type");
			devId = json.getString("devid");
			devName = json.getString("devname");
		} catch (Exception e) {
			return;
		}
		// For example, {"type":"1","devid":"A1","devname":"Room"} passes this check and shows the
		// filter prompt with "Room" on its own first line.
		if (!StringUtils.isBlank(type) && !StringUtils.isBlank(devId)
				&& !StringUtils.isBlank(devName)) {
			String msgStr;
			AlertDialog dialog = new AlertDialog(this).setButtomLineVisible(
					View.VISIBLE).setCancleBtnVisible(View.VISIBLE);
			if (type.equals("1")) {
				msgStr = devName + "\n" + " 滤网寿命快到期啦，为了不影响净化效果，请及时更换，立即前往购买？";
				dialog.setMsg(msgStr);
				dialog.setBtnCallBack(new AlertDialog.BtnCallback() {

					@Override
					public void onClickOk() {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse(Constants.BUY_SIEVE));
						// ACTION_VIEW hands the purchase URI to whichever installed app handles
						// it.
						startActivity(intent);
					}
				});
			} else if (type.equals("2")) {
				msgStr = devName + "\n"
						+ " 您有很久没有进行自清洁了，为了不影响净化效果，请及时进行自清洁，立即前往清洁？";
				dialog.setMsg(msgStr);
				dialog.setBtnCallBack(new AlertDialog.BtnCallback() {

					@Override
					public void onClickOk() {
						// devId is captured from the parsed extras, so the request targets the
						// device named in this push.
						ApiClient.startAutoClean(devId, new ApiStringResponseHandler(
								BaseActivity.this, true) {

							@Override
							public void onSuccess(String content) {
								mAutoCleanDialog.show();
							}
						});
					}
				});
			}
			dialog.show();
		}
	}

}
