/*
 * Shows a two-minute upgrade countdown as minutes and seconds next to a frame animation. It takes
 * no callback and never dismisses itself. The count stops at zero and the dialog stays open until
 * the caller dismisses it, which also resets the time and stops the animation.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellero.airpurifier.R;

/**
 * 固件升级弹窗
 */
public class FirmwareUpgradeDialog extends BaseDialog {
    private static final int MAXTIME = 120;
    private TextView mTimerTv;
    private String mTimer;
    private int mTime = MAXTIME;
    private Handler mHandler;
    private AnimationDrawable mAd;

    public FirmwareUpgradeDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_firmware_upgrade);
        mTimer = context.getString(R.string.firmware_upgrade_timer);
        mTimerTv = (TextView) findViewById(R.id.tv_firware_upgrade_timer);
        setTimerText();
        mHandler = new Handler();

        ImageView animIv = (ImageView) findViewById(R.id.iv_firemware_upgrade_anim);
        mAd = (AnimationDrawable) animIv.getDrawable();
    }

    private void setTimerText() {
        // The format receives minutes and then seconds. For example, 119 gives 1 and 59, and 60
        // gives 1 and 0.
        mTimerTv.setText(Html.fromHtml(String.format(mTimer, mTime / 60, mTime % 60)));
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
            mAd.start();
            mHandler.post(mTimerTask);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mTime = MAXTIME;
        mAd.stop();
        mHandler.removeCallbacks(mTimerTask);
    }

    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // The first tick runs as soon as the dialog is shown, so the display moves from 2:00
            // to 1:59 at once.
            mTime--;
            setTimerText();
            // At zero no further tick is posted, and the display stays at 0 minutes 0 seconds.
            if (mTime > 0) {
                mHandler.postDelayed(mTimerTask, 1000);
            }
        }
    };
}
