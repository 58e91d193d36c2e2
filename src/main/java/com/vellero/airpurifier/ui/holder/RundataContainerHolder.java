/*
 * Shows the Report's purification amount as two HTML-formatted lines. The first line shows the
 * amount truncated to an int, and the second shows the amount divided by 25, rounded half-up.
 */
package com.vellero.airpurifier.ui.holder;

import android.text.Html;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Report;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;

import java.math.BigDecimal;

/**
 * @describe 运行数据容器
 */
@LoonLayout(R.layout.holder_rundata_container)
public class RundataContainerHolder extends BaseHolder<Report> {

    @LoonView(R.id.tv_rundata_container_top)
    private TextView mContainerTopTv;
    @LoonView(R.id.tv_rundata_container_bottom)
    private TextView mContainerBottomTv;

    @Override
    public void refreshView() {
        String amountTopStr;
        String amountBottomStr;
        // The int cast truncates, e.g. 137.9 becomes 137.
        amountTopStr = String.format(mApp.getString(R.string.rundata_amount_top), (int) mData.amount_purification);
        // Rounded half-up, e.g. 137.9 / 25 = 5.516 gives 6, and 62.5 / 25 = 2.5 gives 3.
        int amount = new BigDecimal(mData.amount_purification / 25f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        amountBottomStr = String.format(mApp.getString(R.string.rundata_amount_bottom), amount);

        // Html.fromHtml lets markup inside the format resources render as styled text.
        mContainerTopTv.setText(Html.fromHtml(amountTopStr));
        mContainerBottomTv.setText(Html.fromHtml(amountBottomStr));
    }
}
