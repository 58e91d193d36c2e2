/*
 * Shows air-quality readings for one city. The city name arrives as an intent extra, and data is
 * fetched again on every onResume, after which fillData writes either the readings or "unknown"
 * placeholders into the views. The title-bar function button opens ChangeCityActivity for a
 * result, and a RESULT_OK reply replaces mCurrentCity so that the following onResume loads the
 * chosen city. Tapping a reading opens one explanation popup that is built on first use and reused
 * afterwards. Its title and body come from a two-element string array rendered as HTML.
 */
package com.vellero.airpurifier.ui.activity.city;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.CityEnvInfo;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.activity.RankingActivity;
import com.vellero.airpurifier.ui.widget.CircleTextView;
import com.vellero.airpurifier.ui.widget.EggTitleBar;
import com.vellero.airpurifier.utils.BgColorUtils;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.ToastUtil;
import com.vellero.airpurifier.utils.UIUtil;

import java.lang.reflect.Type;

@IqeggALayout(R.layout.activity_cityinfo)
public class CityInfoActivity extends BaseActivity {

    /**
     * Declared but not read anywhere in this class.
     */
    private static final String TAG = CityInfoActivity.class.getSimpleName();
    /** 城市名 */
    public static final String EXTRA_CITY_NAME = "EXTRA_CITY_NAME";

    @IqeggAView(R.id.titleBar)
    private EggTitleBar mTitleBar;

    /** 空气质量 */
    @IqeggAView(R.id.tv_cityinfo_quality)
    private TextView mQualityTv;
    /** PM2.5 */
    @IqeggAView(R.id.tv_cityinfo_pm25)
    private TextView mPm25Tv;
    /** 城市排名 */
    @IqeggAView(R.id.ctv_cityinfo_sort)
    private TextView mSortTv;
    /** CO */
    @IqeggAView(R.id.tv_cityinfo_co)
    private TextView mCoTv;
    /** SO2 */
    @IqeggAView(R.id.tv_cityinfo_so2)
    private TextView mSo2Tv;
    /** PM10 */
    @IqeggAView(R.id.tv_cityinfo_pm10)
    private TextView mPm10Tv;
    /** O3 */
    @IqeggAView(R.id.tv_cityinfo_o3)
    private TextView mO3Tv;
    /** NO2 */
    @IqeggAView(R.id.tv_cityinfo_no2)
    private TextView mNo2Tv;
    /** 更新时间 */
    @IqeggAView(R.id.tv_cityinfo_updatetime)
    private TextView mUpdatetimeTv;
    /** 户外锻炼 */
    @IqeggAView(R.id.tv_cityinfo_outdoor_exercise)
    private TextView mOutdoorExerciseTv;
    /** AQI */
    @IqeggAView(R.id.ctv_cityinfo_aqi)
    private CircleTextView mAqiCtv;
    /** 佩戴口罩 */
    @IqeggAView(R.id.tv_cityinfo_mask)
    private TextView mMaskTv;
    /** 开门窗 */
    @IqeggAView(R.id.tv_cityinfo_lation_windows)
    private TextView mLationWindowsTv;
    /** 开启净化器 */
    @IqeggAView(R.id.tv_cityinfo_airpurifier)
    private TextView mAirpurifierTv;

    /** 主区域容器 */
    @IqeggAView(R.id.rl_cityinfo_topcontainer)
    private RelativeLayout mTopContainer;

    /** PW - explain */
    private PopupWindow mExplainPw;
    /** PW - explain - rootview */
    private View mExplainRootView;
    /** PW - explain - 标题 */
    private TextView mExplainTitleTv;
    /** PW - explain - 内容ScrollView */
    private ScrollView mExplainContentSv;
    /** PW - explain - 内容 */
    private TextView mExplainContentTv;

    /** 当前城市 */
    private String mCurrentCity;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Initial city only; onActivityResult may overwrite it, and loadData and fillData always
        // read this field rather than the intent.
        mCurrentCity = getIntent().getStringExtra(EXTRA_CITY_NAME);
        // Only the PM2.5 value uses this face; createFromAsset throws if the asset cannot be
        // found, so the file name must match the asset exactly.
        Typeface tf = Typeface.createFromAsset(getAssets(), "HELVETICANEUELTPRO-ULTLT.OTF");
        mPm25Tv.setTypeface(tf);
    }

    @Override
    public void onClick(View v) {
        // The ll_ ids have no injected field in this class; those rows are matched here by id
        // alone, and each opens the popup with its own explanation array.
        switch (v.getId()) {
            /* 自定义标题 */
            case R.id.custom_titlebar_tv_function:
                Intent intent = new Intent(this, ChangeCityActivity.class);
                // Request code 0 is not checked in onActivityResult, which only looks at
                // resultCode and the EXTRA_CITY_NAME extra of the reply.
                startActivityForResult(intent, 0);
                break;

            case R.id.custom_titlebar_iv_back:
                finish();
                break;

            case R.id.ctv_cityinfo_sort:
                // Passes the city currently shown, which may differ from the one in the launching
                // intent after a city change.
                RankingActivity.actionStart(this, mCurrentCity);
                break;

            case R.id.tv_cityinfo_pm25:
                showExplainPw(getResources().getStringArray(R.array.explain_pm25));
                break;

            case R.id.ctv_cityinfo_aqi:
                showExplainPw(getResources().getStringArray(R.array.explain_aqi));
                break;

            case R.id.ll_cityinfo_no2:
                showExplainPw(getResources().getStringArray(R.array.explain_no2));
                break;
            case R.id.ll_cityinfo_co:
                showExplainPw(getResources().getStringArray(R.array.explain_co));
                break;
            case R.id.ll_cityinfo_so2:
                showExplainPw(getResources().getStringArray(R.array.explain_so2));
                break;
            case R.id.ll_cityinfo_pm10:
                showExplainPw(getResources().getStringArray(R.array.explain_pm10));
                break;
            case R.id.ll_cityinfo_o3:
                showExplainPw(getResources().getStringArray(R.array.explain_o3));
                break;
            case R.id.iv_explain_close:
                closeExplainPw();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result keeps the previous city, so the reload in onResume fetches
        // the same one again.
        if (resultCode == RESULT_OK) {
            mCurrentCity = data.getStringExtra(EXTRA_CITY_NAME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched each time the activity comes to the front, so returning from another
        // screen shows fresh readings, and after onActivityResult, those of the city chosen there.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The request is keyed by the device id stored through SPUtil plus the current city;
        // getType hands the handler the Gson type used to parse the body into CityEnvInfo.
        ApiClient.getCityEnvData(SPUtil.getDevid(), mCurrentCity, new ApiResponseHandler<CityEnvInfo>(this, true) {
            @Override
            public Type getType() {
                return new TypeToken<CityEnvInfo>() {
                }.getType();
            }

            @Override
            public void onSuccess(CityEnvInfo content) {
                // An empty success body is treated like missing data: the toast names the city and
                // the screen falls back to the placeholder branch of fillData.
                if (content == null) {
                    ToastUtil.makeText(mCurrentCity + getString(R.string.airpurifier_quality_unknown));
                    fillData(null);
                } else {
                    fillData(content);
                }
            }
        });
    }

    /**
     * 填充数据
     */
    public void fillData(CityEnvInfo cityEnvInfo) {
        // The title is set in both branches, so it follows a city change even when no readings
        // arrive.
        mTitleBar.setTitleName(mCurrentCity + getString(R.string.klimatronic));
        if (cityEnvInfo != null) {
            // Background colour and the quality tip are chosen from pm25, while the four advice
            // tips below are chosen from AQI.
            mTopContainer.setBackgroundResource(BgColorUtils.getMainBgResId(false, cityEnvInfo.pm25));
            // Two-line label for the circle view, e.g. AQI 85 becomes "  AQI  \n85"; the spaces
            // pad the label inside the circle.
            mAqiCtv.setText("  AQI" + "  \n" + cityEnvInfo.AQI);
            mQualityTv.setText(getString(R.string.airpurifier_quality) + BgColorUtils.getQualityTip(cityEnvInfo.pm25));
            // Appending "" forces the CharSequence overload of setText, so a numeric value is
            // shown as text and is never looked up as a resource id.
            mPm25Tv.setText(cityEnvInfo.pm25 + "");
            mCoTv.setText(cityEnvInfo.co);
            mSo2Tv.setText(cityEnvInfo.so2);
            mPm10Tv.setText(cityEnvInfo.pm10);
            mO3Tv.setText(cityEnvInfo.o3);
            mNo2Tv.setText(cityEnvInfo.no2);
            mOutdoorExerciseTv.setText(BgColorUtils.getOutdoorExerciseTip(cityEnvInfo.AQI));
            mMaskTv.setText(BgColorUtils.getMaskTip(cityEnvInfo.AQI));
            mLationWindowsTv.setText(BgColorUtils.getLationWindowsTip(cityEnvInfo.AQI));
            mAirpurifierTv.setText(BgColorUtils.getAirpurifierTip(cityEnvInfo.AQI));
            mUpdatetimeTv.setText(cityEnvInfo.addtime);
            // Same two-line layout as the AQI circle, with the ranking label above the city's
            // rank.
            mSortTv.setText("  " + "排名" + "  \n" + cityEnvInfo.sort);
        } else {// 加载失败时,填入为未知
            // Every view is reset here so that readings from a previously shown city do not stay
            // on screen after a failed or empty load.
            mTopContainer.setBackgroundResource(R.color.main_bg_you);
            mAqiCtv.setText("  AQI" + "  \n" + getString(R.string.unknown));
            mQualityTv.setText(getString(R.string.airpurifier_quality) + getString(R.string.unknown));
            mPm25Tv.setText(R.string.unknown);
            mCoTv.setText(R.string.unknown);
            mSo2Tv.setText(R.string.unknown);
            mPm10Tv.setText(R.string.unknown);
            mO3Tv.setText(R.string.unknown);
            mNo2Tv.setText(R.string.unknown);
            mOutdoorExerciseTv.setText(R.string.unknown);
            mMaskTv.setText(R.string.unknown);
            mLationWindowsTv.setText(R.string.unknown);
            mAirpurifierTv.setText(R.string.unknown);
            mUpdatetimeTv.setText(R.string.unknown);
            mSortTv.setText("  " + "排名" + "  \n" + getString(R.string.unknown));
        }
    }

    /*------------------------- PW_Explain --------------------------------------------*/

    public void closeExplainPw() {
        // Guards the case where no popup has been shown yet, since the popup is only created on
        // the first showExplainPw call.
        if (mExplainPw != null) {
            mExplainPw.dismiss();
        }
    }

    /**
     * 展示说明PW
     */
    private void showExplainPw(final String[] array) {
        // Reuse path: width and height were fixed when the popup was first built and are not
        // recalculated here, only the text changes.
        if (mExplainPw != null) {
            setExplainPwContent(array);
            // Anchored under the title bar and shifted 25dp right and 25dp down.
            mExplainPw.showAsDropDown(mTitleBar, (int) UIUtil.dp2px(this, 25), (int) UIUtil.dp2px(this, 25));
            return;
        }

        // Inflated without a parent because the view becomes the popup's content rather than part
        // of the activity layout.
        mExplainRootView = View.inflate(this, R.layout.popwindow_explain, null);
        mExplainTitleTv = (TextView) mExplainRootView.findViewById(R.id.tv_explain_title);
        mExplainContentSv = (ScrollView) mExplainRootView.findViewById(R.id.sv_explain_content);
        mExplainContentTv = (TextView) mExplainRootView.findViewById(R.id.tv_explain_content);

        // 返回键关闭PW
        mExplainRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it closes only the popup and the
                // activity stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mExplainPw.dismiss();
                    return true;
                }
                return false;
            }
        });
        mExplainPw = new PopupWindow(mExplainRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup's root view receives key events, which the back-key listener
        // above depends on.
        mExplainPw.setFocusable(true);
        // Colour value 0 gives a fully transparent background.
        mExplainPw.setBackgroundDrawable(new ColorDrawable(0));
        // 减去状态栏和导航栏的高度
        mExplainPw.setHeight(getWindow().peekDecorView().getHeight() - (int) UIUtil.dp2px(this, 100) - UIUtil.getStatusBarHeight(mApp) - UIUtil.getNavigationBarHeight(mApp));
        // 50dp narrower than the window; with the 25dp x offset this leaves a 25dp margin on each
        // side, e.g. 1080px - 150px = 930px at density 3.
        mExplainPw.setWidth(getWindow().peekDecorView().getWidth() - (int) UIUtil.dp2px(this, 50));

        // 展示PW
        setExplainPwContent(array);
        mExplainPw.showAsDropDown(mTitleBar, (int) UIUtil.dp2px(this, 25), (int) UIUtil.dp2px(this, 25));
    }

    /**
     * 设置说明PW的内容
     */
    private void setExplainPwContent(String[] array) {
        // Resets the scroll so a reused popup starts at the top of the new text instead of where
        // the previous explanation was left.
        mExplainContentSv.scrollTo(0, 0);
        // Index 0 is the title and index 1 the body, so every explain_ array needs at least two
        // entries; both may contain HTML markup.
        mExplainTitleTv.setText(Html.fromHtml(array[0]));
        mExplainContentTv.setText(Html.fromHtml(array[1]));
    }

}
