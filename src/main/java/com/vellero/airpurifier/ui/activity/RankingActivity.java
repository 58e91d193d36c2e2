/*
 * Shows a paged ranking list for one city: a header view with the device's own rank, name and
 * update time sits above a list of devices. The city comes from the launch intent or, later, from
 * an OK activity result. Either way, refreshListView asks for page 1 and replaces the list, while
 * a pull on the list footer asks for the next page and appends it. mCurrentPage and mTotalPage are
 * shared between the request callbacks and these two entry points. Every request is keyed by the
 * stored device id and the current city.
 */
package com.vellero.airpurifier.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.SortDeviceContent;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.widget.SortAdapter;
import com.vellero.airpurifier.ui.widget.SortHeadView;
import com.vellero.airpurifier.utils.SPUtil;
import com.jallevik.JalleVikActivity;
import com.wlqq.swipemenulistview.FooterRefreshListener;
import com.wlqq.swipemenulistview.HeaderRefreshListener;
import com.wlqq.swipemenulistview.SwipeMenuListView;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class RankingActivity extends Activity implements View.OnClickListener {
    /**
     * Key under which an activity result carries the newly chosen city; the launch intent uses
     * CURRENT_CITY_NAME instead.
     */
    public static final String EXTRA_CITY_NAME = "EXTRA_CITY_NAME";
    /**
     * Intent extra key written by actionStart and read back in onCreate.
     */
    private static String CURRENT_CITY_NAME = "get_city_name";
    private ImageView mBackImg;
    private View mCityChangeTv;
    private SwipeMenuListView mListView;
    private TextView mTitleText;
    private SortAdapter sortAdapter;
    private SortHeadView mSortHeadView;
    /**
     * City sent with each request and shown at the start of the title; only an OK activity result
     * replaces it.
     */
    private String mCurrentCity = "";
    /**
     * Last page accepted into the list; every refresh sets it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Page count taken from the latest refresh; load-more never changes it.
     */
    private int mTotalPage = 0;

    /**
     * 启动Activity
     *
     * @param activity
     * @param cityName
     */
    public static void actionStart(Activity activity, String cityName) {
        Intent intent = new Intent(activity, RankingActivity.class);
        intent.putExtra(CURRENT_CITY_NAME, cityName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView runs, because initView puts the city into the title.
        mCurrentCity = getIntent().getStringExtra(CURRENT_CITY_NAME);
        setContentView(R.layout.activity_ranking);
        // Created before initView, which attaches it to the list.
        sortAdapter = new SortAdapter(this);
        initView();
        // The first load runs as a refresh, so page 1 fills the list and mTotalPage gets its
        // value.
        refreshListView();
    }

    private void initView() {
        mTitleText = (TextView) findViewById(R.id.custom_titlebar_tv_name);
        mListView = (SwipeMenuListView) findViewById(R.id.store_list);
        mBackImg = (ImageView) findViewById(R.id.custom_titlebar_iv_back);
        mCityChangeTv = findViewById(R.id.custom_titlebar_tv_function);
        mBackImg.setOnClickListener(this);
        mCityChangeTv.setOnClickListener(this);
        // A footer pull asks for the next page, and a header pull reloads from page 1.
        mListView.setOnFooterRefreshListener(new FooterRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreListView();
            }
        });
        mListView.setOnHeaderRefreshListener(new HeaderRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListView();
            }
        });
        // The rank header sits above the rows and is filled by resetViewData.
        mSortHeadView = new SortHeadView(this);
        mListView.addHeaderView(mSortHeadView);
        mListView.setAdapter(sortAdapter);
        // The title is the city followed by a fixed string resource.
        mTitleText.setText(mCurrentCity + getString(R.string.klimatronic));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled result keeps the current city and list.
        if(resultCode == RESULT_OK){
            // The new city replaces the old one, so the refresh below and every later page request
            // use it.
            mCurrentCity =data.getStringExtra(EXTRA_CITY_NAME);
            mTitleText.setText(mCurrentCity + getString(R.string.klimatronic));
            refreshListView();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the function button opens JalleVikActivity.
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                Intent intent = new Intent (this, JalleVikActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void refreshListView() {
        // This is set before the request, so a load-more started while this refresh is pending
        // asks for page 2.
        mCurrentPage = 1;
        getSortListData(mCurrentPage, false);
    }

    public void loadMoreListView() {
        // 总页数大于等于当前页数+1，才能加载更多
        if (mCurrentPage + 1 <= mTotalPage) {
            // On page 2 of 3, page 3 is requested. On page 3, 4 > 3 so nothing loads. Because
            // mTotalPage starts at 0, load-more does nothing until a first page has arrived. The
            // page number advances when that page arrives, so a failed one is asked for again.
            getSortListData(mCurrentPage + 1, true);
        }
    }

    /**
     * Refresh path: stores the total page count, fills the header from result.self and the update
     * time, and replaces all rows.
     */
    private void resetViewData(SortDeviceContent result) {
        mTotalPage = result.total_page;
        // The rank is a number, turned into text for the header.
        mSortHeadView.setSort(String.valueOf(result.self.sort));
        mSortHeadView.setDevName(result.self.devname);
        mSortHeadView.setSortUpdateTime(result.update_time);
        sortAdapter.setDevList(result.list);
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * Load-more path: appends rows and leaves the header and mTotalPage as they were.
     */
    private void updateViewData(SortDeviceContent result) {
        sortAdapter.addDevList(result.list);
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * 获得排名信息
     *
     * @param page
     * @param isLoadMore
     */
    public void getSortListData(final int page , final boolean isLoadMore) {
        // The second handler argument is true for a refresh and false for load-more. page and
        // isLoadMore are final so that the callbacks below can read them.
        ApiClient.getSortPm25List(SPUtil.getDevid(), mCurrentCity, page,
                 new ApiResponseHandler<SortDeviceContent>(this, !isLoadMore) {
                    @Override
                    public Type getType() {
                        // Tells the handler which type to parse the response into.
                        return new TypeToken<SortDeviceContent>() {}.getType();
                    }

                    @Override
                    public void onSuccess(SortDeviceContent result) {
                        // isLoadMore decides whether the list is replaced or appended, and which
                        // refresh indicator to stop. A page that no longer follows the list (a
                        // refresh came in between) is dropped.
                        if (isLoadMore) {
                            if (page == mCurrentPage + 1) {
                                mCurrentPage = page;
                                updateViewData(result);
                            }
                            mListView.cancelFooterRefresh();
                        } else {
                            mCurrentPage = page;
                            resetViewData(result);
                            mListView.cancelHeaderRefresh();
                        }
                    }

                    // Stops the indicator that belongs to this kind of request, whatever the
                    // outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isLoadMore) {
                            mListView.cancelFooterRefresh();
                        }else{
                            mListView.cancelHeaderRefresh();
                        }
                    }

                    // Runs the handler's own failure handling first, then stops the matching
                    // indicator.
                    @Override
                    public void onFailure (int statusCode, Header[] headers, byte[] responseBytes,
                    Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBytes, throwable);
                        if (isLoadMore) {
                            mListView.cancelFooterRefresh();
                        }else{
                            mListView.cancelHeaderRefresh();
                        }
                    }
                });
    }
}
