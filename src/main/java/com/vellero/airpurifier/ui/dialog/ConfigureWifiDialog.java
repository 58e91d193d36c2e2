/*
 * Network-setup wait dialog that plays a frame animation for 60 seconds and then closes itself.
 * When it closes on its own it calls onEnd, and the stop button calls onCancel. show starts the
 * animation and a per-second Handler task. dismiss stops both and resets the count.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.vellero.airpurifier.R;

/**
 * 配置设备网络弹窗
 */
public class ConfigureWifiDialog extends BaseDialog {
    private static final int TIME = 60;
    private AnimationDrawable mAd;
    private Handler mHandler;
    private EndAndCancelCallback mEndAndCancelCallback;
    private int mTime = TIME;
    /** How many times the dialog has been shown: each showing is one set-up. */
    private int mShowings = 0;

    public ConfigureWifiDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_configure_wifi);
        mHandler = new Handler();
        findViewById(R.id.btn_configure_wifi_stop).setOnClickListener(this);
        ImageView animIv = (ImageView) findViewById(R.id.iv_confwifi_anim);
        // The image in the layout must hold an AnimationDrawable, or this cast throws.
        mAd = (AnimationDrawable) animIv.getDrawable();
    }

    public int getShowings() {
        return mShowings;
    }

    public void setEndAndCancelCallback(EndAndCancelCallback endAndCancelCallback) {
        this.mEndAndCancelCallback = endAndCancelCallback;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // Counted only when the dialog actually goes from hidden to shown, before super.show.
            mShowings++;
            super.show();
            mAd.start();
            // The first tick is delayed one second, so 60 ticks take about 60 seconds before
            // onEnd.
            mHandler.postDelayed(mTimerTask, 1000);
        }
    }

    @Override
    public void dismiss() {
        // Removing the pending tick keeps a timer from firing after the dialog closes. The reset
        // lets the next showing start from TIME.
        super.dismiss();
        mAd.stop();
        mTime = TIME;
        mHandler.removeCallbacks(mTimerTask);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mEndAndCancelCallback != null) {
            mEndAndCancelCallback.onCancel();
        }
    }

    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            mTime--;
            if (mTime > 0) {
                mHandler.postDelayed(mTimerTask, 1000);
            } else {
                dismiss();
                if(mEndAndCancelCallback != null){
                    mEndAndCancelCallback.onEnd();
                }
            }
        }
    };
}
