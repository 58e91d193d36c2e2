/*
 * Stand-in for com.wlqq.swipemenulistview (not served): a ListView that asks for a refresh when it
 * is pulled down at its top and for more rows when it is scrolled to its end.
 */
package com.wlqq.swipemenulistview;

public interface HeaderRefreshListener {

    void onRefresh();
}
