package cn.bingoogolapple.loonrecyclerview;

import android.view.View;

/**
 * Callback for a tap on a RecyclerView item, given its view and position.
 */
public interface OnItemClickListener {
    /**
     * 在RecyclerView的item被点击时触发
     *
     * @param view
     * @param position
     */
    public void onItemClick(View view, int position);
}
