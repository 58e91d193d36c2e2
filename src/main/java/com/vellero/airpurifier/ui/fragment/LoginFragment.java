/*
 * Signs a user in with a phone number and password inside AuthActivity. Login runs from the login
 * button or the GO key on the password field; both inputs are trimmed and must pass PatternUtil
 * checks before any request is sent. When the server accepts, the phone, password and returned uid
 * are saved, the device management screen opens and the auth activity closes.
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
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.activity.DevManageActivity;
import com.vellero.airpurifier.ui.activity.user.AuthActivity;
import com.vellero.airpurifier.ui.activity.user.FindpwdActivity;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;

import java.lang.reflect.Type;

@IqeggALayout(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {
    @IqeggAView(R.id.et_login_phone)
    private EditText mPhoneEt;
    @IqeggAView(R.id.et_login_pwd)
    private EditText mPwdEt;

    private AuthActivity mActivity;

    private static final String TAG = LoginFragment.class.getSimpleName();

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The host is cast to AuthActivity, so this fragment can only be placed in that activity.
        mActivity = (AuthActivity) getActivity();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_login_forgetpwd).setOnClickListener(this);
        findViewById(R.id.btn_login_login).setOnClickListener(this);
        mPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO on the password field does the same as the login button; returning true
                // consumes all editor actions.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard opens on the phone field every time the fragment starts.
        KeyboardUtil.openKeyboard(mActivity, mPhoneEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_login_forgetpwd:
            // 忘记密码
            mActivity.startActivity(new Intent(mActivity, FindpwdActivity.class));
            break;
        case R.id.btn_login_login:
            login();
            break;
        default:
            break;
        }
    }

    private void login() {
        final String phone = mPhoneEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString().trim();
        // If either check fails, nothing is sent and the keyboard stays open.
        if (PatternUtil.checkPhone(phone) && PatternUtil.checkPwd(pwd)) {
            // 隐藏软键盘
            KeyboardUtil.closeKeyboard(mActivity);
            ApiClient.submitLoginInfo(phone, pwd, new ApiResponseHandler<LoginBean>(mActivity, true) {
                @Override
                public void onSuccess(LoginBean loginBean) {
                    // 保存登录信息并跳转设备管理页
                    ToastUtil.makeText(R.string.login_success);
                    // The password saved is the trimmed text that was sent, together with the uid
                    // from the reply.
                    SPUtil.saveLoginInfo(phone, pwd, loginBean.uid);
                    startActivity(new Intent(mApp, DevManageActivity.class));
                    // The auth activity is finished after the next screen starts, so pressing back
                    // does not return to login.
                    mActivity.finish();
                }

                @Override
                public Type getType() {
                    return new TypeToken<LoginBean>() {
                    }.getType();
                }
            });
        }
    }
}
