/*
 * A settings row with a title, a toggle switch and a divider. It works like the radio row but has
 * no detail line. The row listens to its own toggle's before-change events and forwards them to an
 * optional listener, passing itself as the source. Callers can set, flip or read the toggle state
 * through this wrapper.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.controltoggleview.ControlToggleView;

import com.vellero.airpurifier.R;

/**
 * 带开关的设置头
 */
@IqeggALayout(R.layout.view_setting_with_toggle)
public class SettingViewWithToggle extends BaseCustomCompositeView implements ControlToggleView.BeforeControlToggleViewChangeListener {

    @IqeggAView(R.id.tv_setting_with_toggle_title)
    private TextView mTitleTv;

    @IqeggAView(R.id.ctv_setting_with_toggle_toggle)
    private ControlToggleView mToggleCtv;

    @IqeggAView(R.id.v_setting_with_toggle_line)
    private View mLineV;

    private BeforeControlToggleViewChangeListener mBeforeControlToggleViewChangeListener;

    public SettingViewWithToggle(Context context) {
        this(context, null);
    }

    public SettingViewWithToggle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingViewWithToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.SettingViewWithToggle;
    }

    @Override
    public void initAttr(int attr, TypedArray typedArray) {
        // Index 0 of the styleable array is the title. Index 1 is a flag that makes the divider
        // INVISIBLE when true, so its space is kept.
        switch (attr) {
            case 0:
                setTitleText(typedArray.getText(attr));
                break;
            case 1:
                if (typedArray.getBoolean(attr, false)) {
                    mLineV.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        // Registers this row with the toggle, so the callbacks below can relay before-change
        // events.
        mToggleCtv.setBeforeChangeListener(this);
    }

    public void setTitleText(CharSequence text) {
        mTitleTv.setText(text);
    }

    public void setTitleText(int resId) {
        mTitleTv.setText(resId);
    }

    public void setChecked(boolean isChecked) {
        mToggleCtv.setChecked(isChecked);
    }

    public void setBeforeControlToggleViewChangeListener(BeforeControlToggleViewChangeListener listener) {
        mBeforeControlToggleViewChangeListener = listener;
    }

    @Override
    public void controlToggleViewBeforeChecked(ControlToggleView controlToggleView) {
        // Nothing is forwarded while no listener is set. The listener receives this row rather
        // than the inner ControlToggleView.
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
     * Reads the state straight from the toggle, so no separate copy here can go stale.
     */
    public boolean getChecked() {
        return mToggleCtv.isChecked();
    }


    /**
     * mBeforeControlToggleViewChangeListener的回调。此回调会在改变状态前调用
     */
    public interface BeforeControlToggleViewChangeListener {

        void controlToggleViewBeforeChecked(SettingViewWithToggle settingViewWithToggle);

        void controlToggleViewBeforeUnChecked(SettingViewWithToggle settingViewWithToggle);
    }
}
