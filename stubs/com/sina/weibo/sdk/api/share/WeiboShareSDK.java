/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served): it takes what the app hands
 * it; there is no Weibo client or sign-in service behind it.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

    /** The requests handed on, as a Weibo client would get them. */
    public static final List<SendMultiMessageToWeiboRequest> SENT = new ArrayList<>();

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean mRegistered;

            @Override
            public boolean registerApp() {
                mRegistered = appKey != null;
                return mRegistered;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                // Only a registered app with a message is accepted.
                return mRegistered && request != null && request.multiMessage != null && SENT.add(request);
            }
        };
    }
}
