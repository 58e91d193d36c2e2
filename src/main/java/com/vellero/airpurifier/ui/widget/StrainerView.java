/*
 * A filter gauge drawn over a fixed background. It shows the remaining level as a coloured fill
 * that turns red at 5 or below and is blue above that.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellero.airpurifier.R;

/**
 * @describe 滤网
 */
public class StrainerView extends ImageView {

    public StrainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundResource(R.drawable.strainer_bg);
    }

    /**
     * 设置滤网的数据
     *
     * @param value 范围是0～100
     */
    public void setData(int value) {
        if (value >= 0 && value <= 100) {
            Drawable drawable = null;
            if(value <= 5) {
                drawable = getContext().getResources().getDrawable(R.drawable.strainer_red);
            } else {
                drawable = getContext().getResources().getDrawable(R.drawable.strainer_blue);
            }

            // The top inset grows as the value falls. With an intrinsic height of 200 and a value
            // of 30, top = 200 * 70 / 100 = 140. A value of 100 gives 0, and 0 gives the full
            // height. Integer division truncates.
            int top = drawable.getIntrinsicHeight() * (100 - value) / 100;


            InsetDrawable mCurrentLevelDrawable = new InsetDrawable(drawable, 0, top, 0, 0);
            setImageDrawable(mCurrentLevelDrawable);
        } else {
            throw new RuntimeException("value must be between 0 to 100");
        }
    }
}
