/*
 * Shows the purifier's settings: the device id with a copy action and a QR code, device switches,
 * and rows that open sub-screens. handleData maps a SettingBean onto switch states and row texts.
 * It also hides rows by the access-control flag and the firmware version. Each device switch sends
 * a request through ApiClient and flips only on success, while the show-child-lock switch is
 * stored locally through SPUtil. Sub-screens are opened for a result, so a CHANGE_TO_DEV_MANAGE
 * result closes this screen as well.
 */
package com.vellero.airpurifier.ui.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.SettingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.widget.SettingViewWithArrow;
import com.vellero.airpurifier.ui.widget.SettingViewWithToggle;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.ClipboardUtil;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.UIUtil;

@IqeggALayout(R.layout.activity_setting)
public class SettingActivity extends BaseSettingActivity implements SettingViewWithToggle.BeforeControlToggleViewChangeListener {

    private final String TAG = SettingActivity.class.getSimpleName();

    @IqeggAView(R.id.tv_setting_airpurifierid)
    private TextView mAirpurifieridTv;
    @IqeggAView(R.id.iv_setting_qrcode)
    private ImageView mQrcodeIv;
    @IqeggAView(R.id.svt_setting_show_childlock_main)
    private SettingViewWithToggle mShowChildlockMainSvt;
    @IqeggAView(R.id.sva_setting_run_preferences)
    private SettingViewWithArrow mRunPreferencesSva;
    @IqeggAView(R.id.sva_setting_ring_lamp)
    private SettingViewWithArrow mRingLampSva;
    @IqeggAView(R.id.sva_setting_firmware)
    private SettingViewWithArrow mFirmwareSva;
    @IqeggAView(R.id.sva_setting_power_button_mode)
    private SettingViewWithArrow mPowerButtonModeSva;
    @IqeggAView(R.id.sva_setting_acl)
    private SettingViewWithArrow mAclSva;

    @IqeggAView(R.id.svt_setting_childlock)
    private SettingViewWithToggle mChildlockSvt;
    @IqeggAView(R.id.svt_setting_prompt_tone)
    private SettingViewWithToggle mPromptToneSvt;
    @IqeggAView(R.id.svt_setting_auto_sleep)
    private SettingViewWithToggle mAutoSleepSvt;
    @IqeggAView(R.id.svt_setting_indicator_light)
    private SettingViewWithToggle mIndicatorLightSvt;

    /**
     * Shown and hidden together with the power button mode row by handleFirm13.
     */
    @IqeggAView(R.id.ll_setting_firm13_top)
    private LinearLayout mFirm13TopLl;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The label is the tip string followed directly by the saved device id, with no separator
        // added here.
        mAirpurifieridTv.setText(getString(R.string.airpurifier_id_tip) + SPUtil.getDevid());
        setQrcode();
    }

    private void setQrcode() {
        // Encodes the device id into a square QR bitmap 200dp on a side, converted to pixels. A
        // null result leaves the image view as it was.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(SPUtil.getDevid(), (int) UIUtil.dp2px(mApp, 200));
        if (bitmap != null) {
            mQrcodeIv.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start so the switch matches the locally stored preference, which does
        // not come from the SettingBean.
        mShowChildlockMainSvt.setChecked(SPUtil.getShowChildlock());
    }

    @Override
    protected void handleData(SettingBean bean) {
        // Each switch is on only when its field equals the OPEN constant. Any other value,
        // including unknown ones, shows it off.
        mChildlockSvt.setChecked(bean.lock_status == APIConstants.INT.CHILDLOCK_OPEN);
        mPromptToneSvt.setChecked(bean.prompt_tone == APIConstants.INT.PROMPTTONE_OPEN);
        mAutoSleepSvt.setChecked(bean.auto_sleep == APIConstants.INT.AUTOSLEEP_OPEN);
        mIndicatorLightSvt.setChecked(bean.power_light == APIConstants.INT.INDICATORLIGHT_OPEN);

        // The row helpers each read one bean field. handleDotLine reuses the same two fields that
        // handleAcl and handleFirm13 read.
        handleRunPreferences(bean.run_favor);
        handleRingLamp(bean.night_light_status);
        handleFirmware(bean.is_update);
        handlePowerButtonMode(bean.power_button_mode);
        handleAcl(bean.isshowctrl);
        handleFirm13(bean.firmware_version);
        handleDotLine(bean.isshowctrl, bean.firmware_version);
    }

    /**
     * Picks the row whose bottom line changes. Above 1.25, where handleFirm13 shows the power
     * button mode row, that row is used; otherwise the firmware row is. The line is shown when
     * hasAcl equals HAS_ACL and hidden when it does not. Example: HAS_ACL with 1.3 shows the power
     * button mode line, and 1.25 is not above the threshold, so the firmware row gets the line.
     */
    private void handleDotLine(int hasAcl, float newVersion) {
        if (hasAcl == APIConstants.INT.HAS_ACL) {
            if (newVersion > 1.25) {
                mPowerButtonModeSva.showBottomLine();
            }
            else {
                mFirmwareSva.showBottomLine();
            }
        }
        else {
            if (newVersion > 1.25) {
                mPowerButtonModeSva.hiddenBottomLine();
            }
            else {
                mFirmwareSva.hiddenBottomLine();
            }
        }
    }

    /**
     * Versions strictly above 1.25 show the extra top block and the power button mode row. Version
     * 1.25 and below set both to GONE, so they take no space.
     */
    private void handleFirm13(float firmVersion) {
        if (firmVersion > 1.25) {
            mFirm13TopLl.setVisibility(View.VISIBLE);
            mPowerButtonModeSva.setVisibility(View.VISIBLE);
        }
        else {
            mFirm13TopLl.setVisibility(View.GONE);
            mPowerButtonModeSva.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;

            case R.id.sva_setting_run_preferences:
                // Every sub-screen uses request code 0, since onActivityResult looks only at the
                // result code.
                startActivityForResult(new Intent(SettingActivity.this, RunPreferencesActivity.class), 0);
                break;

            case R.id.sva_setting_ring_lamp:
                startActivityForResult(new Intent(SettingActivity.this, RingLampActivity.class), 0);
                break;

            case R.id.sva_setting_firmware:
                startActivityForResult(new Intent(SettingActivity.this, FirmwareActivity.class), 0);
                break;

            case R.id.sva_setting_power_button_mode:
                startActivityForResult(new Intent(SettingActivity.this, PowerButtonModeActivity.class), 0);
                break;

            case R.id.sva_setting_acl:
                startActivityForResult(new Intent(SettingActivity.this, AclActivity.class), 0);
                break;

            case R.id.tv_setting_copydevid:
                // Copies the same stored device id that the label and QR code display.
                ClipboardUtil.clip(SPUtil.getDevid());
                break;
        }
    }

    @Override
    protected void setListener() {
        // The five switches route to the before-change callbacks, and the five arrow rows route to
        // onClick.
        mChildlockSvt.setBeforeControlToggleViewChangeListener(this);
        mShowChildlockMainSvt.setBeforeControlToggleViewChangeListener(this);
        mPromptToneSvt.setBeforeControlToggleViewChangeListener(this);
        mAutoSleepSvt.setBeforeControlToggleViewChangeListener(this);
        mIndicatorLightSvt.setBeforeControlToggleViewChangeListener(this);

        mRunPreferencesSva.setOnClickListener(this);
        mPowerButtonModeSva.setOnClickListener(this);
        mRingLampSva.setOnClickListener(this);
        mAclSva.setOnClickListener(this);
        mFirmwareSva.setOnClickListener(this);
    }

    /**
     * ****************ToggleView 响应回调方法 Start******************
     */
    @Override
    public void controlToggleViewBeforeChecked(SettingViewWithToggle controlToggleView) {
        // For device switches this only sends the request. The switch is flipped later by toggle()
        // in the request's onSuccess, so a failed request leaves it unchanged.
        switch (controlToggleView.getId()) {
            case R.id.svt_setting_childlock:
                setChildLock(APIConstants.STRING.CHILDLOCK_OPEN);
                break;

            case R.id.svt_setting_show_childlock_main:
                // A local preference with no request. It is saved and the switch is set at once.
                SPUtil.setShowChildlock(true);
                mShowChildlockMainSvt.setChecked(true);
                break;

            case R.id.svt_setting_auto_sleep:
                setAutoSleep(APIConstants.STRING.AUTO_SLEEP_OPEN);
                break;

            case R.id.svt_setting_prompt_tone:
                setPromptTone(APIConstants.STRING.PROMPT_TONE_OPEN);
                break;

            case R.id.svt_setting_indicator_light:
                // Turning this switch on sends the not-auto-close code, and turning it off sends
                // the auto-close code. The switch therefore shows on when auto-close is off.
                setPowerLight(APIConstants.STRING.INDICATOR_LIGHT_NOT_AUTOCLOSE);
                break;
        }
    }

    @Override
    public void controlToggleViewBeforeUnChecked(SettingViewWithToggle controlToggleView) {
        // Mirror of the checked case, sending the matching CLOSE or AUTOCLOSE codes.
        switch (controlToggleView.getId()) {
            case R.id.svt_setting_childlock:
                setChildLock(APIConstants.STRING.CHILDLOCK_CLOSE);
                break;

            // Saved as false and unchecked directly, again without any request.
            case R.id.svt_setting_show_childlock_main:
                SPUtil.setShowChildlock(false);
                mShowChildlockMainSvt.setChecked(false);
                break;

            case R.id.svt_setting_auto_sleep:
                setAutoSleep(APIConstants.STRING.AUTO_SLEEP_CLOSE);
                break;

            case R.id.svt_setting_prompt_tone:
                setPromptTone(APIConstants.STRING.PROMPT_TONE_CLOSE);
                break;

            case R.id.svt_setting_indicator_light:
                setPowerLight(APIConstants.STRING.INDICATOR_LIGHT_AUTOCLOSE);
                break;
        }
    }

    /**
     * ****************ToggleView 响应回调方法 End******************
     */

    private void handleRunPreferences(int status) {
        // An unknown code leaves the row's previous right text in place.
        switch (status) {
            case APIConstants.INT.RUNPREFERENCES_QUIET:
                mRunPreferencesSva.setRightText(R.string.run_preferences_tip_quiet);
                break;

            case APIConstants.INT.RUNPREFERENCES_BALANCE:
                mRunPreferencesSva.setRightText(R.string.run_preferences_tip_balance);
                break;

            case APIConstants.INT.RUNPREFERENCES_EFFECTIVE:
                mRunPreferencesSva.setRightText(R.string.run_preferences_tip_effective);
                break;

            default:
                break;
        }
    }

    private void handlePowerButtonMode(int status) {
        // As with run preference, an unrecognised mode keeps whatever text the row already had.
        switch (status) {
            case APIConstants.INT.POWER_BUTTON_MODE_COMPLEX:  // 复杂模式
                mPowerButtonModeSva.setRightText(R.string.power_button_mode_complex);
                break;

            case APIConstants.INT.POWER_BUTTON_MODE_SIMPLE:  // 简单模式
                mPowerButtonModeSva.setRightText(R.string.power_button_mode_simple);
                break;

            default:
                break;
        }
    }

    private void handleRingLamp(int status) {
        // Three lamp states map to three labels. Any other value leaves the label unchanged.
        switch (status) {
            case APIConstants.INT.RINGLAMP_CLOSE:  // 关灯
                mRingLampSva.setRightText(R.string.ring_lamp_close);
                break;

            case APIConstants.INT.RINGLAMP_OPEN:  // 开灯
                mRingLampSva.setRightText(R.string.ring_lamp_open);
                break;

            case APIConstants.INT.RINGLAMP_AUTO:  // 自动
                mRingLampSva.setRightText(R.string.ring_lamp_auto);
                break;

            default:
                break;
        }
    }

    private void handleAcl(int status) {
        // 控制SettingViewWithArrow的显示与隐藏
        if (status == APIConstants.INT.HAS_ACL) {
            mAclSva.setVisibility(View.VISIBLE);
        }
        else {
            mAclSva.setVisibility(View.GONE);
        }
    }

    private void handleFirmware(int status) {
        // Any value other than FIRMWARE_NEED_UPGRADE, including unexpected ones, shows the
        // latest-version text.
        if (status == APIConstants.INT.FIRMWARE_NEED_UPGRADE) {
            // 有新版本
            mFirmwareSva.setRightText(R.string.firmware_has_new_version);
        }
        else {
            // 已是最新版本
            mFirmwareSva.setRightText(R.string.firmware_latest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a sub-screen returns CHANGE_TO_DEV_MANAGE, this screen closes too and hands it on.
        // All other results are ignored here.
        if (resultCode == Constants.resultCode.CHANGE_TO_DEV_MANAGE) {
            setResult(Constants.resultCode.CHANGE_TO_DEV_MANAGE);
            finish();
        }
    }

    private void setChildLock(String operate) {
        // toggle() flips the switch from its current state once the server accepts the change. On
        // failure the switch keeps its state and the device-offline alert is shown.
        ApiClient.setChildLock(operate, new ApiStringResponseHandler(this, true) {

            @Override
            public void onSuccess(String content) {
                mChildlockSvt.toggle();
            }

            @Override
            public void onFailure(int result, String errorMsg) {
                showAlert(R.string.device_offline_tip);
            }
        });
    }

    private void setPromptTone(String operate) {
        // Same pattern as setChildLock: the prompt-tone switch flips on success, and failure shows
        // the offline alert.
        ApiClient.setPromptTone(operate, new ApiStringResponseHandler(this, true) {

            @Override
            public void onSuccess(String content) {
                mPromptToneSvt.toggle();
            }

            @Override
            public void onFailure(int result, String errorMsg) {
                showAlert(R.string.device_offline_tip);
            }
        });
    }

    private void setAutoSleep(String operate) {
        // Same pattern again for auto sleep: the switch flips only in onSuccess.
        ApiClient.setAutoSleep(operate, new ApiStringResponseHandler(this, true) {

            @Override
            public void onSuccess(String content) {
                mAutoSleepSvt.toggle();
            }

            @Override
            public void onFailure(int result, String errorMsg) {
                showAlert(R.string.device_offline_tip);
            }
        });
    }

    private void setPowerLight(String operate) {
        // The operate string is one of the two indicator-light codes chosen in the toggle
        // callbacks. The switch flips only after success.
        ApiClient.setPowerLight(operate, new ApiStringResponseHandler(this, true) {

            @Override
            public void onSuccess(String content) {
                mIndicatorLightSvt.toggle();
            }

            @Override
            public void onFailure(int result, String errorMsg) {
                showAlert(R.string.device_offline_tip);
            }
        });
    }
}
