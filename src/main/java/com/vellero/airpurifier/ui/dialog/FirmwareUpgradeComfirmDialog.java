/*
 * Confirmation dialog for a firmware upgrade. The title puts the float version into a format
 * string resource, and the body shows the supplied text. Button clicks go to an optional callback
 * set through a chainable setter. Every click dismisses the dialog, and show ignores calls while
 * it is already visible.
 */
package com.vellero.airpurifier.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;

@LoonLayout(R.layout.dialog_firmware_upgrade_confirm)
public class FirmwareUpgradeComfirmDialog extends BaseDialog {

    @LoonView(R.id.tv_firmware_upgrade_confirm_title)
    private TextView mTitleTv;
    @LoonView(R.id.tv_firmware_upgrade_confirm_content)
    private TextView mContentTv;
    @LoonView(R.id.btn_dialog_negative)
    private Button mNegativeBtn;
    @LoonView(R.id.btn_dialog_positive)
    private Button mPositiveBtn;

    private NegativePositiveCalllback mNegativePositiveCalllback;

    private float mVersion;
    private String mContent;

    public FirmwareUpgradeComfirmDialog(Context context, float version, String content) {
        super(context);
        this.mVersion = version;
        this.mContent = content;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The version goes through String.format, so how it appears depends on the format
        // specifier in the resource string.
        mTitleTv.setText(String.format(getContext().getString(R.string.firmware_upgrade_confirm_title), mVersion));
        mContentTv.setText(mContent);
    }

    @Override
    protected void setListener() {
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no callback set, either button just dismisses the dialog.
        if (null != mNegativePositiveCalllback) {
            if (view.getId() == R.id.btn_dialog_positive)
                mNegativePositiveCalllback.onPositive(null);
            else if (view.getId() == R.id.btn_dialog_negative) mNegativePositiveCalllback.onNegative();
        }
        // Dismissal runs after the callback for both buttons.
        dismiss();
    }

    @Override
    public void show() {
        if (!isShowing()) super.show();
    }

    public FirmwareUpgradeComfirmDialog setNegativePositiveCalllback(NegativePositiveCalllback negativePositiveCalllback) {
        this.mNegativePositiveCalllback = negativePositiveCalllback;
        return this;
    }

}
