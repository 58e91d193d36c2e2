/*
 * Lets the user pick how many to buy on a screen whose views are bound through @IqeggALayout and
 * @IqeggAView, with fixed price and freight text set once in processLogic. The quantity lives only
 * in mNumber and is changed and shown by onClick, which also handles the back button and the
 * title-bar button that opens MyOrderActivity.
 */
package com.vellero.airpurifier.ui.activity.sieve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.utils.ToastUtil;

/**
 * 购买滤网/集尘盒
 */
@IqeggALayout(R.layout.activity_buysieve)
public class BuySieveActivity extends BaseActivity {
    private static final String TAG = BuySieveActivity.class.getSimpleName();

    @IqeggAView(R.id.tv_buysieve_number)
    private TextView mNumberTv;
    @IqeggAView(R.id.tv_buysieve_price)
    private TextView mPriceTv;
    @IqeggAView(R.id.tv_buysieve_freight)
    private TextView mFreightTv;

    /**
     * Quantity to buy, starting at 1; mNumberTv is only rewritten after a minus or plus tap.
     */
    private int mNumber = 1;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 控件初始化
        mPriceTv.setText("\u00a51984");
        mFreightTv.setText(getString(R.string.sieve_freight) + "100");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buysieve_sub:
                // Keeps the quantity at 1 or more: with mNumber at 1, a minus tap leaves both the
                // field and the text unchanged, while at 3 it drops to 2.
                if (mNumber > 1) {
                    mNumber--;
                    mNumberTv.setText(mNumber + "");
                }
                break;
            case R.id.btn_buysieve_plus:
                mNumber++;
                mNumberTv.setText(mNumber + "");
                break;
            case R.id.btn_buysieve_buy:
                // The buy button only shows a toast; no order is created and mNumber is not read.
                ToastUtil.makeText("立即购买");
                break;
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
        }
    }
}
