/*
 * Shares a link to a web page, with a fixed logo drawable as its preview image, to WeChat or Sina
 * Weibo. The parent popup's click handler calls one of the two overrides. Each override builds the
 * platform's web-page message from the stored URL, title and description. It then sends it through
 * the parent's helper methods.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.wxapi.WXUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareWebPagePopupWindow extends SharePopupWindow {

    private String mShareTitle;
    private String mShareDescription;

    private String mShareUrl;

    /**
     * The title argument goes to the sheet's header. The shareTitle and shareDescription arguments
     * go into the shared card.
     */
    public ShareWebPagePopupWindow(AppCompatActivity activity, String title, String shareDetailUrl, String shareTitle, String shareDescription) {
        super(activity, title);
        this.mShareUrl = shareDetailUrl;
        this.mShareTitle = shareTitle;
        this.mShareDescription = shareDescription;
    }

    @Override
    public void shareWx(int wxSceneTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareUrl;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
        wxMediaMessage.title = mShareTitle;
        wxMediaMessage.description = mShareDescription;
        // The logo is decoded from resources again on every share; nothing caches it between
        // calls.
        wxMediaMessage.setThumbImage(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_official_website_logo));

        // The WebPage share type only changes the transaction string; the scene still comes from
        // the caller.
        shareWeiXinMessage(wxMediaMessage, WXUtil.WXShareType.WebPage, wxSceneTimeline);
    }

    @Override
    public void shareXlwb() {
        // This one decoded bitmap is both the web page thumbnail and the attached image object.
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_official_website_logo);
        WebpageObject webpage = new WebpageObject();
        // A fresh GUID is made on each call, so repeated shares of the same URL get different
        // identifiers.
        webpage.identify = Utility.generateGUID();
        webpage.title = mShareTitle;
        webpage.description = mShareDescription;
        webpage.actionUrl = mShareUrl;

        webpage.setThumbImage(thumb);

        ImageObject imageObject = new ImageObject();

        imageObject.setImageObject(thumb);


        TextObject textObject = new TextObject();
        // The post text carries only the description; the title appears in the web page card
        // alone.
        textObject.text = mShareDescription;


        WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        weiboMessage.mediaObject = webpage;
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;
        this.shareSinaWeiBoMessage(weiboMessage);
    }
}
