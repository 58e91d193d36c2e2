/*
 * Checks the vendor pages in Robolectric. Three WebView screens must request fixed addresses. The
 * website screen shares its link through the WeChat and Weibo classes, and the requests it sends
 * are read back from the SENT lists on WXAPIFactory and WeiboShareSDK. The contact screen dials,
 * copies the WeChat id on long press and opens feedback. Feedback refuses blank text, then sends
 * the trimmed text with the stored phone to the cloud and closes.
 */
package com.vellero.airpurifier.ui.activity.vellero;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends CloudTestCase {

    /**
     * Reads the last address the WebView was asked to load from its Robolectric shadow; no page is
     * fetched, so only the requested address is checked.
     */
    private static String loaded(android.app.Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void theWebsiteTheManualAndTheAgreementLoadAndTheWebsiteIsShared() throws Exception {
        OfficialWebsiteActivity site = Robolectric.buildActivity(OfficialWebsiteActivity.class).setup().get();
        assertEquals("http://m.vendor.example", loaded(site, R.id.wv_official_website_content));
        assertEquals("http://m.vendor.example/index.php?act=Manual",
                loaded(Robolectric.buildActivity(InstructionActivity.class).setup().get(), R.id.wv_instruction_content));
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals("file:///android_asset/protocol.html", loaded(protocol, R.id.wv_protocol_content));
        // Opening the asset throws IOException if protocol.html is not packaged; the loaded-URL
        // check alone could not show that the file exists.
        protocol.getAssets().open("protocol.html").close();

        site.findViewById(R.id.custom_titlebar_tv_function).performClick();
        // The share panel's view is kept and reused for the Weibo share after the title button is
        // clicked again.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Taking the list size before the click means this click's request sits at that index,
        // whatever earlier sends left in the list.
        int wx = WXAPIFactory.SENT.size();
        panel.findViewById(R.id.tv_share_wxhy).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(wx);
        // The WeChat entry must send to a chat session, with the site address, the share title
        // string and a non-empty thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://www.vendor.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(site.getString(R.string.share_official_website_title), req.message.title);
        assertTrue(req.message.thumbData.length > 0);

        site.findViewById(R.id.custom_titlebar_tv_function).performClick();
        int weibo = WeiboShareSDK.SENT.size();
        panel.findViewById(R.id.tv_share_xlwb).performClick();
        // The Weibo share must carry the same site address as the WeChat one.
        assertEquals("http://www.vendor.example", ((WebpageObject) WeiboShareSDK.SENT.get(weibo).multiMessage.mediaObject).actionUrl);
    }

    @Test
    public void contactDialsCopiesOnLongPressAndOpensFeedback() {
        ContactVelleroActivity contact = Robolectric.buildActivity(ContactVelleroActivity.class).setup().get();
        contact.findViewById(R.id.tv_contact_vellero_kefu).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // A long press copies the WeChat id to the system clipboard and confirms with a toast.
        contact.findViewById(R.id.tv_contact_vellero_weixin).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("examplewechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(contact.getString(R.string.copy_weixin_tip), lastToast());

        contact.findViewById(R.id.custom_titlebar_tv_function).performClick();
        next(contact, FeedbackActivity.class);
    }

    @Test
    public void feedbackAsksForTextThenSendsItAndCloses() {
        // The account and the saved login share phone, password and uid, so the auth check in
        // CloudServer.account passes when feedback is sent.
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.et_feedback);
        // Text of only spaces counts as empty: a tip is toasted and nothing reaches the cloud.
        text.setText("   ");
        feedback.findViewById(R.id.custom_titlebar_tv_function).performClick();
        assertEquals(feedback.getString(R.string.prompt_feedback_write_content), lastToast());
        assertTrue(cloud.feedback.isEmpty());

        // Surrounding spaces are trimmed before sending, and the phone sent with it comes from the
        // saved login.
        text.setText(" The night mode is too bright ");
        feedback.findViewById(R.id.custom_titlebar_tv_function).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), lastToast());
        assertEquals("The night mode is too bright", cloud.feedback.get(0).get("content"));
        assertEquals("13800000001", cloud.feedback.get(0).get("phone"));
    }
}
