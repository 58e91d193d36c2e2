/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served): it takes what the app hands
 * it; there is no Weibo client or sign-in service behind it.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private final String mToken;

    public Oauth2AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    /** @return the token in the sign-in result, or null when it holds none */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        String token = bundle == null ? null : bundle.getString("access_token");
        return token == null ? null : new Oauth2AccessToken(token);
    }
}
