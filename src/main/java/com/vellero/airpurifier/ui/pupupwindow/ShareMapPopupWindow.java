/*
 * Builds a share message around a single bitmap and sends it through the parent popup's WeChat or
 * Weibo senders. The parent's click handler chooses the target and calls one of the two overrides.
 * Both overrides reuse the same bitmap and use the description as both caption and text.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;

import com.vellero.airpurifier.wxapi.WXUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class ShareMapPopupWindow extends SharePopupWindow {

	/**
	 * Used as the WeChat title and description, and as both the Weibo image caption and the Weibo
	 * post text.
	 */
	private String mShareDescription;

	private Bitmap bitmap;

	private static final int THUMB_SIZE = 250;

	/**
	 * The bitmap is kept by reference and read at share time, so it must stay valid until the user
	 * picks a target.
	 */
	public ShareMapPopupWindow(AppCompatActivity activity, String title, Bitmap bitmap, String shareDescription) {
		super(activity, title);
		this.mShareDescription = shareDescription;
		this.bitmap = bitmap;
	}

	@Override
	public void shareWx(int wxSceneTimeline) {
		WXMediaMessage mWxMediaMessage = new WXMediaMessage();

		WXImageObject srcImg = new WXImageObject(bitmap);
		mWxMediaMessage.mediaObject = srcImg;
		mWxMediaMessage.title = mShareDescription;
		mWxMediaMessage.description = mShareDescription;

		// The caller's scene value is passed straight through; the parent turns it into the
		// request's scene field.
		shareWeiXinMessage(mWxMediaMessage, WXUtil.WXShareType.IMG, wxSceneTimeline);
	}

	@Override
	public void shareXlwb() {
		ImageObject imageObject = new ImageObject();

		imageObject.setImageObject(bitmap);
		imageObject.description = mShareDescription;

		TextObject textObject = new TextObject();
		textObject.text = mShareDescription;

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.imageObject = imageObject;
		weiboMessage.textObject = textObject;

		this.shareSinaWeiBoMessage(weiboMessage);
	}
}
