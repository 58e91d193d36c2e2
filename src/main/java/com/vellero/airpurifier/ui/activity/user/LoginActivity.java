/*
 * Signs a user in with phone number and password, and also leads to the register and
 * forgotten-password screens. login() checks both fields locally and posts them through the shared
 * async client. On a zero result code it saves the phone, a hashed password and the returned uid,
 * then opens DevManageActivity and finishes. The FROM_DEVMANAGE extra read in processLogic changes
 * back handling: the title bar's left controls are hidden, and back goes to the application's
 * exitWithDoubleClick instead of WelcomeActivity.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.BaseBean;
import com.vellero.airpurifier.bean.LoginBean;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.activity.DevManageActivity;
import com.vellero.airpurifier.ui.widget.EggTitleBar;
import com.vellero.airpurifier.utils.APIParamsKey;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.MD5Util;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.SimpleResponseHandler;
import com.vellero.airpurifier.utils.ToastUtil;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

@LoonLayout(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    @LoonView(R.id.titleBar)
    private EggTitleBar mTitleBar;
    @LoonView(R.id.et_login_phone)
    private EditText mPhoneEt;
    @LoonView(R.id.et_login_pwd)
    private EditText mPwdEt;
    /**
     * Set once in processLogic from the launching intent and read only by handleBack.
     */
    private boolean mIsFromDevmanage = false;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mIsFromDevmanage = getIntent().getBooleanExtra("FROM_DEVMANAGE", false);
        if (mIsFromDevmanage) {
            mTitleBar.hiddenLeftTvAndIv();
        }
    }

    @Override
    protected void setListener() {
        mPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Go action submits, but returning true for every action id consumes
                // them all, so the keyboard's default handling never runs for this field.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    LoginActivity.this.login();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                handleBack();
                break;
            // The title bar's function button opens step one of the shared flow with IS_REGISTER
            // set to true. The forgot-password link below opens the same screen without the extra,
            // so there it reads as false.
            case R.id.custom_titlebar_tv_function:
                KeyboardUtil.closeKeyboard(this);
                Intent intent = new Intent(this, ResetStepOneActivity.class);
                intent.putExtra("IS_REGISTER", true);//注册
                startActivity(intent);
                break;
            case R.id.tv_login_forgetpwd:
                KeyboardUtil.closeKeyboard(this);
                startActivity(new Intent(this, ResetStepOneActivity.class));
                break;
            case R.id.login_btn_login:
                login();
                break;
        }
    }

    /**
     * Shared by the title bar back arrow and the hardware back key, so both behave the same way.
     */
    private void handleBack() {
        if (mIsFromDevmanage) {
            mApp.exitWithDoubleClick();
        } else {
            KeyboardUtil.closeKeyboard(this);
            startActivity(new Intent(this, WelcomeActivity.class));
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void login() {
        
        final String phone = mPhoneEt.getText().toString().trim();
        final String password = mPwdEt.getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one toast shows: empty phone,
        // malformed phone, empty password, malformed password. Both values are trimmed first, so
        // input made only of spaces counts as empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.makeText(R.string.invalid_phone_emp_tip);
        } else if (!PatternUtil.validatePhone(phone)){
            ToastUtil.makeText(R.string.invalid_phone_tip);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.makeText(R.string.invalid_pwd_emp_tip);
        } else if (!PatternUtil.validatePassword(password)){
            ToastUtil.makeText(R.string.invalid_pwd_tip);
        } else {
            KeyboardUtil.closeKeyboard(this);
            RequestParams params = new RequestParams();
            params.put(APIParamsKey.PHONE, phone);
            params.put(APIParamsKey.PASSWORD, password);
            mAsyncHttpClient.post("https://api.purifier.example/interface.php?m=user&a=login", params, new SimpleResponseHandler(this, TAG, true) {

                @Override
                public void success(String json) {

                    Logger.i(TAG, "json:\n" + json);
                    Gson gson = new GsonBuilder().create();
                    try {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // BaseBean<LoginBean>, so Gson can build the nested content object instead
                        // of falling back to untyped maps.
                        Type type = new TypeToken<BaseBean<LoginBean>>() {
                        }.getType();
                        BaseBean<LoginBean> bean = gson.fromJson(json, type);

                        // Any nonzero result means the server rejected the login, and the server's
                        // message is shown unchanged.
                        if (bean.getResult() != 0) {
                            ToastUtil.makeText(bean.getMessage());
                        } else {
                            ToastUtil.makeText(R.string.login_success);
                            SPUtil.putString("phone", phone);
                            // The password is sent as typed in the request, but only the
                            // MD5Util.encrypt result is kept in preferences, next to the phone and
                            // the uid from the response content.
                            SPUtil.putString("password", MD5Util.encrypt(password));
                            SPUtil.putString("uid", bean.getContent().getUid());
                            LoginActivity.this.startActivity(new Intent(mApp, DevManageActivity.class));
                            LoginActivity.this.finish();
                        }
                    } catch (JsonSyntaxException e) {
                        // If the content is not shaped like a LoginBean, the first parse throws.
                        // The body is then parsed again with plain string content just to show its
                        // message, and if that also fails the reply is treated as a server error.
                        try {
                            Type type = new TypeToken<BaseBean<String>>() {
                            }.getType();
                            BaseBean<String> bean = gson.fromJson(json, type);
                            ToastUtil.makeText(bean.getMessage());
                        } catch (JsonSyntaxException e1) {
                            ToastUtil.makeText(R.string.server_error);
                        }
                    }
                }

                @Override
                public void failure() {
                    ToastUtil.makeText(R.string.network_operate_failure_tip);
                }
            });

        }
    }
}
