/*
 * A TextView with a triangle icon in its right compound-drawable slot that can be shown or hidden
 * without touching the other three slots.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellero.airpurifier.R;

/**
 * 右边带个小三角的textview
 */
public class TriangeTextView extends TextView {

    private Drawable mTriangeDrawable;

    public TriangeTextView(Context context) {
        this(context, null);
    }

    public TriangeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TriangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 2 is the right-hand slot (left, top, right, bottom). An icon set in XML is kept;
        // otherwise triangle_up is used.
        mTriangeDrawable = getCompoundDrawables()[2];

        if (mTriangeDrawable == null) {
            mTriangeDrawable = getResources().getDrawable(R.drawable.triangle_up);
        }

        // setCompoundDrawables draws with existing bounds, so they are set here once to the
        // intrinsic size.
        mTriangeDrawable.setBounds(0, 0, mTriangeDrawable.getIntrinsicWidth(), mTriangeDrawable.getIntrinsicHeight());
    }

    public void setTriangeIconVisible(boolean isVisible) {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], isVisible ? mTriangeDrawable : null, getCompoundDrawables()[3]);
    }
}
