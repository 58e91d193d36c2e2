package cn.bingoogolapple.loonrecyclerview;

import android.view.View;

/**
 * Long-press counterpart of OnItemClickListener; the boolean result goes back to the caller.
 */
public interface OnItemLongClickListener {
    /**
     * 在RecyclerView的item被长按时触发
     * @param view
     * @param position
     */
    public boolean onItemLongClick(View view, int position);
}
