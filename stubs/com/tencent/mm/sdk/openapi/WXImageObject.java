/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): it takes what the app hands
 * it; there is no WeChat client behind it.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    /** The image is copied at once, so the caller may recycle its bitmap afterwards. */
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = Util.bmpToByteArray(bitmap, false);
    }
}
