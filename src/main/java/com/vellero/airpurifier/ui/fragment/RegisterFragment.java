/*
 * Registers a new account from phone number, SMS verification code and a password typed twice,
 * inside AuthActivity. The send-code button calls the first-send API until one send succeeds and
 * the resend API after that, and each success starts the button's countdown. Registering checks
 * all four fields, then submits them, and a successful registration logs in at once with the same
 * phone and password. A successful login saves the credentials, opens the device management screen
 * and finishes the auth activity.
 */
package com.vellero.airpurifier.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.LoginBean;
import com.vellero.airpurifier.bean.Uid;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.DevManageActivity;
import com.vellero.airpurifier.ui.activity.user.AuthActivity;
import com.vellero.airpurifier.ui.widget.VCodeButton;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;

import java.lang.reflect.Type;

@IqeggALayout(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment {
    @IqeggAView(R.id.et_register_phone)
    private EditText mPhoneEt;
    @IqeggAView(R.id.et_register_vcode)
    private EditText mVcodeEt;
    @IqeggAView(R.id.btn_register_sendvcode)
    private VCodeButton mVcodeBtn;
    @IqeggAView(R.id.et_register_pwd)
    private EditText mPwdEt;
    @IqeggAView(R.id.et_register_cpwd)
    private EditText mCpwdEt;

    private AuthActivity mActivity;
    /**
     * Set to true only in the success callback of the first send, so a failed first request is
     * tried again through the first-send API.
     */
    private boolean mIsResendVcode = false;

    private static final String TAG = RegisterFragment.class.getSimpleName();

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mActivity = (AuthActivity) getActivity();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_register_sendvcode).setOnClickListener(this);
        findViewById(R.id.btn_register_register).setOnClickListener(this);
        mCpwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO on the confirm-password field registers, the same as the register button.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitRegister();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_register_sendvcode:
            sendVcode();
            break;
        case R.id.btn_register_register:
            submitRegister();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // As on the login page, the keyboard opens on the phone field whenever the fragment
        // starts.
        KeyboardUtil.openKeyboard(mActivity, mPhoneEt);
    }

    private void sendVcode() {
        String phone = mPhoneEt.getText().toString().trim();
        // An invalid phone number means no code request is sent and no countdown starts.
        if (PatternUtil.checkPhone(phone)) {
            // 隐藏软键盘
            KeyboardUtil.closeKeyboard(mActivity);
            if (!mIsResendVcode) {
                ApiClient.registerSendVcode(phone, new ApiStringResponseHandler(mActivity, true) {
                    @Override
                    public void onSuccess(String content) {
                        mIsResendVcode = true;
                        // The server's reply text is shown to the user as it is, focus moves to
                        // the code field, and the countdown starts only after success.
                        ToastUtil.makeText(content);
                        mVcodeEt.requestFocus();
                        Logger.i(TAG, "第一次获取验证码" + content);
                        mVcodeBtn.startTimeCount();
                    }
                });
            } else {
                // Later requests use the resend endpoint; success is handled the same way but
                // leaves the flag unchanged.
                ApiClient.registerResendVcode(phone, new ApiStringResponseHandler(mActivity, true) {
                    @Override
                    public void onSuccess(String content) {
                        ToastUtil.makeText(content);
                        mVcodeEt.requestFocus();
                        Logger.i(TAG, "再次获取验证码" + content);
                        mVcodeBtn.startTimeCount();
                    }
                });
            }
        }
    }

    private void submitRegister() {
        final String phone = mPhoneEt.getText().toString().trim();
        String vcode = mVcodeEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString().trim();
        String cpwd = mCpwdEt.getText().toString().trim();

        // All four checks must pass, including the confirm password equalling the password, before
        // the keyboard closes and the request goes out.
        if (PatternUtil.checkPhone(phone) && PatternUtil.checkVcode(vcode) && PatternUtil.checkPwd(pwd)
                && PatternUtil.checkIsEqualsPwd(pwd, cpwd)) {
            // 隐藏软键盘
            KeyboardUtil.closeKeyboard(mActivity);
            // The Uid returned by registration is not read; the uid saved later comes from the
            // login reply.
            ApiClient.submitRegister(phone, pwd, vcode, new ApiResponseHandler<Uid>(mActivity, true) {
                @Override
                public void onSuccess(Uid uid) {
                    ToastUtil.makeText(R.string.register_success);
                    // 注册成功则自动提交登录信息
                    submitLoginInfo(phone, pwd);
                }

                @Override
                public Type getType() {
                    return new TypeToken<Uid>() {
                    }.getType();
                }
            });
        }
    }

    /**
     * Logs in with the phone and password that were just registered. On success it saves them with
     * the returned uid, opens DevManageActivity and finishes AuthActivity so back does not return
     * to the registration form.
     */
    private void submitLoginInfo(final String phone, final String pwd) {
        ApiClient.submitLoginInfo(phone, pwd, new ApiResponseHandler<LoginBean>(mActivity, true) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger.i(TAG, "登录成功");
                SPUtil.saveLoginInfo(phone, pwd, loginBean.uid);
                startActivity(new Intent(mActivity, DevManageActivity.class));
                mActivity.finish();
            }

            @Override
            public Type getType() {
                // Gives the handler the generic type of the login reply, captured through a
                // TypeToken subclass, so it can be parsed into LoginBean.
                return new TypeToken<LoginBean>() {
                }.getType();
            }
        });
    }
}
