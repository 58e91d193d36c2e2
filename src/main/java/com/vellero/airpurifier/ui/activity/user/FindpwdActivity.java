/*
 * Resets a forgotten password by phone number in two steps. sendVcode checks the phone field and
 * asks the server for a verification code. On success it shows the server's message, moves focus
 * to the code field and starts the VCodeButton countdown. submitFindpwd checks the phone, the code
 * format, the new password and the confirmation, sends them, and on success shows a toast and
 * closes the screen. The two steps share only the phone field, which is read again at submit time,
 * so editing it after the code is sent submits the edited number.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.widget.VCodeButton;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.ToastUtil;

@IqeggALayout(R.layout.activity_findpwd)
public class FindpwdActivity extends BaseActivity {

    private static final String TAG = FindpwdActivity.class.getSimpleName();

    @IqeggAView(R.id.et_findpwd_phone)
    private EditText mPhoneEt;
    @IqeggAView(R.id.et_findpwd_vcode)
    private EditText mVcodeEt;
    @IqeggAView(R.id.et_findpwd_pwd)
    private EditText mPwdEt;
    @IqeggAView(R.id.et_findpwd_cpwd)
    private EditText mCpwdEt;
    @IqeggAView(R.id.btn_findpwd_sendvcode)
    private VCodeButton mVcodeBtn;

    @Override
    protected void setListener() {
        // Go on the confirmation field submits like the OK button; every editor action is
        // consumed.
        mCpwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitFindpwd();
                }
                return true;
            }
        });
        // The send-code button gets this activity as its listener explicitly, which routes it to
        // onClick.
        mVcodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.custom_titlebar_iv_back:
            finish();
            break;
        case R.id.btn_findpwd_sendvcode:
            sendVcode();
            break;
        case R.id.btn_findpwd_ok:
            submitFindpwd();
            break;
        default:
            break;
        }
    }

    private void sendVcode() {
        final String phone = mPhoneEt.getText().toString().trim();
        if (PatternUtil.checkPhone(phone)) {

            KeyboardUtil.closeKeyboard(this);

            ApiClient.findPwdSendVcode(phone, new ApiStringResponseHandler(this, true) {
                @Override
                public void onSuccess(String content) {
                    ToastUtil.makeText(content);
                    mVcodeEt.requestFocus();
                    // The countdown starts only after a successful request, so a failed send
                    // leaves the button usable for a retry.
                    mVcodeBtn.startTimeCount();
                }
            });
        }
    }

    private void submitFindpwd() {
        final String phone = mPhoneEt.getText().toString().trim();
        final String vcode = mVcodeEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();
        String cpwd = mCpwdEt.getText().toString().trim();
        // Only the code's format is checked locally; whether it matches is left to the server.
        if (PatternUtil.checkPhone(phone) && PatternUtil.checkVcode(vcode) && PatternUtil.checkPwd(pwd) && PatternUtil.checkIsEqualsPwd(pwd, cpwd)) {// 判断手机号码与确认密码是否格式有误

            KeyboardUtil.closeKeyboard(this);

            // The argument order is phone, password, code, which differs from the order the fields
            // are read above.
            ApiClient.submitFindPwd(phone, pwd, vcode, new ApiStringResponseHandler(this, true) {
                @Override
                public void onSuccess(String content) {
                    ToastUtil.makeText(R.string.recover_success);
                    finish();
                }
            });
        }
    }
}
