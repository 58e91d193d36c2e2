/*
 * Shows the usage manual by loading a remote page into a WebView with JavaScript enabled. A
 * loading dialog is shown when a page starts and dismissed when it finishes or fails, and a
 * failure also shows a network-error toast.
 */
package com.vellero.airpurifier.ui.activity.vellero;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.utils.ToastUtil;

/**
 * 使用说明
 * 
 */
@IqeggALayout(R.layout.activity_instruction)
public class InstructionActivity extends BaseActivity {

    /**
     * Declared but not read anywhere in this class.
     */
    private static final String TAG = InstructionActivity.class.getSimpleName();

    /** 内容WebView */
    @IqeggAView(R.id.wv_instruction_content)
    private WebView mContentWv;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mContentWv.getSettings().setJavaScriptEnabled(true);

        mContentWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted fires for every navigation inside the WebView, so the dialog
                // reappears for each followed link, and each show is paired with a dismiss in one
                // of the two callbacks below.
                mLoadingDialog.setMsg(R.string.loading_data_tip);
                mLoadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Dismisses the dialog here as well, so that a failed load does not leave it
                // covering the screen.
                mLoadingDialog.dismiss();
                ToastUtil.makeText(R.string.network_operate_failure_tip);
            }
        });
        mContentWv.loadUrl("http://m.vendor.example/index.php?act=Manual");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                // The title-bar back button finishes the activity directly; this class has no
                // in-page history handling.
                finish();
                break;
            default:
                break;
        }
    }
}
