/*
 * Stores the authorisation token in its own private preferences file, separate from the app's
 * other settings. Only the token string is written, and reading builds a new token object from
 * that string alone.
 */
package com.vellero.airpurifier.wbapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的授权token
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "weibo_access_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private AccessTokenKeeper() {
    }

    /**
     * A null token (the authorisation returned none) leaves the stored one as it is.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        // apply writes in the background, yet a read right after already sees the new value.
        getPreferences(context).edit().putString(KEY_ACCESS_TOKEN, token.getToken()).apply();
    }

    /**
     * @return the stored token, or null when none has been stored
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        String token = getPreferences(context).getString(KEY_ACCESS_TOKEN, null);
        return token == null ? null : new Oauth2AccessToken(token);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
