/*
 * Shows the vendor's mobile website in a JavaScript-enabled WebView with the same loading dialog
 * and error toast as the other web screens. The title-bar function button opens a share popup for
 * the desktop site address. System back first steps back through the WebView history before it
 * leaves the activity.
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
import com.vellero.airpurifier.ui.pupupwindow.ShareWebPagePopupWindow;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.ToastUtil;

/**
 * 官网
 * 
 */
@IqeggALayout(R.layout.activity_official_website)
public class OfficialWebsiteActivity extends BaseActivity {

    /**
     * Declared but not read anywhere in this class.
     */
    private static final String TAG = OfficialWebsiteActivity.class.getSimpleName();

    /** 内容WebView */
    @IqeggAView(R.id.wv_official_website_content)
    private WebView mContentWv;

    /** 分享 */
    private ShareWebPagePopupWindow mShareWebPagePw;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mContentWv.getSettings().setJavaScriptEnabled(true);

        mContentWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown for each page start, including every link the user follows within the
                // site.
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
                ToastUtil.makeText(R.string.network_operate_failure_tip);
            }
        });

        // Loads the mobile address, whereas sharing uses Constants.OFFICIAL_WEBSITE_PC, so the
        // shared link is not necessarily the page currently shown.
        mContentWv.loadUrl("http://m.vendor.example");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                // Unlike the system back key handled in onBackPressed, this button finishes at
                // once without going back through the WebView history.
                finish();
                break;
            case R.id.custom_titlebar_tv_function:// 分享
                showShareWebPagePw();
                break;
            default:
                break;
        }
    }

    /**
     * 显示分享PW
     */
    public void showShareWebPagePw() {
        // The popup is created once and reused, so its title and description strings are read only
        // on the first share.
        if (mShareWebPagePw == null) {
            mShareWebPagePw = new ShareWebPagePopupWindow(this, null, Constants.OFFICIAL_WEBSITE_PC, getString(R.string.share_official_website_title), getString(R.string.share_official_website_description));
        }
        mShareWebPagePw.show();
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one WebView navigation, and only when no history is left does the
        // default behaviour finish the activity.
        if (mContentWv.canGoBack()) {
            mContentWv.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
