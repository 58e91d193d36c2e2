/*
 * Shows day, week and month detail data as three ViewPager pages under a fixed tab indicator.
 * processLogic, called from the base class's onCreate, attaches the adapter, loads the tab titles
 * and binds the indicator to the pager.
 */
package com.vellero.airpurifier.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.fragment.DetailDataFragment;
import com.vellero.airpurifier.ui.fragment.DetailDayDataFragment;
import com.vellero.airpurifier.ui.fragment.DetailMonthDataFragment;
import com.vellero.airpurifier.ui.fragment.DetailWeekDataFragment;

@IqeggALayout(R.layout.activity_detaildata)
public class DetailDataActivity extends BaseActivity {

	@IqeggAView(R.id.bgaiv_detaildata_indicator)
	private BGAFixedIndicator mIndicatorBgaiv;
	@IqeggAView(R.id.vp_detaildata_pager)
	private ViewPager mPagerVp;

	private String[] mTitles;
	/**
	 * Array order sets page order, so the titles array must list its entries in the same order
	 * with at least three of them.
	 */
	private DetailDataFragment[] mDetailDataFragments = {
			new DetailDayDataFragment(), new DetailWeekDataFragment(),
			new DetailMonthDataFragment() };

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mPagerVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// getPageTitle reads mTitles, so it is loaded before initData binds the indicator to the
		// pager.
		mTitles = getResources().getStringArray(R.array.tab_detaildata_titles);
		mIndicatorBgaiv.initData(1, mPagerVp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar back button is handled; it closes this screen.
		case R.id.custom_titlebar_iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mDetailDataFragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			// The same fragment instance is returned each time for a position, since the array is
			// built once per activity.
			return mDetailDataFragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	}
}
