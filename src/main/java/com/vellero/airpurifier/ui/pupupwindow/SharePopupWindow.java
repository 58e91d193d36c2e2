/*
 * Bottom-anchored share sheet with three buttons: WeChat timeline, WeChat chat, and Sina Weibo.
 * Subclasses fill in shareWx and shareXlwb to build the message. They then hand it to
 * shareWeiXinMessage or shareSinaWeiBoMessage, which build the SDK request and send it. Each tap
 * dispatches to the matching override, then dismisses the sheet and notifies the optional
 * delegate.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.ToastUtil;
import com.vellero.airpurifier.wbapi.AccessTokenKeeper;
import com.vellero.airpurifier.wxapi.WXUtil;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * 分享的弹出窗口
 */
abstract public class SharePopupWindow extends BasePopupWindow {

    /**
     * Optional; stays null unless setDelegate is called, and onClick checks for null before
     * calling it.
     */
    protected SharePopupWindowDelegate mSharePopupWindowDelegate;

    public SharePopupWindow(AppCompatActivity activity, String title) {
        // Always inflates the share layout, passes no anchor view, and spans the full width with
        // content height.
        super(activity, R.layout.popwindow_share, null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = (TextView) getContentView().findViewById(R.id.tv_share_title);
        // A null title hides the title view instead of showing empty text.
        if (title == null) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(title);
        }
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
        getContentView().findViewById(R.id.tv_share_pyq).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_share_wxhy).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_share_xlwb).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void show() {
        // The y offset puts the sheet's bottom edge on the root view's bottom edge; the fade-in-up
        // animation then plays on the content.
        showAtLocation(mWindowRootView, Gravity.NO_GRAVITY, 0, mWindowRootView.getHeight() - getContentView().getHeight());
        YoYo.with(Techniques.FadeInUp).duration(300).playOn(getContentView());
    }

    public void setDelegate(SharePopupWindowDelegate delegate) {
        mSharePopupWindowDelegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three share buttons fall to the default case and send nothing.
        switch (v.getId()) {
            case R.id.tv_share_pyq:
                shareWx(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.tv_share_wxhy:
                shareWx(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_share_xlwb:
                shareXlwb();
                break;
            default:
                break;
        }
        // Runs for every click, including the default case, so the delegate also hears about
        // clicks that shared nothing.
        dismiss();
        if (mSharePopupWindowDelegate != null) {
            mSharePopupWindowDelegate.onClickedShare();
        }
    }

    /**
     * 微信分享
     */
    public abstract void shareWx(int wxSceneTimeline);

    /**
     * The first type argument only builds the transaction string; the int argument picks the
     * scene.
     */
    protected void shareWeiXinMessage(WXMediaMessage message, WXUtil.WXShareType _shareType, int shareType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXUtil.buildTransaction(_shareType);
        req.message = message;
        // A value of 0 selects the chat session, and any other value selects the timeline.
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // The API object is created and registered with the app id on every call, before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Constants.share.wx.WX_APP_ID);
        api.registerApp(Constants.share.wx.WX_APP_ID);
        api.sendReq(req);
    }

    /**
     * 新浪微博分享方法
     */
    protected void shareSinaWeiBoMessage(WeiboMultiMessage weiboMessage) {

        SendMultiMessageToWeiboRequest weiboRequest = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, so two shares in the same
        // millisecond share an id.
        weiboRequest.transaction = String.valueOf(System.currentTimeMillis());
        weiboRequest.multiMessage = weiboMessage;
        AuthInfo authInfo = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY", "http://www.sharehost.example/", "");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity);
        // Falls back to an empty token when no token is stored, and the SDK still gets the
        // request.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, "YOUR_WEIBO_APP_KEY");
        weiboShareAPI.registerApp(); // 将应用注册到微博客户端
        // The listener runs after the Weibo flow ends: errors and cancels show a toast, and
        // success saves the returned token.
        weiboShareAPI.sendRequest(mActivity, weiboRequest, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtil.makeText(mActivity.getString(R.string.sinashare_failure_tip) + e.getMessage());
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                // Saves the newly granted token so the next share can read it through
                // readAccessToken above.
                AccessTokenKeeper.writeAccessToken(mActivity, newToken);
            }

            @Override
            public void onCancel() {
                ToastUtil.makeText(R.string.cancel_sinashare_tip);
            }
        });
    }

    /**
     * 新浪微博分享
     */
    public abstract void shareXlwb();

    /**
     * Called after every button click, once the popup has been dismissed.
     */
    public interface SharePopupWindowDelegate {
        void onClickedShare();
    }
}
