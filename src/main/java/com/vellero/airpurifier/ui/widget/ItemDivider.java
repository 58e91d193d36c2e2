/*
 * Item decoration that reserves a strip under each item and paints it, so the gap and the line
 * always match in height.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellero.airpurifier.utils.UIUtil;

/**
 * RecyclerView的item分割线: a 1dp grey line under every item.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mHeight;

    public ItemDivider(Context context) {
        mPaint = new Paint();
        mPaint.setColor(0xFFDDDDDD);
        // A value that truncates to 0 is raised to 1, so the line never disappears.
        mHeight = Math.max(1, (int) UIUtil.dp2px(context, 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets the strip.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts below the child's bottom margin, at the top of its reserved strip;
            // only children that are laid out are drawn.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
