/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served): it takes what the app hands
 * it; there is no Weibo client or sign-in service behind it.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
