/*
 * Share popup whose content is an image: either a bitmap given at construction, or a capture of a
 * view taken when a share starts. For WeChat it builds an image message with a square thumbnail.
 * For Weibo it builds a message with an image and text. Both use the share description as text and
 * pass the message to the base class's send methods. Each share runs an AsyncTask whose background
 * step only returns the bitmap already made on the UI thread, and the message is built in
 * onPostExecute.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.vellero.airpurifier.utils.BitmapUtil;
import com.vellero.airpurifier.wxapi.WXUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

/**
 * 分享截图
 */
public class ShareCapturePopupWindow extends SharePopupWindow {
    private static final int THUMB_SIZE = 250;
    private View mCaptureView;
    private String mShareDescription;
    /**
     * Only the bitmap constructor sets this flag. It selects the image source for both share paths
     * and stops the WeChat path from recycling a bitmap it was given.
     */
    private boolean isBitmap = false;
    private Bitmap bitmap;

    public ShareCapturePopupWindow(AppCompatActivity activity, String title, Bitmap bitmap, String shareDescription) {
        super(activity, title);
        mShareDescription = shareDescription;
        isBitmap = true;
        this.bitmap = bitmap;
    }

    /**
     * The view is kept, not an image, so each share captures the view's contents at that moment.
     */
    public ShareCapturePopupWindow(AppCompatActivity activity, String title, View captureView, String shareDescription) {
        super(activity, title);
        mCaptureView = captureView;
        mShareDescription = shareDescription;
    }

    @Override
    public void shareWx(final int flag) {
        // The view is drawn here, on the UI thread, while it is still on screen. The message is
        // built in onPostExecute, on the UI thread too.
        final Bitmap capture = isBitmap ? bitmap : BitmapUtil.getBitmapFromView(mCaptureView);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return capture;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                WXMediaMessage msg = new WXMediaMessage();
                WXImageObject imgObj = new WXImageObject(bitmap);
                msg.mediaObject = imgObj;
                msg.title = mShareDescription;
                // The title and the description both carry the share description.
                msg.description = mShareDescription;
                // The thumbnail is the top-left square scaled to 250×250. A 1080×1920 capture is
                // cropped to 1080×1080 first. Only a capture of the view is recycled: a bitmap
                // handed in stays its owner's, for the next share.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap thumbBmp = Bitmap.createBitmap(bitmap, 0, 0, size, size);
                thumbBmp = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
                if (!isBitmap) {
                    bitmap.recycle();
                }
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                // The message is sent as an image share, and flag is passed through unchanged from
                // the caller.
                shareWeiXinMessage(msg, WXUtil.WXShareType.IMG, flag);
            }
        }.execute();
    }

    @Override
    public void shareXlwb() {
        final Bitmap capture = isBitmap ? bitmap : BitmapUtil.getBitmapFromView(mCaptureView);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return capture;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                ImageObject imageObject = new ImageObject();
                // The full-size bitmap goes into the image object. No thumbnail is made, and the
                // bitmap is not recycled on this path.
                imageObject.setImageObject(bitmap);
                imageObject.description = mShareDescription;

                TextObject textObject = new TextObject();
                // The text object and the image description both carry the share description.
                textObject.text = mShareDescription;

                WeiboMultiMessage msg = new WeiboMultiMessage();
                msg.imageObject = imageObject;
                msg.textObject = textObject;
                // The message is sent through the base class once it holds both the image part and
                // the text part.
                shareSinaWeiBoMessage(msg);
            }
        }.execute();
    }
}
