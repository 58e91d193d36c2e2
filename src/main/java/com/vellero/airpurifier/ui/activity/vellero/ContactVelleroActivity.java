/*
 * Contact screen. A long press copies a fixed WeChat id or QQ group number to the clipboard and
 * shows a confirming toast. Tapping the service line opens the dialer, and the title-bar function
 * button opens FeedbackActivity.
 */
package com.vellero.airpurifier.ui.activity.vellero;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.utils.ClipboardUtil;
import com.vellero.airpurifier.utils.ToastUtil;

/**
 * 联系我们
 * 
 */
@IqeggALayout(R.layout.activity_contact_vellero)
public class ContactVelleroActivity extends BaseActivity {

    private static final String TAG = ContactVelleroActivity.class.getSimpleName();

    /** 复制微信 */
    @IqeggAView(R.id.tv_contact_vellero_weixin)
    private TextView mWeixinTv;
    @IqeggAView(R.id.tv_contact_vellero_qqqun)
    private TextView mQqunTv;

    @Override
    protected void setListener() {
        mWeixinTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click is delivered for
                // the same touch.
                ClipboardUtil.clip("examplewechat");
                ToastUtil.makeText(getString(R.string.copy_weixin_tip));
                return true;
            }
        });
        mQqunTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUtil.clip("100000001");
                ToastUtil.makeText(getString(R.string.clip_qqqun_tip));
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.tv_contact_vellero_kefu:
                // ACTION_DIAL only fills in the number in the dialer and does not place the call,
                // so no call permission is needed.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            case R.id.custom_titlebar_tv_function:// 跳转去FeedBackActivity
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            default:
                break;
        }
    }
}
