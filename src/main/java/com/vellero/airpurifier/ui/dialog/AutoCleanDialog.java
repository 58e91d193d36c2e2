/*
 * Counts down from 25 seconds while an image spins, then closes itself and reports through
 * EndAndCancelCallback. show starts the per-second Handler task and the animation. dismiss stops
 * both and resets the count, so each showing starts fresh. The stop button, if enabled, cancels
 * early and calls onCancel instead of onEnd.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 自动清洁空气弹窗
 */
public class AutoCleanDialog extends BaseDialog {
    /**
     * Seconds the countdown starts from. The first tick runs as soon as the dialog is shown, so
     * the first value seen after show is 24.
     */
    private static final int MAX_TIME = 25;
    private TextView mTimerTv;
    private String mTimer;
    private Handler mHandler;
    private ImageView mAnimIv;
    private int mTime = MAX_TIME;
    private EndAndCancelCallback mEndAndCancelCallback;
    private ObjectAnimator mAnimOa;

    public AutoCleanDialog(Context context, boolean isShowStopBtn) {
        super(context);

        setContentView(R.layout.dialog_autoclean);
        mTimer = context.getResources().getString(R.string.autocleaning_timer);
        mTimerTv = (TextView) findViewById(R.id.tv_autoclean_timer);
        mAnimIv = (ImageView) findViewById(R.id.iv_autoclean_anim);
        Button stopBtn = (Button) findViewById(R.id.btn_autoclean_stop);
        if (isShowStopBtn) {
            stopBtn.setOnClickListener(this);
        } else {
            // Without the stop button, the countdown can end only by running out or by an outside
            // dismiss.
            stopBtn.setVisibility(View.GONE);
        }

        setTimerText();
        mHandler = new Handler();
        // One full turn every 2 seconds at constant speed. A repeat count of -1 repeats forever
        // until dismiss ends it.
        mAnimOa = ObjectAnimator.ofFloat(mAnimIv, "rotation", 0, 360);
        mAnimOa.setDuration(2000);
        mAnimOa.setInterpolator(new LinearInterpolator());
        mAnimOa.setRepeatCount(-1);
    }

    private void setTimerText() {
        // mTimer is an HTML format string that receives the remaining seconds as its single
        // argument.
        mTimerTv.setText(Html.fromHtml(String.format(mTimer, mTime)));
    }

    public void setEndAndCancelCallback(EndAndCancelCallback endAndCancelCallback) {
        mEndAndCancelCallback = endAndCancelCallback;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
            mHandler.post(mTimerTask);
            mAnimOa.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting here lets the next show start again from MAX_TIME, however the dialog was
        // closed.
        mTime = MAX_TIME;
        mAnimOa.end();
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
            // Trace: 25 drops to 24 at show, then by one each second. When it reaches 0 the text
            // reads 0, the dialog closes, and onEnd fires about 24 seconds after showing.
            mTime--;
            setTimerText();
            if (mTime > 0) {
                mHandler.postDelayed(mTimerTask, 1000);
            } else {
                dismiss();
                if (mEndAndCancelCallback != null) {
                    mEndAndCancelCallback.onEnd();
                }
            }
        }
    };
}
