/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): it takes what the app hands
 * it; there is no WeChat client behind it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** The requests handed on, as a WeChat client would get them. */
    public static final List<BaseReq> SENT = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String mRegisteredAppId;

            @Override
            public boolean registerApp(String id) {
                mRegisteredAppId = id;
                return id != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only a registered app with a complete message is accepted.
                if (mRegisteredAppId == null || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                return message != null && message.mediaObject != null && SENT.add(req);
            }
        };
    }
}
