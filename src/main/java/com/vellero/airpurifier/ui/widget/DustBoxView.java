/*
 * Image view that shows a fill level from 0 to 100 by clipping a red or blue drawable over a fixed
 * background.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellero.airpurifier.R;

public class DustBoxView extends ImageView {
    private static final int MAX_PROGRESS = 10000;

    public DustBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DustBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.dustbox_bg);
    }

    public void setData(int data) {
        // Values outside 0 to 100 throw instead of being clamped.
        if (data < 0 || data > 100) {
            throw new RuntimeException("value must be between 0 to 100");
        }
        // 小于等于5时显示红色
        if (data <= 5) {
            setImageResource(R.drawable.clip_dustbox_red);
        } else {
            setImageResource(R.drawable.clip_dustbox_blue);
        }

        ClipDrawable clipDrawable = (ClipDrawable) getDrawable();
        // Integer arithmetic on a ClipDrawable level, whose full range is 0 to 10000. For example,
        // 50 gives 21000000 / 5700 = 3684, and 100 gives 7368, so the drawable is never fully
        // shown.
        clipDrawable.setLevel(data * MAX_PROGRESS * 42 / 5700);
    }
}
