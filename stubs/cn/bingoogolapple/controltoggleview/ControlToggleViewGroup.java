/*
 * Stand-in for BGAControlToggleView's ControlToggleViewGroup (not served): a row of
 * ControlToggleViews of which one is checked. Tapping an unchecked child tells the before-change
 * listener and holds that child until allowAction() checks it (the owner calls it once the server
 * has answered); check(id) checks a child directly. Without a listener a tap checks at once.
 */
package cn.bingoogolapple.controltoggleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ControlToggleViewGroup extends LinearLayout {
    private BeforeControlToggleViewChangeListener mBeforeChangeListener;
    private int mPendingId = View.NO_ID;

    public ControlToggleViewGroup(Context context) {
        this(context, null);
    }

    public ControlToggleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeforeChangeListener(BeforeControlToggleViewChangeListener beforeChangeListener) {
        mBeforeChangeListener = beforeChangeListener;
    }

    void onChildTapped(ControlToggleView child) {
        if (child.isChecked()) {
            return;
        }
        if (mBeforeChangeListener == null) {
            check(child.getId());
        } else {
            mPendingId = child.getId();
            mBeforeChangeListener.controlToggleViewGroupCheckedChanged(this, child.getId());
        }
    }

    /**
     * Checks the child that was tapped last, if any.
     */
    public void allowAction() {
        if (mPendingId != View.NO_ID) {
            check(mPendingId);
        }
    }

    public void check(int id) {
        mPendingId = View.NO_ID;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ControlToggleView) {
                ((ControlToggleView) child).setChecked(child.getId() == id);
            }
        }
    }

    public interface BeforeControlToggleViewChangeListener {
        void controlToggleViewGroupCheckedChanged(ControlToggleViewGroup controlToggleViewGroup, int checkedId);
    }
}
