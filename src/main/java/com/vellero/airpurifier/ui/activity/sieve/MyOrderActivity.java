/*
 * Lists orders in a RecyclerView and opens OrderDetailActivity when a row's child button is
 * tapped. processLogic builds ten Order objects and sets this activity as the adapter's item-child
 * click listener. It then gives the RecyclerView a linear layout manager, an OrderDivider and the
 * adapter, and finally passes the list to the adapter. OrderAdapter fills each row's price text
 * and registers the one child button whose taps reach onItemChildClick.
 */
package com.vellero.airpurifier.ui.activity.sieve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Order;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.widget.OrderDivider;
import com.vellero.airpurifier.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@IqeggALayout(R.layout.activity_myorder)
public class MyOrderActivity extends BaseActivity implements BGAOnItemChildClickListener {
    private static final String TAG = MyOrderActivity.class.getSimpleName();

    @IqeggAView(R.id.rv_myorder_order)
    private RecyclerView mOrderRv;

    private OrderAdapter mOrderAdapter;
    /**
     * Held by the activity and passed to the adapter in processLogic.
     */
    private List<Order> mOrders;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mOrders = new ArrayList<>();
        // Each Order is built from its loop index, 0 through 9, so the list always holds ten
        // entries.
        for (int i = 0; i < 10; i++) {
            mOrders.add(new Order(i));
        }
        mOrderAdapter = new OrderAdapter(mOrderRv);
        mOrderAdapter.setOnItemChildClickListener(this);
        mOrderRv.setLayoutManager(new LinearLayoutManager(this));
        mOrderRv.addItemDecoration(new OrderDivider(this));
        mOrderRv.setAdapter(mOrderAdapter);
        // The data is handed over last, after the listener, layout manager, divider and adapter
        // are all set on the RecyclerView.
        mOrderAdapter.setDatas(mOrders);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Static, so it keeps no hidden reference to the activity. It gets its RecyclerView through
     * the constructor.
     */
    private static class OrderAdapter extends BGARecyclerViewAdapter<Order> {

        /**
         * 初始化适配器
         *
         * @param recyclerView
         */
        public OrderAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_order);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
            // Only this button is registered here, so taps elsewhere in a row do not reach
            // onItemChildClick.
            viewHolderHelper.setItemChildClickListener(R.id.btn_item_order_obligation);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Order model) {
            // mPrice is turned into text by string concatenation, and each bind also writes a log
            // line.
            viewHolderHelper.setText(R.id.tv_item_order_price, "" + model.mPrice);
            Logger.i(TAG, "填充订单数据");
        }

        @Override
        public int getItemCount() {
            // Adds nothing to the count from the base adapter.
            return super.getItemCount();
        }
    }
}
