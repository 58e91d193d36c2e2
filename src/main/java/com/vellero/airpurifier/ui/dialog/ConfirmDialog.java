/*
 * Two-button confirmation with caller-supplied button labels and a message. A click reports
 * positive or negative to a NegativePositiveCalllback and then always dismisses. As in
 * AlertDialog, the message is stored by setMsg and only written to the view inside show.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellero.airpurifier.R;

/**
 * 确认弹窗
 */
public class ConfirmDialog extends BaseDialog {
    private TextView mMsgTv;

    private String mMsg;

    private NegativePositiveCalllback mNegativePositiveCalllback;

    public ConfirmDialog(Context context, int negativeResId, int positiveResId) {
        // Resolves both labels from resources, then delegates to the String constructor.
        this(context, context.getString(negativeResId), context.getString(positiveResId));
    }

    public ConfirmDialog(Context context, String negative, String positive) {
        super(context);

        setContentView(R.layout.dialog_confirm);
        Button positiveBtn = (Button) findViewById(R.id.btn_dialog_positive);
        Button negativeBtn = (Button) findViewById(R.id.btn_dialog_negative);
        mMsgTv = (TextView) findViewById(R.id.tv_confirm_msg);
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setText(positive);
        negativeBtn.setText(negative);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, either button only dismisses the dialog.
        if (mNegativePositiveCalllback != null) {
            if (v.getId() == R.id.btn_dialog_positive) {
                // This dialog collects no input, so the positive callback gets an empty string as
                // its value.
                mNegativePositiveCalllback.onPositive("");
            } else if (v.getId() == R.id.btn_dialog_negative) {
                mNegativePositiveCalllback.onNegative();
            }
        }
        dismiss();
    }

    public ConfirmDialog setMsg(String msg) {
        this.mMsg = msg;
        return this;
    }

    public ConfirmDialog setMsg(int msgResId) {
        this.mMsg = getContext().getString(msgResId);
        return this;
    }

    public ConfirmDialog setBtnCallback(NegativePositiveCalllback negativePositiveCalllback) {
        this.mNegativePositiveCalllback = negativePositiveCalllback;
        return this;
    }

    @Override
    public void show() {
        // The message is applied on every call, so an open dialog picks up a new setMsg at the
        // next show.
        mMsgTv.setText(mMsg);
        if (!isShowing()) {
            super.show();
        }
    }
}
