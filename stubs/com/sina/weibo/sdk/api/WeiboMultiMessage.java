/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served): it takes what the app hands
 * it; there is no Weibo client or sign-in service behind it.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
