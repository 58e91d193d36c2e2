/*
 * Collects free-text feedback and sends it through ApiClient when the title-bar function button is
 * tapped. Empty input only produces a prompt. The screen closes itself once the server reports
 * success.
 */
package com.vellero.airpurifier.ui.activity.vellero;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.ToastUtil;

/**
 * 反馈
 * 
 */
@IqeggALayout(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    /**
     * Declared but not read anywhere in this class.
     */
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    /** 反馈内容 */
    @IqeggAView(R.id.et_feedback)
    private EditText mFeedbackEt;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                // Hides the soft keyboard before leaving, so it is not left open over the previous
                // screen.
                KeyboardUtil.closeKeyboard(this);
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                doFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void doFeedback() {
        // Trimming means input made only of whitespace counts as empty and is never sent.
        String content = mFeedbackEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.makeText(R.string.prompt_feedback_write_content);
        } else {
            KeyboardUtil.closeKeyboard(this);
            ApiClient.feedback(content, new ApiStringResponseHandler(this, true) {
                @Override
                public void onSuccess(String content) {
                    ToastUtil.makeText(R.string.feedback_success);
                    // Finishes only from the success callback, so on a failed request the typed
                    // text stays in place for another attempt.
                    FeedbackActivity.this.finish();
                }
            });
        }
    }

}
