/*
 * Last step of the shared reset and register flow: the user enters and confirms a new password,
 * which is posted together with the PHONE and SMS_VCODE extras from the launching intent. With
 * IS_REGISTER false it posts to the reset-password endpoint, and success just shows a toast and
 * finishes. With the flag true it posts to the reg_last endpoint, and a zero result triggers
 * login(). That call signs in with the same phone and password, stores credentials as
 * LoginActivity does, closes earlier flow screens through the application object and opens
 * DevManageActivity. Back does not simply finish; it builds step two again from the same extras.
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
import com.vellero.airpurifier.bean.Uid;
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

@LoonLayout(R.layout.activity_reset_step3)
public class ResetStepThreeActivity extends BaseActivity {

    private static final String TAG = ResetStepThreeActivity.class.getSimpleName();

    @LoonView(R.id.titleBar)
    private EggTitleBar mTitleBar;
    @LoonView(R.id.et_step3_pwd)
    private EditText mPwdEt;
    @LoonView(R.id.et_step3_cpwd)
    private EditText mCpwdEt;

    /**
     * Only the confirm field submits on Go; the first password field gets no listener here.
     */
    @Override
    protected void setListener() {
        mCpwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    resetPwd();
                }
                return true;
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("IS_REGISTER", false)) {
            mTitleBar.setTitleName(R.string.register);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                handleBack();
                break;
            case R.id.btn_step3_complete:
                resetPwd();
                break;
        }
    }

    /**
     * Starts a new step two carrying PHONE and IS_REGISTER copied from this intent, then finishes.
     * Step two therefore comes back with the same number and mode instead of depending on the back
     * stack.
     */
    private void handleBack() {
        KeyboardUtil.closeKeyboard(this);
        Intent intent = new Intent(this, ResetStepTwoActivity.class);
        intent.putExtra("PHONE", getIntent().getStringExtra("PHONE"));
        intent.putExtra("IS_REGISTER", getIntent().getBooleanExtra("IS_REGISTER", false));
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void resetPwd() {
        final String pwd = mPwdEt.getText().toString().trim();
        String cpwd = mCpwdEt.getText().toString().trim();
        // Checks stop at the first failure. Both fields are trimmed, so "abc123 " and "abc123"
        // count as equal. The confirm field is only compared with the first, never validated on
        // its own.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.makeText(R.string.invalid_pwd_emp_tip);
        } else if (!PatternUtil.validatePassword(pwd)) {
            ToastUtil.makeText(R.string.invalid_pwd_tip);
        } else if (!pwd.equals(cpwd)) {
            ToastUtil.makeText(R.string.invalid_pwd_not_equal_tip);
        } else {
            KeyboardUtil.closeKeyboard(this);
            String url = "https://api.purifier.example/interface.php?m=user&a=reset_pass";
            if (getIntent().getBooleanExtra("IS_REGISTER", false)) {
                url = "https://api.purifier.example/interface.php?m=user&a=reg_last";
            }
            RequestParams params = new RequestParams();
            // PHONE and SMS_VCODE come straight from the intent that started this screen, and this
            // class does not check them.
            params.put(APIParamsKey.PHONE, getIntent().getStringExtra("PHONE"));
            params.put(APIParamsKey.PASSWORD, pwd);
            params.put(APIParamsKey.CODE, getIntent().getStringExtra("SMS_VCODE"));
            mAsyncHttpClient.post(url, params, new SimpleResponseHandler(this, TAG, true) {

                @Override
                public void success(String json) {

                    Gson gson = new GsonBuilder().create();
                    try {
                        // The register reply is parsed as BaseBean<Uid>, but only its result code
                        // is used; the uid that gets stored comes from the login call that
                        // follows.
                        if (getIntent().getBooleanExtra("IS_REGISTER", false)) {
                            Type type = new TypeToken<BaseBean<Uid>>() {
                            }.getType();
                            BaseBean<Uid> bean = gson.fromJson(json, type);
                            if (bean.getResult() != 0) {
                                ToastUtil.makeText(bean.getMessage());
                            } else {
                                // A successful registration is followed at once by a login
                                // request, so two posts happen one after the other.
                                login();
                            }
                        } else {
                            Type type = new TypeToken<BaseBean<String>>() {
                            }.getType();
                            BaseBean<String> bean = gson.fromJson(json, type);
                            if (bean.getResult() != 0) {
                                ToastUtil.makeText(bean.getMessage());
                            } else {
                                // On a successful reset only this screen is finished; no
                                // credentials are stored.
                                ToastUtil.makeText((R.string.recover_success));
                                ResetStepThreeActivity.this.finish();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        ToastUtil.makeText(R.string.server_error);
                    }
                }

                @Override
                public void failure() {
                    ToastUtil.makeText(R.string.network_operate_failure_tip);
                }
            });

        }
    }

    /**
     * Reads the phone from the PHONE extra and the password again from the field, not from
     * resetPwd's checked value, so it uses whatever the field holds when the register reply
     * arrives.
     */
    private void login() {

        final String phone = getIntent().getStringExtra("PHONE");
        final String password = mPwdEt.getText().toString().trim();

        RequestParams params = new RequestParams();
        params.put(APIParamsKey.PHONE, phone);
        params.put(APIParamsKey.PASSWORD, password);
        mAsyncHttpClient.post("https://api.purifier.example/interface.php?m=user&a=login", params, new SimpleResponseHandler(this, TAG, true) {

            @Override
            public void success(String json) {
                Logger.i(TAG, "json:\n" + json);
                Gson gson = new GsonBuilder().create();
                try {
                    Type type = new TypeToken<BaseBean<LoginBean>>() {
                    }.getType();
                    BaseBean<LoginBean> bean = gson.fromJson(json, type);

                    if (bean.getResult() != 0) {
                        ToastUtil.makeText(bean.getMessage());
                    } else {
                        SPUtil.putString("phone", phone);
                        // Stores the same three preference keys as LoginActivity, keeping the
                        // password only as the MD5Util.encrypt result.
                        SPUtil.putString("password", MD5Util.encrypt(password));
                        SPUtil.putString("uid", bean.getContent().getUid());

                        // Earlier flow screens are finished before DevManageActivity starts, and
                        // this activity finishes itself last; which screens
                        // finishBeforeRegisterActivity closes is decided by the application
                        // object.
                        mApp.finishBeforeRegisterActivity();
                        ResetStepThreeActivity.this.startActivity(new Intent(ResetStepThreeActivity.this, DevManageActivity.class));
                        ResetStepThreeActivity.this.finish();
                    }
                } catch (JsonSyntaxException e) {
                    // Same fallback as LoginActivity: if the content is not a LoginBean, the body
                    // is parsed again with string content for its message, and otherwise the reply
                    // is treated as a server error.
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
