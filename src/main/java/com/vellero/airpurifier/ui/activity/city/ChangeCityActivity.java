/*
 * Lets the user pick a city from a server-supplied list sorted by pinyin, with a letter sidebar
 * for jumping and a header label showing the first visible item's letter. processLogic wires up
 * the list, and onStart reloads the list each time the screen becomes visible; handleTopc then
 * gives every city an upper-case initial, the list is sorted and handed to the adapter. The
 * adapter maps letters to their first positions, which drives both section headers and sidebar
 * jumps. Tapping a city or the auto-located row sends it to the server with ApiClient.setCity and,
 * on success, returns it as RESULT_OK under EXTRA_CITY_NAME.
 */
package com.vellero.airpurifier.ui.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.CityListBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.widget.IndexView;
import com.vellero.airpurifier.ui.widget.ItemDivider;
import com.vellero.airpurifier.utils.CharacterParser;
import com.vellero.airpurifier.utils.PinyinComparator;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

@IqeggALayout(R.layout.activity_changecity)
public class ChangeCityActivity
        extends BaseActivity
        implements BGAOnItemChildClickListener {

    private static final String TAG = ChangeCityActivity.class.getSimpleName();

    @IqeggAView(R.id.rv_changecity_city)
    private RecyclerView mCityRv;
    @IqeggAView(R.id.tv_changecity_auto)
    private TextView mAutoTv;
    @IqeggAView(R.id.tv_changecity_dialog)
    private TextView mDialogTv;
    @IqeggAView(R.id.indexview)
    private IndexView mIndexView;
    @IqeggAView(R.id.tv_changecity_topc)
    private TextView mTopcTv;

    private CharacterParser mCharacterParser;
    private PinyinComparator mPinyinComparator;
    private SortAdapter mCityAdapter;

    /**
     * Null until the city list has loaded, so a tap on the auto row before then does nothing.
     */
    private CityListBean mCityListBean;
    /**
     * The same list object as mCityListBean.citylist, sorted in place and given to the adapter, so
     * an item-click position indexes the same order the user sees.
     */
    private List<CityListBean.TopcCity> mCitys;
    private LinearLayoutManager mLayoutManager;

    private String mCurrentCity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.tv_changecity_auto:
                if (mCityListBean != null) {
                    setCity(mCityListBean.auto);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // Shown in the auto row only until the server's auto-located city replaces it.
        mCurrentCity = getIntent().getStringExtra(CityInfoActivity.EXTRA_CITY_NAME);

        // 实例化汉字转拼音类
        mPinyinComparator = new PinyinComparator();
        mCharacterParser = CharacterParser.getInstance();

        mCityAdapter = new SortAdapter(mCityRv);
        mCityAdapter.setOnItemChildClickListener(this);
        mCityRv.addItemDecoration(new ItemDivider(this));
        mLayoutManager = new LinearLayoutManager(this);

        // 设置排列方向
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mCityRv.setLayoutManager(mLayoutManager);
        mCityRv.setAdapter(mCityAdapter);

        mAutoTv.setText(mCurrentCity);
        // The index view writes the letter being touched into this dialog TextView.
        mIndexView.setTipTv(mDialogTv);

    }

    @Override
    protected void setListener() {
        mIndexView.setOnChangedListener(new IndexView.OnChangedListener() {
            @Override
            public void onChanged(String s) {
                // The letter's char code is matched against the upper-cased first letter of each
                // topc; -1 means no city starts with it and the list stays put.
                int position = mCityAdapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    // 滚动到position位置（但停在屏幕哪个位置取决于布局管理器LayoutManager）
                    mLayoutManager.scrollToPosition(position);
                }


            }
        });

        mCityRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 获得第一个可见列表项索引
                if(mCityAdapter.getItemCount() > 0) {
                    int visibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    mTopcTv.setText(mCityAdapter.getItem(visibleItemPosition).topc);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }

    private void setCity(final String city) {

        // The result is set and the screen finished only after the server accepts the city; on
        // failure the screen stays open.
        ApiClient.setCity(city, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                Intent intent = new Intent();
                intent.putExtra(CityInfoActivity.EXTRA_CITY_NAME, city);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void loadData() {

        ApiClient.getCityList(new ApiResponseHandler<CityListBean>(this, true) {
            @Override
            public Type getType() {
                // The TypeToken gives Gson the full target type for parsing the response.
                return new TypeToken<CityListBean>() {}.getType();
            }

            @Override
            public void onSuccess(CityListBean content) {
                mCityListBean = content;
                mAutoTv.setText(mCityListBean.auto);

                //处理索引字母
                handleTopc();

                // Sorting before setDatas puts each letter's cities together, so
                // getPositionForSection's first match is the start of that group.
                Collections.sort(mCitys, mPinyinComparator);
                //刷新城市列表适配器
                mCityAdapter.setDatas(mCitys);

                mTopcTv.setVisibility(View.VISIBLE);
                mTopcTv.setText(mCityAdapter.getItem(0).topc);
            }
        });
    }

    public void handleTopc(){
        //处理首字母
        mCitys = mCityListBean.citylist;

        for(int i = 0, size = mCitys.size(); i < size; i++){
            CityListBean.TopcCity topcCity = mCitys.get(i);

            String pinyin = mCharacterParser.getSelling(topcCity.city);
            // The initial is the first character of getSelling's output, upper-cased; for example,
            // "beijing" gives "B".
            topcCity.topc = pinyin.substring(0, 1).toUpperCase();

            // These two city names get fixed letters whatever getSelling returns.
            if(topcCity.city.equals("重庆")){
                topcCity.topc = "C";
            } else if(topcCity.city.equals("泸州")) {
                topcCity.topc = "L";
            }
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        setCity(mCitys.get(position).city);
    }

    private static class SortAdapter
            extends BGARecyclerViewAdapter<CityListBean.TopcCity> {

        public SortAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_city);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
            viewHolderHelper.setItemChildClickListener(R.id.tv_item_city_name);
        }

        @Override
        public void fillData(BGAViewHolderHelper viewHolderHelper, int position, CityListBean.TopcCity model) {

            // A catalog header shows only on the first row of each letter. With topc A, A, B: row
            // 1 has section 'A', whose first position is 0, so its header is hidden; row 2's 'B'
            // first appears at 2, so its header shows.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolderHelper.setVisibility(R.id.tv_item_city_catalog, View.VISIBLE);
                viewHolderHelper.setText(R.id.tv_item_city_catalog, model.topc);
            } else {
                viewHolderHelper.setVisibility(R.id.tv_item_city_catalog, View.GONE);
            }
            viewHolderHelper.setText(R.id.tv_item_city_name, model.city);
        }

        /**
         * 返回列表项中对应字母索引
         *
         * @param position 指定列表项索引
         * @return 返回列表项中对应字母索引
         */
        public int getSectionForPosition(int position) {
            // Returns the first char of topc as an int without upper-casing; handleTopc already
            // upper-cased it.
            return mDatas.get(position).topc.charAt(0);
        }

        /**
         * 找到列表项中字母索引中列表中对应的索引项
         * 输入字母，返回字母在列表中的索引
         *
         * @param section 字母
         * @return 字母在列表中的索引
         */
        public int getPositionForSection(int section) {
            // Linear scan from the top, returning the first row whose upper-cased initial matches,
            // or -1 if none does.
            for (int i = 0; i < getItemCount(); i++) {
                String sortStr = mDatas.get(i).topc;
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }
    }
}
