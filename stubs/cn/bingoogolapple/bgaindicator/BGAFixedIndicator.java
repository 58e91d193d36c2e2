/*
 * Stand-in for cn.bingoogolapple bga-indicator's BGAFixedIndicator (not served): a row of equal
 * tabs, one per page title of a ViewPager, that follows and switches the pager.
 */
package cn.bingoogolapple.bgaindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BGAFixedIndicator extends LinearLayout {

    private static final int SELECTED_BG = Color.rgb(57, 165, 255);
    private static final int UNSELECTED_BG = Color.WHITE;

    private ViewPager mViewPager;

    public BGAFixedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds the tabs from the pager adapter's page titles and shows page currentItem.
     */
    public void initData(int currentItem, ViewPager viewPager) {
        mViewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        viewPager.setCurrentItem(currentItem);
        select(currentItem);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? SELECTED_BG : UNSELECTED_BG);
            tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
        }
    }
}
