/*
 * Order details screen whose layout comes from its class annotation; the only click it handles is
 * the title bar's back control, which closes the screen.
 */
package com.vellero.airpurifier.ui.activity.sieve;

import android.view.View;

import annotation.IqeggALayout;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;

/**
 * 订单详情
 */
@IqeggALayout(R.layout.activity_orderdetail)
public class OrderDetailActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
        }
    }
}
