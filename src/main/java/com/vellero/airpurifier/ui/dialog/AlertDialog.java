/*
 * Single-message alert with an OK button and an optional cancel button, each able to report to its
 * own callback. Setters return this so a caller can chain them before show. The message is stored
 * by setMsg and only copied into the view inside show. The cancel button and the line above the
 * buttons can be hidden with View visibility constants.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellero.airpurifier.R;

/**
 * 单按钮弹窗
 */
public class AlertDialog extends BaseDialog {
    private TextView mMsgTv;
    private Button mCancleBtn;
    private String mMsg;
    private View mButtonLine;
    private BtnCallback mBtnCallback;
    private BtnCancleCallback mBtnCancleCallback;

    public AlertDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_alert);
        mMsgTv = (TextView) findViewById(R.id.tv_alert_msg);
        mCancleBtn = (Button) findViewById(R.id.btn_alert_cancle);
        mButtonLine = findViewById(R.id.buttom_line);
        findViewById(R.id.btn_alert_ok).setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means the dialog is already closed when either callback
        // runs. A button with no callback still closes the dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_alert_ok:
                if (mBtnCallback != null) {
                    mBtnCallback.onClickOk();
                }
                break;
            case R.id.btn_alert_cancle:
                if (mBtnCancleCallback != null) {
                    mBtnCancleCallback.onClickCancle();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE, applied directly.
     */
    public AlertDialog setButtomLineVisible(int visible) {
        mButtonLine.setVisibility(visible);
        return this;
    }
    public AlertDialog setCancleBtnVisible(int visible){
        mCancleBtn.setVisibility(visible);
        return this;
    }

    public AlertDialog setBtnCallBack(BtnCallback btnCallBack) {
        this.mBtnCallback = btnCallBack;
        return this;
    }

    public AlertDialog setBtnCancleCallBack(BtnCancleCallback cancleCallback){
        this.mBtnCancleCallback = cancleCallback;
        return this;
    }

    public AlertDialog setMsg(String msg) {
        this.mMsg = msg;
        return this;
    }

    public AlertDialog setMsg(int msgResId) {
        // The resource is resolved at once, but the text view only changes at the next show.
        this.mMsg = getContext().getString(msgResId);
        return this;
    }

    @Override
    public void show() {
        // The text is set on every call, even when the dialog is already open, so calling setMsg
        // and then show again refreshes a visible dialog.
        mMsgTv.setText(mMsg);
        if (!isShowing()) {
            super.show();
        }
    }


    public interface BtnCallback {
        void onClickOk();
    }

    public interface BtnCancleCallback{
        void onClickCancle();
    }

}
