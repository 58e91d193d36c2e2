/*
 * Firmware screen: shows the current version from the settings and, when the server reports an
 * upgrade, the new version, its notes and an enabled upgrade button. Tapping the button asks the
 * server to start the upgrade; once it accepts, a progress dialog shows and a delayed task later
 * fetches the version again and redraws the same views. The Handler made in processLogic carries
 * that delayed task, and onDestroy removes it. Each failure path dismisses the dialog.
 */
package com.vellero.airpurifier.ui.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.CheckVersion;
import com.vellero.airpurifier.bean.SettingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.dialog.FirmwareUpgradeDialog;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.Logger;

import java.lang.reflect.Type;

@IqeggALayout(R.layout.activity_firmware)
public class FirmwareActivity extends BaseSettingActivity {
    private static final String TAG = FirmwareActivity.class.getSimpleName();
    @IqeggAView(R.id.tv_firmware_current_version)
    private TextView mCurrentVersionTv;
    @IqeggAView(R.id.tv_firmware_new_version)
    private TextView mNewVersionTv;
    @IqeggAView(R.id.tv_firmware_upgradeinfo)
    private TextView mUpgradeinfoTv;
    @IqeggAView(R.id.tv_firmware_upgrade)
    private TextView mUpgradeTv;
    private FirmwareUpgradeDialog mFirmwareUpgradeDialog;
    /**
     * Created in processLogic; used only to post and remove the delayed result check.
     */
    private Handler mHandler;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mFirmwareUpgradeDialog = new FirmwareUpgradeDialog(this);
        mHandler = new Handler();
    }

    @Override
    protected void handleData(SettingBean settingBean) {
        mCurrentVersionTv.setText(mApp.getString(R.string.firmware_current_version) + settingBean.firmware_version);
        // Any is_update value other than FIRMWARE_NEED_UPGRADE is treated as up to date, which
        // hides the upgrade details and disables the button.
        if (settingBean.is_update == APIConstants.INT.FIRMWARE_NEED_UPGRADE) {
            mNewVersionTv.setVisibility(View.VISIBLE);
            mNewVersionTv.setText(getString(R.string.firmware_has_new_version) + ":" + settingBean.new_version);

            mUpgradeTv.setEnabled(true);
            mUpgradeTv.setText(R.string.firmware_update_now);

            mUpgradeinfoTv.setVisibility(View.VISIBLE);
            mUpgradeinfoTv.setText(getString(R.string.firmware_upgradeinfo_tip) + settingBean.update_content);
        } else {
            mUpgradeTv.setEnabled(false);
            mNewVersionTv.setVisibility(View.GONE);
            mUpgradeTv.setText(R.string.firmware_latest);
            mUpgradeinfoTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.tv_firmware_upgrade:
                updateFirmwareVersion();
                break;
        }
    }

    private void updateFirmwareVersion() {
        ApiClient.updateFirmwareVersion(new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                // The result check runs once, 116000 ms (116 s) later, unless the screen is closed
                // first. The dialog stays up until that check finishes.
                mHandler.postDelayed(mHandleUpgradeResultTask, 116000L);
                mFirmwareUpgradeDialog.show();
            }

            @Override
            public void onFailure(int result, String message) {
                mFirmwareUpgradeDialog.dismiss();
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                super.onNetError();
                mFirmwareUpgradeDialog.dismiss();
            }

            @Override
            public void onJsonError(String response) {
                super.onJsonError(response);
                mFirmwareUpgradeDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending check means it cannot run after the screen is gone.
        mHandler.removeCallbacks(mHandleUpgradeResultTask);
    }

    /**
     * Delayed check: fetches the version again and redraws the views handleData set; if an upgrade
     * is still offered the button is enabled again, otherwise the upgrade labels are hidden and
     * the button disabled.
     */
    private Runnable mHandleUpgradeResultTask = new Runnable() {
        @Override
        public void run() {
            ApiClient.getFirmwareVersion(new ApiResponseHandler<CheckVersion>(FirmwareActivity.this, false) {
                @Override
                public Type getType() {
                    return new TypeToken<CheckVersion>() {
                    }.getType();
                }

                @Override
                public void onSuccess(CheckVersion checkVersion) {
                    mCurrentVersionTv.setText(mApp.getString(R.string.firmware_current_version) + checkVersion.nowversion);
                    // Each branch also writes its outcome to the log under TAG.
                    if (checkVersion.isupdate == APIConstants.INT.FIRMWARE_NEED_UPGRADE) {
                        mNewVersionTv.setVisibility(View.VISIBLE);
                        mNewVersionTv.setText(mApp.getString(R.string.firmware_has_new_version) + checkVersion.newversion);

                        mUpgradeTv.setEnabled(true);
                        mUpgradeTv.setText(R.string.firmware_update_now);
                        Logger.i(TAG, "升级失败");
                    } else {
                        // INVISIBLE rather than GONE keeps the space these views take in the
                        // layout.
                        mNewVersionTv.setVisibility(View.INVISIBLE);
                        mUpgradeinfoTv.setVisibility(View.INVISIBLE);

                        mUpgradeTv.setEnabled(false);
                        mUpgradeTv.setText(R.string.firmware_latest);
                        Logger.i(TAG, "升级成功");
                    }
                    // Dismissed after either branch; the error callbacks below dismiss it as well.
                    mFirmwareUpgradeDialog.dismiss();
                }

                @Override
                public void onFailure(int result, String message) {
                    super.onFailure(result, message);
                    mFirmwareUpgradeDialog.dismiss();
                }

                @Override
                public void onNetError() {
                    super.onNetError();
                    mFirmwareUpgradeDialog.dismiss();
                }

                @Override
                public void onJsonError(String response) {
                    super.onJsonError(response);
                    mFirmwareUpgradeDialog.dismiss();
                }
            });
        }
    };
}
