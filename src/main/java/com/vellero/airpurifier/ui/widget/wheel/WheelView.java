/*
 * Custom view that draws adapter-supplied TextViews itself instead of adding them as children:
 * each row is measured to the full width and the shared item height, then drawn on the canvas at
 * its offset. The item height comes from item 0, is cached, and sets both the measured height and
 * every drag step. Touch moves accumulate in mScrollOffset, which moves mCurrentItem whenever it
 * passes half a row.
 */
package com.vellero.airpurifier.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vellero.airpurifier.ui.widget.wheel.adapters.WheelViewAdapter;

/**
 * 滚轮选择控件: shows the adapter's items in a column with the current item in the middle, between
 * two lines. Dragging up or down moves the current item one row per item height.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int LINE_COLOR = 0xFF1976D2;

    private WheelViewAdapter mWheelViewAdapter;
    /**
     * Row views by position, made once by the adapter and kept until a new adapter is set; a null
     * view is not stored, so it is requested again next time.
     */
    private final SparseArray<TextView> mItemViews = new SparseArray<>();
    private int mCurrentItem;
    private int mItemHeight;
    /**
     * Drag distance not yet turned into whole rows; the items are drawn shifted by it.
     */
    private float mScrollOffset;
    private float mLastY;
    private Paint mLinePaint;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint = new Paint();
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(2);
    }

    public void setWheelViewAdapter(WheelViewAdapter wheelViewAdapter) {
        mWheelViewAdapter = wheelViewAdapter;
        mItemViews.clear();
        // The cached views and height belong to the old adapter; requestLayout is needed because
        // the measured height depends on the item height.
        mItemHeight = 0;
        mCurrentItem = 0;
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * An index out of the adapter's range is moved to the nearest item.
     */
    public void setCurrentItem(int index) {
        int count = getItemCount();
        // With no items the call is ignored and the old index stays.
        if (count == 0) {
            return;
        }
        // E.g. with 10 items, 12 becomes 9 and -1 becomes 0.
        mCurrentItem = Math.max(0, Math.min(index, count - 1));
        mScrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private int getItemCount() {
        return mWheelViewAdapter == null ? 0 : mWheelViewAdapter.getItemCount();
    }

    private int getItemHeight() {
        // Measured once, unconstrained, from item 0, and every row is assumed to be that tall.
        // With no items it stays 0 and is tried again on the next call.
        if (mItemHeight == 0 && getItemCount() > 0) {
            TextView itemView = getItemView(0);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            itemView.measure(unspecified, unspecified);
            mItemHeight = itemView.getMeasuredHeight();
        }
        return mItemHeight;
    }

    private TextView getItemView(int position) {
        TextView itemView = mItemViews.get(position);
        if (itemView == null) {
            itemView = mWheelViewAdapter.getView(position, null);
            if (itemView != null) {
                mItemViews.put(position, itemView);
            }
        }
        return itemView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding, e.g. 40 px rows and no padding give 200 px; the parent's spec
        // may still limit it through resolveSize.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        int width = getWidth();
        float centerTop = (getHeight() - itemHeight) / 2f;
        // Three rows on each side, one more than the two visible, so rows shifted by up to half a
        // row still fill the edges.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = mCurrentItem + i;
            if (position < 0 || position >= getItemCount()) {
                continue;
            }
            TextView itemView = getItemView(position);
            if (itemView == null) {
                continue;
            }
            itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            itemView.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, centerTop + i * itemHeight + mScrollOffset);
            itemView.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down brings the previous items into the middle, dragging up the next ones.
                while (mScrollOffset > itemHeight / 2f && mCurrentItem > 0) {
                    // E.g. with 40 px rows an offset of 25 passes 20, so the wheel moves back one
                    // item and the offset becomes -15, keeping the rows where the finger put them.
                    mCurrentItem--;
                    mScrollOffset -= itemHeight;
                }
                while (mScrollOffset < -itemHeight / 2f && mCurrentItem < getItemCount() - 1) {
                    mCurrentItem++;
                    mScrollOffset += itemHeight;
                }
                // At the first or last item the loops stop, so the offset is held to half a row
                // either way, e.g. ±20 px.
                mScrollOffset = Math.max(-itemHeight / 2f, Math.min(mScrollOffset, itemHeight / 2f));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here; with no items the
        // method returns false above, so touches pass on.
        return true;
    }
}
