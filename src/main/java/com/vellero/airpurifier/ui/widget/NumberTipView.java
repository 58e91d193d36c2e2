/*
 * Compound view showing an icon beside a line of text: the annotations name its layout and two
 * child views, getAttrs hands over the styleable set, and initAttr applies each styled value to
 * those children. setContent replaces the text afterwards from a string or a resource id.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;

@IqeggALayout(R.layout.view_numbertip)
public class NumberTipView extends BaseCustomCompositeView {

    @IqeggAView(R.id.iv_numbertip_icon)
    private ImageView mIconIv;
    @IqeggAView(R.id.tv_numbertip_content)
    private TextView mContentTv;

    public NumberTipView(Context context) {
        this(context, null);
    }

    public NumberTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] getAttrs() {
        return R.styleable.NumberTipView;
    }

    @Override
    public void initAttr(int attr, TypedArray typedArray) {
        // Index 0 sets the icon, falling back to R.drawable.one_blue when it holds no resource,
        // and index 1 sets the text; other indices are ignored.
        switch (attr) {
            case 0:
                mIconIv.setImageResource(typedArray.getResourceId(attr, R.drawable.one_blue));
                break;
            case 1:
                mContentTv.setText(typedArray.getString(attr));
                break;
        }
    }

    public void setContent(CharSequence content) {
        mContentTv.setText(content);
    }

    public void setContent(int resId) {
        mContentTv.setText(resId);
    }
}
