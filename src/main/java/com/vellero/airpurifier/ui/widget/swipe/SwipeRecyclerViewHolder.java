/*
 * Base row holder that finds its SwipeLayout by the subclass's id and wires the surface's click
 * and long-click to itself, turning them into item callbacks with the current adapter position.
 * The adapter writes position on each bind and passes it, with the model, to fillData.
 */
package com.vellero.airpurifier.ui.widget.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可侧滑item的ViewHolder: a tap or long press on the surface goes to the item listeners, a click on
 * any other view that uses this holder as its listener goes to onClickChild.
 */
public abstract class SwipeRecyclerViewHolder<M> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SwipeLayout.SwipeListener {
    protected OnSwipeItemClickListener mOnItemClickListener;
    protected OnSwipeItemLongClickListener mOnItemLongClickListener;
    protected SwipeLayout swipeLayout;
    /**
     * 绑定时的位置
     */
    protected int position;

    public SwipeRecyclerViewHolder(View itemView, OnSwipeItemClickListener onItemClickListener, OnSwipeItemLongClickListener onItemLongClickListener) {
        super(itemView);
        mOnItemClickListener = onItemClickListener;
        mOnItemLongClickListener = onItemLongClickListener;
        // getSwipeLayoutId is called from this constructor, before subclass fields are set, so it
        // must not rely on them.
        swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutId());
        swipeLayout.getSurfaceView().setOnClickListener(this);
        swipeLayout.getSurfaceView().setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == swipeLayout.getSurfaceView()) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition reflects adapter changes made since the last bind, unlike the
                // position field.
                mOnItemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        } else {
            onClickChild(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // With no listener the long press returns false and is not consumed.
        return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(itemView, getAdapterPosition());
    }

    protected void onClickChild(View v) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    public abstract int getSwipeLayoutId();

    public abstract void fillData(M model, int position);
}
