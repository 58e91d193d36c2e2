/*
 * Lets the user pick one of three run preferences for the purifier as a radio group. handleData
 * copies the stored run_favor into mStatus, and handleStatus checks the matching radio and clears
 * the other two. Picking a radio sets mStatus and sends the matching string code through
 * ApiClient.setRunFavor. The radios are redrawn from mStatus only after the request succeeds; a
 * failure shows the device-offline alert instead.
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

@IqeggALayout(R.layout.activity_run_preferences)
public class RunPreferencesActivity extends BaseSettingActivity implements SettingViewWithRadio.BeforeControlToggleViewChangeListener {

    private static final String TAG = RunPreferencesActivity.class.getSimpleName();

    @IqeggAView(R.id.svr_run_preferences_quiet)
    private SettingViewWithRadio mQuietSvr;
    @IqeggAView(R.id.svr_run_preferences_balance)
    private SettingViewWithRadio mBalanceSvr;
    @IqeggAView(R.id.svr_run_preferences_effective)
    private SettingViewWithRadio mEffectiveSvr;

    /**
     * Shared by the radio handler and handleStatus. It is overwritten before the request is sent,
     * so the success callback redraws from the newly picked value.
     */
    private int mStatus = APIConstants.INT.RUNPREFERENCES_QUIET; // 1 静音；2 平衡；3 高效

    @Override
    protected void setListener() {
        // All three radios report to this activity, which decides in
        // controlToggleViewBeforeChecked what to send.
        mQuietSvr.setBeforeControlToggleViewChangeListener(this);
        mBalanceSvr.setBeforeControlToggleViewChangeListener(this);
        mEffectiveSvr.setBeforeControlToggleViewChangeListener(this);
    }

    @Override
    protected void handleData(SettingBean bean) {
        mStatus = bean.run_favor;
        handleStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * ****************ToggleView 响应回调方法 Start******************
     */
    @Override
    public void controlToggleViewBeforeChecked(SettingViewWithRadio controlToggleView) {
        // Each case pairs the int code kept locally with the string code the API expects. The int
        // feeds handleStatus, and the string goes to the server.
        switch (controlToggleView.getId()) {
            case R.id.svr_run_preferences_quiet:
                mStatus = APIConstants.INT.RUNPREFERENCES_QUIET;
                setRunFavor(APIConstants.STRING.RUNPREFERENCES_QUIET);
                break;

            case R.id.svr_run_preferences_balance:
                mStatus = APIConstants.INT.RUNPREFERENCES_BALANCE;
                setRunFavor(APIConstants.STRING.RUNPREFERENCES_BALANCE);
                break;

            case R.id.svr_run_preferences_effective:
                mStatus = APIConstants.INT.RUNPREFERENCES_EFFECTIVE;
                setRunFavor(APIConstants.STRING.RUNPREFERENCES_EFFECTIVE);
                break;

            default:
                break;
        }
    }

    /**
     * Nothing is sent on uncheck. Radios are cleared only by handleStatus, when a choice succeeds
     * or data is loaded.
     */
    @Override
    public void controlToggleViewBeforeUnChecked(SettingViewWithRadio controlToggleView) {

    }

    /**
     * ****************ToggleView 响应回调方法 End******************
     */

    private void handleStatus() {
        // A value that matches none of the three constants leaves every radio untouched.
        switch (mStatus) {
            case APIConstants.INT.RUNPREFERENCES_QUIET:
                mQuietSvr.setChecked(true);
                mBalanceSvr.setChecked(false);
                mEffectiveSvr.setChecked(false);
                break;

            case APIConstants.INT.RUNPREFERENCES_BALANCE:
                mBalanceSvr.setChecked(true);
                mQuietSvr.setChecked(false);
                mEffectiveSvr.setChecked(false);
                break;

            case APIConstants.INT.RUNPREFERENCES_EFFECTIVE:
                mEffectiveSvr.setChecked(true);
                mBalanceSvr.setChecked(false);
                mQuietSvr.setChecked(false);
                break;

            default:
                break;
        }
    }

    private void setRunFavor(String operate) {
        ApiClient.setRunFavor(operate, new ApiStringResponseHandler(this, true) {

            @Override
            public void onSuccess(String content) {
                handleStatus();
            }

            @Override
            public void onFailure(int result, String errorMsg) {
                // No redraw happens here, so the radios keep their earlier state while the offline
                // alert shows.
                showAlert(R.string.device_offline_tip);
            }
        });
    }
}
