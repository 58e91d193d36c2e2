/*
 * Changes the password of the account whose phone number SPUtil holds. changePwd validates the
 * old, new and confirmation fields, then calls ApiClient.changePassword. Only after that succeeds
 * are the fields cleared and submitLoginInfo run with the new password. That call stores the
 * phone, the password and the returned uid through SPUtil and closes the screen. Fields are
 * cleared and the screen is finished only on these success paths.
 */
package com.vellero.airpurifier.ui.activity.user;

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
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;

import java.lang.reflect.Type;

@IqeggALayout(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseActivity {

    private static final String TAG = ChangePwdActivity.class.getSimpleName();

    @IqeggAView(R.id.eet_change_old_pwd)
    private EditText mOldPwdEt;
    @IqeggAView(R.id.eet_change_new_pwd)
    private EditText mNewPwdEt;
    @IqeggAView(R.id.eet_change_confirm_pwd)
    private EditText mNewCpwdEt;

    @Override
    protected void setListener() {
        // Pressing the keyboard's Go action on the confirmation field submits just like the commit
        // button; returning true consumes every editor action, not only Go.
        mNewCpwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    changePwd();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                KeyboardUtil.closeKeyboard(this);
                finish();
                break;
            case R.id.btn_changepwd_commit:
                changePwd();
                break;
            default:
                break;
        }
    }

    private void changePwd() {
        final String phone = SPUtil.getPhone();
        String oldPwd = mOldPwdEt.getText().toString().trim();
        final String newPwd = mNewPwdEt.getText().toString().trim();
        String newCpwd = mNewCpwdEt.getText().toString().trim();

        // The && chain stops at the first failing check. For example, an invalid old password
        // means the new ones are never checked and no request is sent.
        if (PatternUtil.checkPwd(oldPwd) && PatternUtil.checkPwd(newPwd) && PatternUtil.checkIsEqualsPwd(newPwd, newCpwd)) {// 判断密码输入是否一致

            KeyboardUtil.closeKeyboard(this);

            ApiClient.changePassword(phone, oldPwd, newPwd, new ApiStringResponseHandler(this, true) {
                @Override
                public void onSuccess(String content) {
                    mOldPwdEt.setText(null);
                    mNewPwdEt.setText(null);
                    mNewCpwdEt.setText(null);
                    ToastUtil.makeText(getString(R.string.update_pwd_success));

                    // newPwd is final so this callback can capture it; logging in again with it
                    // refreshes the stored credentials.
                    submitLoginInfo(newPwd);
                }
            });
        }
    }

    private void submitLoginInfo(final String pwd) {
        final String phone = SPUtil.getPhone();
        ApiClient.submitLoginInfo(phone, pwd, new ApiResponseHandler<LoginBean>(this, true) {

            // Supplies the target type so Gson can parse the reply into a LoginBean.
            @Override
            public Type getType() {
                return new TypeToken<LoginBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                // The phone is reread from SPUtil rather than passed in, so it is the same stored
                // number the change used.
                SPUtil.saveLoginInfo(phone, pwd, loginBean.uid);

                finish();
            }
        });
    }
}
