/*
 * Shared base for the device settings screens: each time a screen starts it fetches the device
 * settings and hands the parsed SettingBean to the subclass's handleData, and it offers an alert
 * whose OK leaves the screen.
 */
package com.vellero.airpurifier.ui.activity.setting;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.bean.SettingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.utils.Constants;

import java.lang.reflect.Type;

public abstract class BaseSettingActivity extends BaseActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so handleData is called again whenever the screen returns to the
        // foreground, not only when it is first created.
        loadData();
    }

    private void loadData() {
        ApiClient.getStatusSys(new ApiResponseHandler<SettingBean>(this, true) {
            @Override
            public Type getType() {
                return new TypeToken<SettingBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(SettingBean content) {
                handleData(content);
            }
        });
    }

    /**
     * Called from loadData's success callback with the parsed settings; subclasses redraw their
     * controls from it.
     */
    protected abstract void handleData(SettingBean settingBean);

    public void showAlert(int msgResId) {
        showAlert(mApp.getString(msgResId));
    }

    public void showAlert(String msg) {
        // Skips the call while an alert is already showing, so repeated failures put up one
        // dialog.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setBtnCallBack(new AlertDialog.BtnCallback() {
                @Override
                public void onClickOk() {
                    // Pressing OK returns result code CHANGE_TO_DEV_MANAGE to the caller and closes
                    // the screen.
                    setResult(Constants.resultCode.CHANGE_TO_DEV_MANAGE);
                    finish();
                }
            });
            mAlertDialog.setMsg(msg);
            mAlertDialog.show();
        }
    }
}
