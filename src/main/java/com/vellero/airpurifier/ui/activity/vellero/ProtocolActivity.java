/*
 * Shows the user agreement from an HTML file bundled in the app's assets. The loading dialog and
 * the error toast work as in the other web screens. JavaScript is not enabled, so it stays at the
 * WebView default, which is off.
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
 * 用户协议
 * 
 */
@IqeggALayout(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActivity {

    /** 协议内容WebView */
    @IqeggAView(R.id.wv_protocol_content)
    private WebView mContentWv;

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // The dialog is shown even though the page is local, so it covers the short time the
        // WebView takes to render the page.
        mContentWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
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
                mLoadingDialog.dismiss();
                // Even a local file can fail here, for example when the asset is missing, and the
                // user then sees the network-failure toast.
                ToastUtil.makeText(R.string.network_operate_failure_tip);
            }
        });
        mContentWv.loadUrl("file:///android_asset/protocol.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                // Only the title-bar back button is handled; the page keeps no in-app navigation
                // of its own.
                finish();
                break;
            default:
                break;
        }
    }
}
