/*
 * Text view that draws a ring inside its bounds first and its text afterwards, so the text lies
 * over the ring.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆形文本: the text inside a ring drawn in the text colour.
 */
public class CircleTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(getCurrentTextColor());
        // The stroke straddles the circle, so the stroke width is subtracted before halving: in a
        // 100 by 80 view with a 4px stroke, the radius is 38 and the ring's outer edge touches the
        // short sides.
        float radius = (Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth()) / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        super.onDraw(canvas);
    }
}
