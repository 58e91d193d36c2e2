/*
 * A settings row with an optional title, a detail line, a toggle switch and a divider. XML
 * attributes fill the texts and may hide the divider. The row registers itself as the toggle's
 * before-change listener and passes both before-change callbacks to its own listener, handing over
 * this row instead of the inner toggle. That way one handler can tell apart several rows on a
 * screen.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.controltoggleview.ControlToggleView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.UIUtil;

/**
 * 设置的checkbox的view
 */
@IqeggALayout(R.layout.view_setting_with_radio)
public class SettingViewWithRadio extends BaseCustomCompositeView implements ControlToggleView.BeforeControlToggleViewChangeListener {

    @IqeggAView(R.id.tv_setting_with_radio_title)
    private TextView mTitleTv;

    @IqeggAView(R.id.tv_setting_with_radio_detail)
    private TextView mDetailTv;

    @IqeggAView(R.id.ctv_setting_with_radio_toggle)
    private ControlToggleView mToggleCtv;

    @IqeggAView(R.id.v_setting_with_radio_line)
    private View mLineV;

    private BeforeControlToggleViewChangeListener mBeforeControlToggleViewChangeListener;

    public SettingViewWithRadio(Context context) {
        this(context, null);
    }

    public SettingViewWithRadio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingViewWithRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.SettingViewWithRadio;
    }

    @Override
    public void initAttr(int attr, TypedArray typedArray) {
        // Indexes follow the styleable array from getAttrs: 0 is the title, 1 is the detail, and 2
        // is a flag that hides the divider when true.
        switch (attr) {
            case 0:
                CharSequence titleStr = typedArray.getText(attr);
                // With no title the title view is removed, so the detail line gets
                // UIUtil.dp2px(context, 2) pixels of padding at its top and bottom, which keeps
                // the row from collapsing.
                if (TextUtils.isEmpty(titleStr)) {
                    mDetailTv.setPadding(0, (int) UIUtil.dp2px(getContext(), 2), 0, (int) UIUtil.dp2px(getContext(), 2));
                }
                setTitleText(typedArray.getText(attr));
                break;
            case 1:
                setDetailText(typedArray.getText(attr));
                break;
            case 2:
                if (typedArray.getBoolean(attr, false)) {
                    mLineV.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        // Without this registration the two controlToggleViewBefore* methods below are never
        // reached from the toggle.
        mToggleCtv.setBeforeChangeListener(this);
    }

    public void setTitleText(CharSequence text) {
        // An empty or null title hides the view with GONE, so the detail line takes its place. Any
        // other text makes the view visible again before setting it.
        if (TextUtils.isEmpty(text)) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setVisibility(VISIBLE);
            mTitleTv.setText(text);
        }
    }

    public void setTitleText(int resId) {
        mTitleTv.setText(resId);
    }

    public void setDetailText(CharSequence text) {
        mDetailTv.setText(text);
    }

    public void setDetailText(int resId) {
        mDetailTv.setText(resId);
    }

    public void setChecked(boolean isChecked) {
        mToggleCtv.setChecked(isChecked);
    }

    public void setBeforeControlToggleViewChangeListener(BeforeControlToggleViewChangeListener listener) {
        mBeforeControlToggleViewChangeListener = listener;
    }

    @Override
    public void controlToggleViewBeforeChecked(ControlToggleView controlToggleView) {
        // The listener is optional. While it is null, toggle events are dropped here and nothing
        // is forwarded. The argument passed on is this row, not controlToggleView.
        if (mBeforeControlToggleViewChangeListener != null) {
            mBeforeControlToggleViewChangeListener.controlToggleViewBeforeChecked(this);
        }
    }

    @Override
    public void controlToggleViewBeforeUnChecked(ControlToggleView controlToggleView) {
        if (mBeforeControlToggleViewChangeListener != null) {
            mBeforeControlToggleViewChangeListener.controlToggleViewBeforeUnChecked(this);
        }
    }

    public void toggle() {
        mToggleCtv.toggle();
    }


    /**
     * mBeforeControlToggleViewChangeListener的回调。此回调会在改变状态前调用
     */
    public interface BeforeControlToggleViewChangeListener {

        void controlToggleViewBeforeChecked(SettingViewWithRadio settingViewWithRadio);

        void controlToggleViewBeforeUnChecked(SettingViewWithRadio settingViewWithRadio);
    }
}
