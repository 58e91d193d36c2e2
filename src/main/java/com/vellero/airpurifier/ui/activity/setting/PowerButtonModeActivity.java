/*
 * Power button mode screen with two radio rows, simple and complex. handleData copies the mode
 * from the settings into mStatus and handleStatus checks the matching row. Checking a row stores
 * the new mode in mStatus at once, sends its string form to the server, and redraws on success; a
 * failure shows the offline alert instead.
 */
package com.vellero.airpurifier.ui.activity.setting;

import android.view.View;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.SettingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.widget.SettingViewWithRadio;
import com.vellero.airpurifier.utils.APIConstants;

@IqeggALayout(R.layout.activity_power_buttom_mode)
public class PowerButtonModeActivity extends BaseSettingActivity implements SettingViewWithRadio.BeforeControlToggleViewChangeListener {
    private static final String TAG = PowerButtonModeActivity.class.getSimpleName();
    @IqeggAView(R.id.svr_power_button_mode_simple)
    private SettingViewWithRadio mSimpleSvr;
    @IqeggAView(R.id.svr_power_button_mode_complex)
    private SettingViewWithRadio mComplexSvr;
    /**
     * Mode last shown or requested; holds the simple mode until the settings arrive.
     */
    private int mStatus = APIConstants.INT.POWER_BUTTON_MODE_SIMPLE;

    @Override
    protected void setListener() {
        mSimpleSvr.setBeforeControlToggleViewChangeListener(this);
        mComplexSvr.setBeforeControlToggleViewChangeListener(this);
    }

    @Override
    protected void handleData(SettingBean settingBean) {
        mStatus = settingBean.power_button_mode;
        handleStatus();
    }

    private void handleStatus() {
        // A value matching neither constant leaves both rows as they are.
        switch (mStatus) {
            case APIConstants.INT.POWER_BUTTON_MODE_SIMPLE:
                mSimpleSvr.setChecked(true);
                mComplexSvr.setChecked(false);
                break;
            case APIConstants.INT.POWER_BUTTON_MODE_COMPLEX:
                mComplexSvr.setChecked(true);
                mSimpleSvr.setChecked(false);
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
        // mStatus is set before the request, so handleStatus in onSuccess checks the chosen row
        // and clears the other.
        switch (settingViewWithToggle.getId()) {
            case R.id.svr_power_button_mode_simple:
                mStatus = APIConstants.INT.POWER_BUTTON_MODE_SIMPLE;
                setPowerButtonMode(APIConstants.STRING.POWER_BUTTON_MODE_SIMPLE);
                break;
            case R.id.svr_power_button_mode_complex:
                mStatus = APIConstants.INT.POWER_BUTTON_MODE_COMPLEX;
                setPowerButtonMode(APIConstants.STRING.POWER_BUTTON_MODE_COMPLEX);
                break;
        }
    }

    /**
     * Unchecking sends nothing; a row is cleared only by handleStatus.
     */
    @Override
    public void controlToggleViewBeforeUnChecked(SettingViewWithRadio settingViewWithToggle) {

    }

    private void setPowerButtonMode(String operate) {
        ApiClient.setPowerButtonMode(operate, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                handleStatus();
            }

            @Override
            public void onFailure(int result, String message) {
                // The alert's OK closes the screen with result CHANGE_TO_DEV_MANAGE.
                showAlert(R.string.device_offline_tip);
            }
        });
    }
}
