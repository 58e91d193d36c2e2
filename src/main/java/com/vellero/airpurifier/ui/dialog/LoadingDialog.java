/*
 * Modal progress indicator with a message and a frame animation. The animation starts in show and
 * stops in dismiss. The message is stored by setMsg and applied at each show.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellero.airpurifier.R;

/**
 * 加载弹窗
 */
public class LoadingDialog extends BaseDialog {
    private ImageView mProgressIv;
    private TextView mMsgTv;
    private AnimationDrawable mAd;
    private String mMsg;

    public LoadingDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_loading);
        mProgressIv = (ImageView) findViewById(R.id.iv_loading_progress);
        mMsgTv = (TextView) findViewById(R.id.tv_loading_msg);
        mAd = (AnimationDrawable) mProgressIv.getDrawable();
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setMsg(int msgResId) {
        mMsg = getContext().getString(msgResId);
    }

    @Override
    public void show() {
        // Set on every call, so calling show again while visible updates the message.
        mMsgTv.setText(mMsg);
        if (!isShowing()) {
            super.show();
            mAd.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The check means stop is only called when the animation is still running.
        if (mAd.isRunning()) {
            mAd.stop();
        }
    }
}
