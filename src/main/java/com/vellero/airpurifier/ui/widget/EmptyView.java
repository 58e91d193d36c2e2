/*
 * The tip view is made in the constructor but added only after inflation, so it ends up last among
 * the children. The two show methods swap visibility between the tip and every other child.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellero.airpurifier.R;

/**
 * 空数据视图: wraps the content it is given in XML and shows either that content or a "no data"
 * tip in its place.
 */
public class EmptyView extends FrameLayout {
    private TextView mEmptyTv;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyTv = new TextView(context);
        mEmptyTv.setText(R.string.emptyview_tip);
        mEmptyTv.setGravity(Gravity.CENTER);
        mEmptyTv.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view is inflated from XML, so an EmptyView built in
        // code never adds its tip.
        addView(mEmptyTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContentView() {
        setContentVisibility(VISIBLE);
        mEmptyTv.setVisibility(GONE);
    }

    public void showEmptyView() {
        setContentVisibility(GONE);
        mEmptyTv.setVisibility(VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child except the tip is toggled, including any child added later in code.
            if (child != mEmptyTv) {
                child.setVisibility(visibility);
            }
        }
    }
}
