/*
 * First screen of a phone-number flow used for both registration and password recovery. With
 * IS_REGISTER true it shows the register title and tip and posts to the reg_first action;
 * otherwise it posts to the forgot-password endpoint. commitPhoneNum validates the trimmed number
 * and posts it. On a zero result it opens ResetStepTwoActivity with PHONE and the same IS_REGISTER
 * flag, then finishes itself so back from step two does not return here. The Go key in the phone
 * field and the next button both lead to commitPhoneNum.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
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

@LoonLayout(R.layout.activity_reset_step1)
public class ResetStepOneActivity extends BaseActivity {

    private String TAG = ResetStepOneActivity.class.getSimpleName();
    @LoonView(R.id.titleBar)
    private EggTitleBar mTitleBar;
    @LoonView(R.id.eet_step1_phonenum)
    private EditText mPhoneEt;
    @LoonView(R.id.tv_step1_toptip)
    private TextView mTopTipTv;
    /**
     * Holds the number from the latest submit so the response callback can forward it to step two.
     */
    private String mPhone;

    @Override
    protected void setListener() {
        mPhoneEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    commitPhoneNum();
                }
                // Returning true consumes every editor action, not just Go.
                return true;
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Without the extra, the layout's own title and tip text stay as they are; the extra only
        // overrides them.
        if (getIntent().getBooleanExtra("IS_REGISTER", false)) {
            mTitleBar.setTitleName(R.string.register);
            mTopTipTv.setText(R.string.reg_step1_top_tip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                handleBack();
                break;
            case R.id.btn_step1_next:
                commitPhoneNum();
                break;
        }
    }

    /**
     * Back only closes the keyboard and finishes, which returns to whatever activity lies below.
     */
    private void handleBack() {
        KeyboardUtil.closeKeyboard(this);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void commitPhoneNum() {
        mPhone = mPhoneEt.getText().toString().trim();
        // There is no separate empty check here, so an empty or blank entry is judged by
        // validatePhone alone.
        if (!PatternUtil.validatePhone(mPhone)) {
            ToastUtil.makeText(R.string.invalid_phone_tip);
        } else {
            KeyboardUtil.closeKeyboard(this);
            String url = "https://api.purifier.example/interface.php?m=user&a=forget_passwor_sms";
            // The flag is read again from the intent on every submit. Here it only chooses the
            // endpoint, and it is passed on so later steps run in the same mode.
            if (getIntent().getBooleanExtra("IS_REGISTER", false)) {
                url = "https://api.purifier.example/interface.php?m=user&a=reg_first";
            }
            RequestParams params = new RequestParams();
            params.put(APIParamsKey.PHONE, mPhone);
            mAsyncHttpClient.post(url, params, new SimpleResponseHandler(this, TAG, true) {

                @Override
                public void success(String json) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        Type type = new TypeToken<BaseBean<String>>() {
                        }.getType();
                        BaseBean<String> bean = gson.fromJson(json, type);
                        if (bean.getResult() != 0) {
                            ToastUtil.makeText(bean.getMessage());
                        } else {
                            Intent intent = new Intent(ResetStepOneActivity.this, ResetStepTwoActivity.class);
                            intent.putExtra("PHONE", mPhone);
                            intent.putExtra("IS_REGISTER", getIntent().getBooleanExtra("IS_REGISTER", false));
                            startActivity(intent);
                            ResetStepOneActivity.this.finish();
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
}
