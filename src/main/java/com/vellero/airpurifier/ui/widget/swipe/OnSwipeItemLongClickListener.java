/*
 * Callback for a long press on a swipe list item, given the pressed view and its position.
 */
package com.vellero.airpurifier.ui.widget.swipe;

import android.view.View;

public interface OnSwipeItemLongClickListener {
    /**
     * 长按item触发
     */
    boolean onItemLongClick(View view,int position);

}
