/*
 * Stand-in for com.wlqq.swipemenulistview (not served): a ListView that asks for a refresh when it
 * is pulled down at its top and for more rows when it is pulled up at its end.
 */
package com.wlqq.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** How far, in dp, the list must be pulled at its top or end to refresh or load more. */
    private static final int PULL_DISTANCE_DP = 60;

    private HeaderRefreshListener mHeaderRefreshListener;
    private FooterRefreshListener mFooterRefreshListener;
    private boolean mHeaderRefreshing;
    private float mDownY;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
        mHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(FooterRefreshListener listener) {
        mFooterRefreshListener = listener;
    }

    /** Ends the refresh started by a pull-down, so the next pull starts another. */
    public void cancelHeaderRefresh() {
        mHeaderRefreshing = false;
    }

    /** Loading more shows no indicator here, so there is nothing to end. */
    public void cancelFooterRefresh() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (atTop() && ev.getY() - mDownY > pull) {
                    startHeaderRefresh();
                } else if (atEnd() && mDownY - ev.getY() > pull && mFooterRefreshListener != null) {
                    mFooterRefreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atEnd() {
        int last = getChildCount() - 1;
        return getLastVisiblePosition() == getCount() - 1 && (last < 0 || getChildAt(last).getBottom() <= getHeight());
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void startHeaderRefresh() {
        if (!mHeaderRefreshing && mHeaderRefreshListener != null) {
            mHeaderRefreshing = true;
            mHeaderRefreshListener.onRefresh();
        }
    }
}
