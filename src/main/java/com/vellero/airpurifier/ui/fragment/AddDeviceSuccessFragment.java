/*
 * Final add-device step: fetches the device's current name from the server into an edit field and
 * opens the keyboard on it. When the user confirms with the button or the keyboard's Go action,
 * the name is validated and uploaded, and the host activity closes once the upload succeeds. Both
 * requests use the device id held by the host AddDeviceActivity, which processLogic caches in
 * mActivity.
 */
package com.vellero.airpurifier.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.adddevice.AddDeviceActivity;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.ToastUtil;

@IqeggALayout(R.layout.fragment_add_device_success)
public class AddDeviceSuccessFragment extends BaseFragment {
    private static final String TAG = AddDeviceSuccessFragment.class
            .getSimpleName();

    private AddDeviceActivity mActivity;

    @IqeggAView(R.id.et_adddevice_success_devicename)
    private EditText mDevNameEt;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The cast requires the host to be an AddDeviceActivity; every later request reads the
        // device id from it.
        mActivity = (AddDeviceActivity) getActivity();
        
        getDevName();
        
        KeyboardUtil.openKeyboard(mActivity, mDevNameEt);
    }

    @Override
    protected void setListener() {
        mRootView.findViewById(R.id.btn_adddevice_success_finish).setOnClickListener(this);
        mDevNameEt.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Go submits, but the listener returns true for every action, so the field
                // consumes all editor actions, not just Go.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    handleFinish();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_adddevice_success_finish:
                handleFinish();
                break;
            default:
                break;
        }
    }

    public void handleFinish() {
        String devname = mDevNameEt.getText().toString().trim();
        // Length is checked after the trim, so only 1 to 20 characters pass. For example, "   "
        // trims to length 0 and is rejected, as is a 21-character name; both show the tip and send
        // nothing.
        if (devname.length() > 20 || devname.length() == 0) {
            ToastUtil.makeText(R.string.devname_verification_tip);
            return;
        }

        KeyboardUtil.closeKeyboard(mActivity);
        
        ApiClient.setDevname(mActivity.getDeviceid(), devname,
                new ApiStringResponseHandler(mActivity, true) {

                    @Override
                    public void onSuccess(String content) {
                        // The activity is finished only from this success callback.
                        KeyboardUtil.closeKeyboard(mActivity);
                        mActivity.finish();
                    }
                });
    }
    
    public void getDevName() {
        ApiClient.getDevName(mActivity.getDeviceid(), new ApiStringResponseHandler(mActivity, true) {
            
            @Override
            public void onSuccess(String content) {
                // An empty or null reply falls back to the default name resource, so a successful
                // fetch never leaves the field blank.
                if(TextUtils.isEmpty(content)){
                    mDevNameEt.setText(R.string.dev_default_name);
                } else {
                    mDevNameEt.setText(content);
                }
            }
        });
    }
}
