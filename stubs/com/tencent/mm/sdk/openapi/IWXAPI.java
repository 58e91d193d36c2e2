/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): it takes what the app hands
 * it; there is no WeChat client behind it.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** @return whether the app id was taken */
    boolean registerApp(String appId);

    /** @return whether the request was handed on */
    boolean sendReq(BaseReq req);
}
