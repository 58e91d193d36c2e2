package com.vellero.airpurifier.ui.widget.swipe;

import android.view.View;

/**
 * 类似AdapterView配置的OnItemClickListener的回调接口。
 */
public interface OnSwipeItemClickListener {
    /**
     * Item点击事件
     */
    void onItemClick(View view, int position);
}
