/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): it takes what the app hands
 * it; there is no WeChat client behind it.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        /** 会话 */
        public static final int WXSceneSession = 0;
        /** 朋友圈 */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
