/*
 * Stand-in for com.wlqq.swipemenulistview (not served): a ListView that asks for a refresh when it
 * is pulled down at its top and for more rows when it is scrolled to its end.
 */
package com.wlqq.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** How far, in dp, the list must be pulled down at its top to refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private HeaderRefreshListener mHeaderRefreshListener;
    private FooterRefreshListener mFooterRefreshListener;
    private boolean mHeaderRefreshing;
    private float mDownY = -1;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    startFooterRefresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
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
                mDownY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (mDownY >= 0 && atTop() && ev.getY() - mDownY > pull) {
                    startHeaderRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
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

    private void startFooterRefresh() {
        if (mFooterRefreshListener != null) {
            mFooterRefreshListener.onRefresh();
        }
    }
}
