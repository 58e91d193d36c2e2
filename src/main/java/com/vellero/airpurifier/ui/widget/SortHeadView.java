/*
 * A header for the ranking screen, built from its own layout. It shows the current device's
 * ranking, its name and when the ranking was last updated. The views are looked up once in the
 * constructor, so every setter can use them.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellero.airpurifier.R;

import org.apache.commons.lang.StringUtils;

public class SortHeadView extends RelativeLayout {

    private ImageView mHeaderImgView;
    private TextView mSortTextView;
    private TextView mDevNameTextView;
    private TextView mSortUpdateTimeTextView;

    private Context mContext;

    public SortHeadView(Context context) {
        super(context);
        this.mContext = context;
        inflate(context, R.layout.sort_head_view, this);
        initView();
    }

    private void initView() {
        mHeaderImgView = (ImageView) findViewById(R.id.sort_head_img);
        mSortTextView = (TextView) findViewById(R.id.sort_head_text);
        mDevNameTextView = (TextView) findViewById(R.id.sort_head_name);
        mSortUpdateTimeTextView = (TextView) findViewById(R.id.sort_head_update_time);
    }

    public void setSort(String sort) {
        mSortTextView.setText("第" + sort + "名");
    }

    public void setDevName(String devName) {
        // StringUtils.isEmpty is true for null or "". In that case the unknown string resource is
        // shown instead of a blank field.
        if (StringUtils.isEmpty(devName)) {
            mDevNameTextView.setText(R.string.unknown);
        } else {
            mDevNameTextView.setText(devName);
        }
    }

    public void setSortUpdateTime(String sortUpdateTime) {
        if (StringUtils.isEmpty(sortUpdateTime)) {
            mSortUpdateTimeTextView.setText(R.string.unknown);
        } else {
            // Non-empty times get a Chinese "update time：" prefix. An empty value shows the
            // unknown string without the prefix.
            mSortUpdateTimeTextView.setText("更新时间：" + sortUpdateTime);
        }
    }
}
