/*
 * The holder registers itself on its item view in the constructor, so no listeners are set
 * anywhere else, and each gesture looks up the item's position at the moment it happens.
 */
package cn.bingoogolapple.loonrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder whose whole item view reports clicks and long clicks, with the item's adapter
 * position, to the given listeners; subclasses bind one model in fillData.
 */
public abstract class LoonViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;

    public LoonViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
        super(itemView);
        mOnItemClickListener = onItemClickListener;
        mOnItemLongClickListener = onItemLongClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The position is read at click time, so it reflects moves since binding, and it is
            // RecyclerView.NO_POSITION while the item's removal still awaits layout.
            mOnItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Without a listener the long press is not consumed; with one, the listener's return value
        // decides.
        return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(view, getAdapterPosition());
    }

    /**
     * 填充item数据
     */
    public abstract void fillData(T model, int position);
}
