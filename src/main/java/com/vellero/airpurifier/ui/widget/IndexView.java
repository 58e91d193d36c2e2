/*
 * Vertical letter bar that divides its height into 26 equal rows, draws the chosen row highlighted
 * and turns touches into letter changes; mChoose links the touch handling to the drawing.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: A to Z from top to bottom. Touching a letter reports it and shows it in the tip view
 * until the finger lifts.
 */
public class IndexView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChangedListener mOnChangedListener;
    private TextView mTipTv;
    /**
     * A value of -1 means no letter is chosen, so no row is highlighted.
     */
    private int mChoose = -1;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTipTv(TextView tipTv) {
        mTipTv = tipTv;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mOnChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        // The text fills 80% of a row or of the width, whichever is smaller: at 520px high and
        // 30px wide, rows are 20px and the text is 16px.
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(57, 165, 255) : Color.DKGRAY);
            // The baseline sits 80% of the way down its row, so with 20px rows the letter C is
            // drawn at y 56.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.8f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch y maps to a row: y 130 in a 520px bar gives 6.5, truncated to 6, which is G. The
        // clamp keeps drags above or below the bar on A or Z.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTipTv != null) {
                    mTipTv.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Moving within one row reports nothing more.
                if (index != mChoose) {
                    mChoose = index;
                    if (mTipTv != null) {
                        mTipTv.setText(LETTERS[index]);
                        mTipTv.setVisibility(View.VISIBLE);
                    }
                    if (mOnChangedListener != null) {
                        mOnChangedListener.onChanged(LETTERS[index]);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public interface OnChangedListener {
        /**
         * @param letter 选中的字母
         */
        void onChanged(String letter);
    }
}
