/*
 * Adapts a list of models to swipeable rows and remembers which adapter positions are open, so
 * rows keep their open state when views are recycled. onBindViewHolder registers every bound
 * SwipeLayout in a shared set and gives each one a listener that writes open and close events into
 * the position set. The item methods read and change that set, and act on any bound layout that
 * shows the position. In Single mode an opening row clears the set and closes every other bound
 * layout.
 */
package com.vellero.airpurifier.ui.widget.swipe;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可侧滑item的RecyclerView适配器, which also keeps track of the open items (in Mode.Single opening
 * one closes the others).
 */
public abstract class SwipeRecyclerViewAdapter<M, VH extends SwipeRecyclerViewHolder> extends RecyclerView.Adapter<VH> implements SwipeItemManagerInterface {
    protected OnSwipeItemClickListener mOnItemClickListener;
    protected OnSwipeItemLongClickListener mOnItemLongClickListener;
    /**
     * Replaced, not copied, by setDatas; getItemCount and getItemMode read it directly.
     */
    protected List<M> mDatas = new ArrayList<>();

    private Mode mMode = Mode.Single;
    /**
     * Holds positions rather than views, so the state survives recycling; onBindViewHolder
     * restores a layout from it.
     */
    private Set<Integer> mOpenPositions = new HashSet<>();
    /**
     * Every layout ever bound and not yet taken out through removeShownLayouts; each carries an
     * ItemSwipeListener tag, which getPosition relies on.
     */
    private Set<SwipeLayout> mShownLayouts = new HashSet<>();

    public SwipeRecyclerViewAdapter(OnSwipeItemClickListener onItemClickListener, OnSwipeItemLongClickListener onItemLongClickListener) {
        mOnItemClickListener = onItemClickListener;
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setDatas(List<M> datas) {
        // A null list becomes empty, so getItemCount never has to check for null.
        mDatas = datas != null ? datas : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public M getItemMode(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.position = position;
        SwipeLayout swipeLayout = holder.swipeLayout;
        // The listener is added only once per layout. It reads the holder's position field, which
        // is rewritten above on every bind, so later events report the current position.
        if (swipeLayout.getTag() == null) {
            ItemSwipeListener itemSwipeListener = new ItemSwipeListener(holder);
            swipeLayout.setTag(itemSwipeListener);
            swipeLayout.addSwipeListener(itemSwipeListener);
        }
        mShownLayouts.add(swipeLayout);
        // A recycled layout may still show its last row's state, e.g. open from position 3 while
        // now bound to closed position 9, so it is moved to what the set records.
        if (swipeLayout.isOpen() != isOpen(position)) {
            swipeLayout.jumpTo(isOpen(position));
        }
        holder.fillData(getItemMode(position), position);
    }

    private int getPosition(SwipeLayout swipeLayout) {
        return ((ItemSwipeListener) swipeLayout.getTag()).mHolder.position;
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
        mOpenPositions.clear();
        for (SwipeLayout swipeLayout : mShownLayouts) {
            swipeLayout.close();
        }
    }

    @Override
    public void openItem(int position) {
        for (SwipeLayout swipeLayout : mShownLayouts) {
            if (getPosition(swipeLayout) == position) {
                swipeLayout.open();
                return;
            }
        }
        // Reached only when no bound layout shows the position, so no listener will record it; the
        // set is updated here instead.
        if (mMode == Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (SwipeLayout swipeLayout : mShownLayouts) {
            if (getPosition(swipeLayout) == position) {
                swipeLayout.close();
            }
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout skippedItem) {
        for (SwipeLayout swipeLayout : new ArrayList<>(mShownLayouts)) {
            if (swipeLayout != skippedItem) {
                swipeLayout.close();
            }
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> openLayouts = new ArrayList<>();
        for (SwipeLayout swipeLayout : mShownLayouts) {
            if (swipeLayout.isOpen()) {
                openLayouts.add(swipeLayout);
            }
        }
        return openLayouts;
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    /**
     * Keeps the open positions in step with a layout's state, under the position its holder is
     * bound to.
     */
    private class ItemSwipeListener implements SwipeLayout.SwipeListener {
        private SwipeRecyclerViewHolder mHolder;

        ItemSwipeListener(SwipeRecyclerViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Mode.Single) {
                mOpenPositions.clear();
                closeAllExcept(layout);
            }
            mOpenPositions.add(mHolder.position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(mHolder.position);
        }
    }
}
