/*
 * A settings row showing a left label, a right label and a bottom divider line. XML attributes
 * fill these through initAttr, and callers can change them later with the setters. Each setter
 * works directly on its bound view, so the views must already be bound before any setter runs,
 * including during attribute processing.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;

/**
 * @describe 有两个文字的设置headview
 */
@IqeggALayout(R.layout.view_setting_with_arrow)
public class SettingViewWithArrow extends BaseCustomCompositeView {

    @IqeggAView(R.id.tv_setting_with_arrow_left)
    private TextView mLeftTv;

    @IqeggAView(R.id.tv_setting_with_arrow_right)
    private TextView mRightTv;

    @IqeggAView(R.id.v_setting_with_arrow_line)
    private View mLineV;

    public SettingViewWithArrow(Context context) {
        this(context, null);
    }

    public SettingViewWithArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingViewWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.SettingViewWithArrow;
    }

    @Override
    public void initAttr(int attr, TypedArray typedArray) {
        // attr is an index into the styleable array from getAttrs: 0 is the left text, 1 is the
        // right text, and 2 is a flag that hides the divider when true. Other indexes are ignored.
        switch (attr) {
            case 0:
                setLeftText(typedArray.getText(attr));
                break;
            case 1:
                setRightText(typedArray.getText(attr));
                break;
            case 2:
                if (typedArray.getBoolean(attr, false)) {
                    hiddenBottomLine();
                }
                break;
        }
    }

    public void setLeftText(CharSequence leftText) {
        mLeftTv.setText(leftText);
    }

    public void setLeftText(int resId) {
        mLeftTv.setText(resId);
    }

    public void setRightText(CharSequence rightTv) {
        mRightTv.setText(rightTv);
    }

    public void setRightText(int resId) {
        mRightTv.setText(resId);
    }

    public void hiddenBottomLine() {
        // INVISIBLE rather than GONE, so the row keeps its height and its layout does not shift
        // when the divider is hidden.
        mLineV.setVisibility(View.INVISIBLE);
    }

    public void showBottomLine() {
        mLineV.setVisibility(View.VISIBLE);
    }
}
