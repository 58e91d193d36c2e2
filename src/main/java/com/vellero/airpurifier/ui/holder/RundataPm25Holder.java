/*
 * Shows the Report's avpm25 and pm25pm values as plain text in two labels.
 */
package com.vellero.airpurifier.ui.holder;

import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Report;
import com.vellero.loon.LoonLayout;
import com.vellero.loon.LoonView;

@LoonLayout(R.layout.holder_rundata_pm25)
public class RundataPm25Holder extends BaseHolder<Report> {

    @LoonView(R.id.tv_rundata_avpm25)
    private TextView mAvpm25Tv;
    @LoonView(R.id.tv_rundata_pm25_surpass)
    private TextView mSurpassTv;


    @Override
    public void refreshView() {
        // String concatenation converts each field to text before it is passed to setText.
        mAvpm25Tv.setText("" + mData.avpm25);
        mSurpassTv.setText("" + mData.pm25pm);
    }
}
