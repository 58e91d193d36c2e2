/*
 * Turns the HTTP library's text response callbacks into two simpler abstract hooks: success passes
 * on only the body, and failure drops the status, headers, body and error.
 */
package com.vellero.airpurifier.utils;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class StringResponseHandler extends TextHttpResponseHandler {

    public abstract void onSuccess(String response);

    public abstract void onFailure();

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure();
    }

}
