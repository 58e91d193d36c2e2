/*
 * Stand-in for BGAControlToggleView's ControlToggleView (not served): a text toggle whose tap does
 * not flip it. A tap asks the before-change listener (or, inside a ControlToggleViewGroup, the
 * group); the owner commits with toggle()/setChecked() once the server has answered. Without a
 * listener a tap toggles at once. Checked and unchecked states get their own text colour and
 * background (plain colours until setTextColorResIds/setBackgroundResIds are called).
 */
package cn.bingoogolapple.controltoggleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

public class ControlToggleView extends TextView implements Checkable {
    private static final int CHECKED_COLOR = 0xFF2E7D32;
    private static final int UNCHECKED_COLOR = 0xFFBDBDBD;

    private boolean mChecked;
    private BeforeControlToggleViewChangeListener mBeforeChangeListener;
    private int mCheckedTextColorResId;
    private int mUnCheckedTextColorResId;
    private int mCheckedBackgroundResId;
    private int mUnCheckedBackgroundResId;

    public ControlToggleView(Context context) {
        this(context, null);
    }

    public ControlToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(Gravity.CENTER);
        refreshState();
    }

    public void setBeforeChangeListener(BeforeControlToggleViewChangeListener beforeChangeListener) {
        mBeforeChangeListener = beforeChangeListener;
    }

    @Override
    public boolean performClick() {
        if (getParent() instanceof ControlToggleViewGroup) {
            ((ControlToggleViewGroup) getParent()).onChildTapped(this);
        } else if (mBeforeChangeListener == null) {
            toggle();
        } else if (mChecked) {
            mBeforeChangeListener.controlToggleViewBeforeUnChecked(this);
        } else {
            mBeforeChangeListener.controlToggleViewBeforeChecked(this);
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setTextColorResIds(int checkedTextColorResId, int unCheckedTextColorResId) {
        mCheckedTextColorResId = checkedTextColorResId;
        mUnCheckedTextColorResId = unCheckedTextColorResId;
        refreshState();
    }

    public void setBackgroundResIds(int checkedBackgroundResId, int unCheckedBackgroundResId) {
        mCheckedBackgroundResId = checkedBackgroundResId;
        mUnCheckedBackgroundResId = unCheckedBackgroundResId;
        refreshState();
    }

    private void refreshState() {
        int textColorResId = mChecked ? mCheckedTextColorResId : mUnCheckedTextColorResId;
        if (textColorResId != 0) {
            setTextColor(getResources().getColor(textColorResId));
        } else {
            setTextColor(mChecked ? 0xFFFFFFFF : 0xFF212121);
        }
        int backgroundResId = mChecked ? mCheckedBackgroundResId : mUnCheckedBackgroundResId;
        if (backgroundResId != 0) {
            setBackgroundResource(backgroundResId);
        } else {
            setBackgroundColor(mChecked ? CHECKED_COLOR : UNCHECKED_COLOR);
        }
    }

    /**
     * Called on a tap, before anything changes.
     */
    public interface BeforeControlToggleViewChangeListener {
        void controlToggleViewBeforeChecked(ControlToggleView controlToggleView);

        void controlToggleViewBeforeUnChecked(ControlToggleView controlToggleView);
    }
}
