/*
 * Second step of a phone-number flow shared by password reset and registration. It shows the phone
 * number from the launching intent, checks the typed SMS code locally, and posts it to an endpoint
 * chosen by the IS_REGISTER extra. When the result is zero it opens ResetStepThreeActivity with
 * the phone number, the code and the flag; otherwise it shows the server's message. Resending the
 * code posts to a second endpoint and, on success, starts a 60-second countdown that keeps the
 * resend button disabled. Back navigation reopens ResetStepOneActivity with the same flag and then
 * finishes this screen.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.widget.EggTitleBar;
import com.vellero.airpurifier.utils.APIParamsKey;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.SimpleResponseHandler;
import com.vellero.airpurifier.utils.ToastUtil;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * @describe 重置密码第二步(输入手机验证码)
 */
@LoonLayout(R.layout.activity_reset_step2)
public class ResetStepTwoActivity extends BaseActivity {
    private static final String TAG = ResetStepTwoActivity.class.getSimpleName();

    @LoonView(R.id.titleBar)
    private EggTitleBar mTitleBar;
    @LoonView(R.id.et_step2_vcode)
    private EditText mVcodeEt;
    @LoonView(R.id.tv_step2_phonenum)
    private TextView mPhoneTv;
    @LoonView(R.id.tv_step2_resend_code)
    private TextView mResendCodeBtn;

    private String mPhoneNum;
    private String mVcode;

    /**
     * Created in processLogic, started only after a successful resend, and cancelled in onDestroy
     * so its ticks stop updating views once the activity is gone.
     */
    private TimeCount mTimeCount;

    @Override
    protected void setListener() {
        mVcodeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO key runs validation, but returning true consumes every editor
                // action, so other IME actions do nothing here.
                if (actionId == EditorInfo.IME_ACTION_GO) { // 软键盘GO键
                    checkCode();
                }
                return true;
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The PHONE extra is shown with a +86 prefix and sent as the phone parameter with both the
        // check and resend requests.
        mPhoneNum = getIntent().getStringExtra("PHONE");
        mPhoneTv.setText("+86 " + mPhoneNum);
        // IS_REGISTER reuses this screen for registration; here it only changes the title, but it
        // also picks both request URLs and is forwarded to the next screen.
        if (getIntent().getBooleanExtra("IS_REGISTER", false)) mTitleBar.setTitleName(R.string.register);

        // 60000 ms total with 1000 ms ticks, so the button counts down from about 60 seconds.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling cancel on a CountDownTimer that was never started has no effect, so this runs
        // even if no resend happened.
        mTimeCount.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_step2_resend_code:
                resendCode();
                break;
            case R.id.btn_step2_next:
                checkCode();
                break;
            case R.id.custom_titlebar_iv_back:
                handleBack();
                break;
        }
    }

    /**
     * Back does not just pop this screen: it starts a new step-one activity with the same
     * IS_REGISTER value and finishes this one. Both the title-bar back icon and the hardware back
     * key go through here.
     */
    private void handleBack() {
        KeyboardUtil.closeKeyboard(ResetStepTwoActivity.this);
        Intent intent = new Intent(ResetStepTwoActivity.this, ResetStepOneActivity.class);
        intent.putExtra("IS_REGISTER", getIntent().getBooleanExtra("IS_REGISTER", false));
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void checkCode() {
        // The trimmed code is kept in mVcode so the success callback forwards exactly the value
        // that was checked.
        mVcode = mVcodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(mVcode)) {// 为空
            ToastUtil.makeText(R.string.invalid_vcode_emp_tip);
        } else if (!PatternUtil.validateVcode(mVcode)) {// 格式不正确
            ToastUtil.makeText(R.string.invalid_vcode_tip);
        } else {
            KeyboardUtil.closeKeyboard(ResetStepTwoActivity.this);
            String url = "https://api.vendor.example/interface.php?m=user&a=check_pass_sms";
            // Registration verifies through check_code; password reset keeps check_pass_sms.
            if (getIntent().getBooleanExtra("IS_REGISTER", false)) url = "https://api.vendor.example/interface.php?m=user&a=check_code";
            RequestParams params = new RequestParams();
            params.put(APIParamsKey.PHONE, mPhoneNum);
            params.put(APIParamsKey.CODE, mVcode);
            mAsyncHttpClient.post(url, params, new SimpleResponseHandler(ResetStepTwoActivity.this, TAG, true) {
                @Override
                public void success(String content) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        Type type = new TypeToken<BaseBean<String>>() {}.getType();
                        BaseBean<String> baseBean = gson.fromJson(content, type);
                        // A result of 0 means success; any other value shows the server message
                        // and leaves the user on this screen.
                        if (baseBean.getResult() != 0) {// 失败
                            ToastUtil.makeText(baseBean.getMessage());
                        } else {// 成功,跳转步骤三
                            ToastUtil.makeText(baseBean.getContent());

                            Intent intent = new Intent(ResetStepTwoActivity.this, ResetStepThreeActivity.class);
                            intent.putExtra("PHONE", mPhoneNum);
                            intent.putExtra("SMS_VCODE", mVcode);
                            intent.putExtra("IS_REGISTER", getIntent().getBooleanExtra("IS_REGISTER", false));
                            startActivity(intent);
                            finish();
                        }
                    } catch (JsonSyntaxException e) {
                        ToastUtil.makeText(R.string.server_error);
                    }
                }

                @Override
                public void failure() {
                    // On request failure only a toast is shown; the entered code stays in place so
                    // the user can retry.
                    ToastUtil.makeText(R.string.network_operate_failure_tip);
                }
            });
        }
    }

    private void resendCode() {
        String url = "https://api.vendor.example/interface.php?m=user&a=forget_passwor_sms";
        // As with verification, the flag switches the resend endpoint between registration and
        // password reset.
        if (getIntent().getBooleanExtra("IS_REGISTER", false)) url = "https://api.vendor.example/interface.php?m=user&a=resent_sms";
        RequestParams params = new RequestParams();
        params.put(APIParamsKey.PHONE, mPhoneNum);
        mAsyncHttpClient.post(url, params, new SimpleResponseHandler(ResetStepTwoActivity.this, TAG, true) {
            @Override
            public void success(String content) {
                Gson gson = new GsonBuilder().create();
                try {
                    Type type = new TypeToken<BaseBean<String>>() {}.getType();
                    BaseBean<String> baseBean = gson.fromJson(content, type);
                    if (baseBean.getResult() != 0) {// 失败
                        ToastUtil.makeText(baseBean.getMessage());
                    } else {// 成功
                        ToastUtil.makeText(baseBean.getContent());
                        // The button is disabled here, before the first tick arrives, so a second
                        // tap cannot send another request in between.
                        mResendCodeBtn.setEnabled(false);
                        mTimeCount.start();//开始计时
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

    /**
     * @describe 重新获取验证码计时器
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the original label is restored and the button becomes
            // tappable again.
            mResendCodeBtn.setText(R.string.step2_resend_code);
            mResendCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mResendCodeBtn.setEnabled(false);
            // Integer division truncates, e.g. 42700 ms left gives 42 followed by the tip text.
            mResendCodeBtn.setText(millisUntilFinished / 1000 + getString(R.string.resent_vcode_tip));
        }
    }
}
