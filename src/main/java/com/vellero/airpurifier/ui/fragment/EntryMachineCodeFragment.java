/*
 * Reads a 12-character machine code, either from a QR scan or typed by hand, and sends it to the
 * server for activation during device adding. The QRCodeView belongs to AddDeviceActivity; this
 * fragment takes it on every resume, becomes its delegate and switches it between spotting and
 * stopped as the user moves between the scan and manual panels. mCurrentTab remembers the panel
 * across pause and resume. A valid code is stored on the activity, and the activation reply moves
 * the activity on to step two or step three. When a scan-started request fails in any way,
 * spotting restarts so the user can scan again.
 */
package com.vellero.airpurifier.ui.fragment;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Status;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.activity.adddevice.AddDeviceActivity;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.ToastUtil;

import java.lang.reflect.Type;

@IqeggALayout(R.layout.fragment_entry_machine_code)
public class EntryMachineCodeFragment extends BaseFragment implements QRCodeView.Delegate {
    private static final String TAG = EntryMachineCodeFragment.class.getSimpleName();
    @IqeggAView(R.id.rl_entry_machine_code_scan)
    private RelativeLayout mScanContainer;
    @IqeggAView(R.id.rl_entry_machine_code_manual)
    private RelativeLayout mManualContainer;
    @IqeggAView(R.id.et_manual_machine_code)
    private EditText mMachineCodeEt;
    /**
     * SCAN and MANUAL are only compared with mCurrentTab to tell the two panels apart, and a new
     * fragment starts in scan mode.
     */
    private static final int SCAN = 1000;
    private static final int MANUAL = 10001;
    private int mCurrentTab = SCAN;

    /**
     * Taken from getActivity in processLogic, so it must not be used before processLogic has run.
     */
    private AddDeviceActivity mActivity;
    private QRCodeView mQrCodeView;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mActivity = (AddDeviceActivity) getActivity();
    }

    @Override
    protected void setListener() {
        mRootView.findViewById(R.id.btn_manual_entry).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_entry_machine_code_finish).setOnClickListener(this);
        mMachineCodeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO key submits, but returning true consumes every editor action on this
                // field.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    handleManualClick();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_manual_entry) {
            // 手动输入
            change2manual();
        } else if (v.getId() == R.id.btn_entry_machine_code_finish) {
            handleManualClick();
        }
    }

    /**
     * The typed code is trimmed, then it must be exactly 12 characters: " ABCDEF123456 " becomes
     * 12 characters and is sent, while an 11-character entry only shows a toast. Manual sends pass
     * isScan false, so failures never restart the camera here.
     */
    public void handleManualClick() {
        String deviceid = mMachineCodeEt.getText().toString().trim();
        if (deviceid.length() == 12) {
            KeyboardUtil.closeKeyboard(mActivity);
            activation(deviceid, false);
        } else {
            ToastUtil.makeText(R.string.invalid_machine_code_tip);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is fetched again on each resume and the delegate is reset, so scan results keep
        // reaching this instance.
        mQrCodeView = ((AddDeviceActivity) getActivity()).getQRCodeView();
        mQrCodeView.hiddenScanRect();
        mQrCodeView.setDelegate(this);
        mQrCodeView.startCamera();
        // The camera always starts first; restoring the manual panel then stops it again inside
        // change2manual.
        if (mCurrentTab == SCAN) {
            change2scan();
        } else {
            change2manual();
        }
    }

    @Override
    public void onPause() {
        // The camera is stopped before super.onPause so it is not left running while the fragment
        // is paused.
        mQrCodeView.stopCamera();
        super.onPause();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mApp.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    public void change2scan() {
        mManualContainer.setVisibility(View.GONE);
        mScanContainer.setVisibility(View.VISIBLE);
        mCurrentTab = SCAN;
        // Spotting restarts every time the scan panel is shown, including when the user comes back
        // from manual entry.
        mQrCodeView.startSpotAndShowRect();
    }

    public void change2manual() {
        mScanContainer.setVisibility(View.GONE);
        mManualContainer.setVisibility(View.VISIBLE);
        // The camera stops while typing, and onScanQRCodeSuccess also ignores results unless the
        // scan tab is active.
        mQrCodeView.stopCamera();
        mCurrentTab = MANUAL;
        // The field is prefilled with the device id last stored on the activity, for example an
        // earlier scanned code that failed activation.
        mMachineCodeEt.setText(mActivity.getDeviceid());
        KeyboardUtil.openKeyboard(mActivity, mMachineCodeEt);
    }

    /**
     * Returns true only when the manual panel was showing and has just been switched to scan. The
     * caller can use this to treat the request as handled; in scan mode nothing changes and false
     * is returned.
     */
    public boolean isNeedChange2scan() {
        boolean result = false;
        if (mCurrentTab == MANUAL) {
            change2scan();
            result = true;
        }
        return result;
    }

    private void activation(String deviceid, final boolean isScan) {
        // The id is stored before the request, so later steps and the manual prefill can see it
        // whatever the reply is.
        mActivity.setDeviceid(deviceid);
        ApiClient.activation(deviceid, new ApiResponseHandler<Status>(mActivity, false) {

            @Override
            public void onSuccess(Status status) {
                if (status != null) {
                    // ACTIVATION_SUCCESS goes straight to step three with the step-1-to-3 flag
                    // set, and ACTIVATION_FAILURE goes to step two with it cleared. Any other
                    // status value does nothing.
                    if (status.status == APIConstants.INT.ACTIVATION_SUCCESS) {
                        mActivity.setIsStep1ToStep3(true);
                        mActivity.change2three();
                    } else if (status.status == APIConstants.INT.ACTIVATION_FAILURE) {
                        mActivity.setIsStep1ToStep3(false);
                        mActivity.change2two(false);
                    }
                } else {
                    // 服务器未返回status，则重新继续扫描
                    if (isScan) {
                        mQrCodeView.startSpotAndShowRect();
                    }
                }
            }

            @Override
            public void onFailure(int result, String message) {
                // The base handling runs first, then spotting restarts for scan requests. The
                // JSON-error and network-error paths below follow the same rule.
                super.onFailure(result, message);
                if (isScan) {
                    mQrCodeView.startSpotAndShowRect();
                }
            }

            @Override
            public void onJsonError(String response) {
                super.onJsonError(response);
                if (isScan) {
                    mQrCodeView.startSpotAndShowRect();
                }
            }

            @Override
            public void onNetError() {
                super.onNetError();
                if (isScan) {
                    mQrCodeView.startSpotAndShowRect();
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<Status>() {
                }.getType();
            }
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.i(TAG, "result:" + result);
        // Results that arrive while the manual panel is active are dropped without vibrating.
        if (mCurrentTab == SCAN) {
            vibrate();
            if (result.trim().length() == 12) {
                activation(result.trim(), true);
            } else {
                // A code of the wrong length restarts spotting so the next frame can be read, and
                // the user is told the code is invalid.
                mQrCodeView.startSpot();
                ToastUtil.makeText(R.string.invalid_machine_code_tip);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The only action on a camera failure is a toast; the panel does not change.
        ToastUtil.makeText(R.string.open_camera_error_tip);
    }
}
