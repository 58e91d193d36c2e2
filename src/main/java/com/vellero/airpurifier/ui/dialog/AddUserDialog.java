/*
 * Asks for a phone number, checks it, and hands it to a NegativePositiveCalllback. The constructor
 * wires both buttons to onClick. show opens the soft keyboard on the phone field, and onClick
 * closes the keyboard before reporting the result. Invalid input keeps the dialog open so the user
 * can correct it.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.ToastUtil;

/**
 * 增加用户弹窗
 */
public class AddUserDialog extends BaseDialog {
    private EditText mPhoneEt;
    private NegativePositiveCalllback mNegativePositiveCalllback;

    public AddUserDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_adduser);
        mPhoneEt = (EditText) findViewById(R.id.et_adduser_phone);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
        findViewById(R.id.btn_dialog_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, either button just dismisses the dialog and the input is never
        // checked.
        if (mNegativePositiveCalllback != null) {
            if (v.getId() == R.id.btn_dialog_positive) {
                String phone = mPhoneEt.getText().toString().trim();
                // An empty or badly formed number shows a toast and returns before dismiss, so the
                // dialog stays open with the text still in place.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.makeText(R.string.invalid_phone_emp_tip);
                    return;
                } else if (!PatternUtil.validatePhone(phone)) {
                    ToastUtil.makeText(R.string.invalid_phone_tip);
                    return;
                }
                KeyboardUtil.closeKeyboard(this);
                mNegativePositiveCalllback.onPositive(phone);
            } else if (v.getId() == R.id.btn_dialog_negative) {
                KeyboardUtil.closeKeyboard(this);
                mNegativePositiveCalllback.onNegative();
            }
        }
        // Reached after a valid positive click, after a negative click, or after any click when no
        // callback is set.
        dismiss();
    }

    @Override
    public void show() {
        // The isShowing guard stops a repeated show from showing the dialog again and reopening
        // the keyboard.
        if (!isShowing()) {
            super.show();
            KeyboardUtil.openKeyboard(getContext(), mPhoneEt);
        }
    }

    public AddUserDialog setNegativePositiveCalllback(NegativePositiveCalllback negativePositiveCalllback) {
        mNegativePositiveCalllback = negativePositiveCalllback;
        return this;
    }

}
