/*
 * Ring lamp screen with two radio groups: the lamp state (open, auto, close) and the reading the
 * lamp colour follows (PM2.5 or HCHO). handleData copies both from the settings into mStatus and
 * mLightMode, and handleStatus checks one row in each group. Checking a row sends the request
 * first; the matching field changes and both groups are redrawn only on success, while a failure
 * shows the offline alert.
 */
package com.vellero.airpurifier.ui.activity.setting;

import android.view.View;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.RingOperate;
import com.vellero.airpurifier.bean.SettingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.widget.SettingViewWithRadio;
import com.vellero.airpurifier.utils.APIConstants;

@IqeggALayout(R.layout.activity_ring_lamp)
public class RingLampActivity extends BaseSettingActivity implements SettingViewWithRadio.BeforeControlToggleViewChangeListener {
    private static final String TAG = RingLampActivity.class.getSimpleName();
    @IqeggAView(R.id.svr_ring_lamp_open)
    private SettingViewWithRadio mOpenSvr;
    @IqeggAView(R.id.svr_ring_lamp_auto)
    private SettingViewWithRadio mAutoSvr;
    @IqeggAView(R.id.svr_ring_lamp_close)
    private SettingViewWithRadio mCloseSvr;
    @IqeggAView(R.id.ring_lamp_color_pm25)
    private SettingViewWithRadio mLightPm25Svr;
    @IqeggAView(R.id.ring_lamp_color_hcho)
    private SettingViewWithRadio mLightHchoSvr;
    private int mStatus = APIConstants.INT.RINGLAMP_OPEN;
    /**
     * 0 selects the PM2.5 row and 1 the HCHO row, as handleStatus and the click handler use them.
     */
    private int mLightMode = 0;

    @Override
    protected void setListener() {
        mOpenSvr.setBeforeControlToggleViewChangeListener(this);
        mAutoSvr.setBeforeControlToggleViewChangeListener(this);
        mCloseSvr.setBeforeControlToggleViewChangeListener(this);

        mLightPm25Svr.setBeforeControlToggleViewChangeListener(this);
        mLightHchoSvr.setBeforeControlToggleViewChangeListener(this);
    }

    @Override
    protected void handleData(SettingBean settingBean) {
        mStatus = settingBean.night_light_status;
        mLightMode = settingBean.night_light_model;
        handleStatus();
    }

    private void handleStatus() {
        // A value that matches no case in either switch leaves that group's rows unchanged.
        switch (mStatus) {
            case APIConstants.INT.RINGLAMP_OPEN:
                mOpenSvr.setChecked(true);
                mCloseSvr.setChecked(false);
                mAutoSvr.setChecked(false);
                break;
            case APIConstants.INT.RINGLAMP_CLOSE:
                mCloseSvr.setChecked(true);
                mAutoSvr.setChecked(false);
                mOpenSvr.setChecked(false);
                break;
            case APIConstants.INT.RINGLAMP_AUTO:
                mAutoSvr.setChecked(true);
                mOpenSvr.setChecked(false);
                mCloseSvr.setChecked(false);
                break;
        }

        switch (mLightMode) {
            case 0:
                mLightPm25Svr.setChecked(true);
                mLightHchoSvr.setChecked(false);
                break;
            case 1:
                mLightPm25Svr.setChecked(false);
                mLightHchoSvr.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void controlToggleViewBeforeChecked(SettingViewWithRadio settingViewWithToggle) {
        switch (settingViewWithToggle.getId()) {
            case R.id.svr_ring_lamp_open:
                // The field is set, and both groups redrawn by handleStatus, only after the server
                // accepts.
                setRingLamp(APIConstants.STRING.RINGLAMP_OPEN, APIConstants.INT.RINGLAMP_OPEN);
                break;
            case R.id.svr_ring_lamp_auto:
                setRingLamp(APIConstants.STRING.RINGLAMP_AUTO, APIConstants.INT.RINGLAMP_AUTO);
                break;
            case R.id.svr_ring_lamp_close:
                setRingLamp(APIConstants.STRING.RINGLAMP_CLOSE, APIConstants.INT.RINGLAMP_CLOSE);
                break;
            // The int passed along becomes mLightMode on success: 0 for PM2.5, 1 for HCHO.
            case R.id.ring_lamp_color_pm25:
                setRingLampColrByOpearte(RingOperate.PM_OPERATE, 0);
                break;
            case R.id.ring_lamp_color_hcho:
                setRingLampColrByOpearte(RingOperate.HCHO_OPERATE, 1);
                break;
        }
    }

    /**
     * Unchecking sends nothing; rows are cleared only by handleStatus.
     */
    @Override
    public void controlToggleViewBeforeUnChecked(SettingViewWithRadio settingViewWithToggle) {
    }

    /**
     * status is final so the callback can store it once the server accepts.
     */
    private void setRingLamp(String operate, final int status) {
        ApiClient.setRingLamp(operate, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                mStatus = status;
                handleStatus();
            }

            @Override
            public void onFailure(int result, String message) {
                // The alert's OK closes the screen with result CHANGE_TO_DEV_MANAGE.
                showAlert(R.string.device_offline_tip);
            }
        });
    }

    private void setRingLampColrByOpearte(RingOperate ringOperate, final int lightMode) {
        ApiClient.setRingLampColorByOperate(ringOperate, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                mLightMode = lightMode;
                handleStatus();
            }

            @Override
            public void onFailure(int result, String message) {
                // Same alert as setRingLamp's failure; mLightMode keeps its old value.
                showAlert(R.string.device_offline_tip);
            }
        });
    }
}
