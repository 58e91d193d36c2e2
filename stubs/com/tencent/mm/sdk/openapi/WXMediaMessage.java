/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): it takes what the app hands
 * it; there is no WeChat client behind it.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        thumbData = Util.bmpToByteArray(bitmap, false);
    }

    /** 消息的内容 */
    public interface IMediaObject {
    }
}
