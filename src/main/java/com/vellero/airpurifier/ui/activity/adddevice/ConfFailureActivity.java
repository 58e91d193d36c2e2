/*
 * Shown when connecting to the device hotspot fails or times out, offering a retry that simply
 * closes this screen and an engineer-mode path. When launched from engineer mode it hides that
 * path and reads nothing else; otherwise it keeps the device id, home SSID and wifi-config flag to
 * forward to EngineerModeActivity. An engineer-mode success is relayed to the caller through
 * setResult, and the screen closes after any result.
 */
package com.vellero.airpurifier.ui.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;

/**
 * 功能：连接设备热点超时或者连接失败界面
 */
@IqeggALayout(R.layout.activity_conf_failure)
public class ConfFailureActivity
        extends BaseActivity {

    public static final String IS_FROM_ENGINEER = "IS_FROM_ENGINEER";
    public static final String TAG = ConfFailureActivity.class.getSimpleName();

    @IqeggAView(R.id.ll_conf_failure_engineer)
    private LinearLayout mEngineerLl;

    private String mDeviceId;
    private boolean mIsConfWifi;
    private String mUserhomeSsid;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Defaults to false, so callers that omit the extra get the engineer entry and must supply
        // the device extras.
        boolean isFromEngineer = getIntent().getBooleanExtra(IS_FROM_ENGINEER, false);
        if (isFromEngineer) {
            mEngineerLl.setVisibility(View.GONE);
        } else {
            mDeviceId = getIntent().getStringExtra(EngineerModeActivity.EXTRA_DEVICE_ID);
            mUserhomeSsid = getIntent().getStringExtra(EngineerModeActivity.EXTRA_USERHOME_SSID);
            mIsConfWifi = getIntent().getBooleanExtra(EngineerModeActivity.EXTRA_IS_CONF_WIFI, false);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
            // Retry and back both just finish, returning to the screen that opened this one.
            case R.id.btn_conf_failure_tryagain:
                handleBackPressed();
                break;
            case R.id.tv_conf_failure_engineer:
                intent = new Intent(this,
                        EngineerModeActivity.class);
                intent.putExtra(EngineerModeActivity.EXTRA_DEVICE_ID, mDeviceId);
                intent.putExtra(EngineerModeActivity.EXTRA_IS_CONF_WIFI, mIsConfWifi);
                intent.putExtra(EngineerModeActivity.EXTRA_USERHOME_SSID, mUserhomeSsid);
                // The request code is not checked in onActivityResult; only the result code
                // matters.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == EngineerModeActivity.RESULT_CODE_SUCCESS) {
            setResult(EngineerModeActivity.RESULT_CODE_SUCCESS);
        }
        // Finishes on every result, including a cancel, so returning from engineer mode never
        // leaves this screen open.
        finish();
    }

    private void handleBackPressed(){
        finish();
    }
    @Override
    public void onBackPressed() {
        handleBackPressed();
    }
}
