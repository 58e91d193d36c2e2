/*
 * Identical to ItemDivider; it only gives the order list its own type.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;

/**
 * 订单列表的分割线: the list's plain item divider.
 */
public class OrderDivider extends ItemDivider {

    public OrderDivider(Context context) {
        super(context);
    }
}
