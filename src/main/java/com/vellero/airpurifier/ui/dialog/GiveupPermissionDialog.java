/*
 * Asks for a phone number before giving up a permission on the current device. The top tip is
 * filled in from SPUtil.getDeviceName when the dialog is built. Checking and the callback flow
 * match AddUserDialog: an empty or invalid number shows a toast and keeps the dialog open. A valid
 * number closes the keyboard, goes to onPositive, and then the dialog is dismissed. The keyboard
 * opens on the phone field when shown.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.PatternUtil;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;

/**
 * 放弃权限选择弹窗
 */
public class GiveupPermissionDialog extends BaseDialog {
    private EditText mPhoneEt;
    private NegativePositiveCalllback mNegativePositiveCalllback;

    public GiveupPermissionDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_giveup_permission);
        mPhoneEt = (EditText) findViewById(R.id.et_giveup_permission_phone);
        ((TextView) findViewById(R.id.tv_giveup_permission_toptip)).setText(String.format(getContext().getString(R.string.giveup_permission_toptip), SPUtil.getDeviceName()));
        findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
        findViewById(R.id.btn_dialog_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, either button only dismisses the dialog and the number is not
        // checked.
        if (mNegativePositiveCalllback != null) {
            if (v.getId() == R.id.btn_dialog_positive) {
                String phone = mPhoneEt.getText().toString().trim();
                // Both failure cases return before dismiss, leaving the typed text for correction.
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
        if (!isShowing()) {
            super.show();
            KeyboardUtil.openKeyboard(getContext(), mPhoneEt);
        }
    }

    public GiveupPermissionDialog setNegativePositiveCalllback(NegativePositiveCalllback negativePositiveCalllback) {
        mNegativePositiveCalllback = negativePositiveCalllback;
        return this;
    }

}
