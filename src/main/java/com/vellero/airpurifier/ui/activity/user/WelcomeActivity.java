/*
 * Landing screen for users without a login, showing the app version, the PM2.5 readings of twelve
 * cities, and login and register buttons. Readings are fetched in onStart, and each city view is
 * made visible only when the response carries its name. Both buttons open AuthActivity marked as
 * coming from here, and the register button also sets EXTRA_IS_REGISTER. This activity then
 * finishes, so going back from AuthActivity's root starts a fresh instance. Back here calls
 * mApp.exitWithDoubleClick.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.CityPm25;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.widget.WelcomePm25View;
import com.vellero.airpurifier.utils.Logger;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@IqeggALayout(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @IqeggAView(R.id.tv_splash_version)
    private TextView mVersionTv;
    /**
     * Each city view is paired with exactly one city-name key of the response map in onSuccess.
     */
    @IqeggAView(R.id.wpv_welcome_haerbin)
    private WelcomePm25View mHaerbinWpv;
    @IqeggAView(R.id.wpv_welcome_shanghai)
    private WelcomePm25View mShanghaiWpv;
    @IqeggAView(R.id.wpv_welcome_beijing)
    private WelcomePm25View mBeijingWpv;
    @IqeggAView(R.id.wpv_welcome_nanjing)
    private WelcomePm25View mNanjingWpv;
    @IqeggAView(R.id.wpv_welcome_chengdu)
    private WelcomePm25View mChengduWpv;
    @IqeggAView(R.id.wpv_welcome_chongqing)
    private WelcomePm25View mChongqingWpv;
    @IqeggAView(R.id.wpv_welcome_wuhan)
    private WelcomePm25View mWuhanWpv;
    @IqeggAView(R.id.wpv_welcome_wulumuqi)
    private WelcomePm25View mWulumuqiWpv;
    @IqeggAView(R.id.wpv_welcome_lasa)
    private WelcomePm25View mLasaWpv;
    @IqeggAView(R.id.wpv_welcome_xian)
    private WelcomePm25View mXianWpv;
    @IqeggAView(R.id.wpv_welcome_shenzhen)
    private WelcomePm25View mShenzhenWpv;
    @IqeggAView(R.id.wpv_welcome_guangzhou)
    private WelcomePm25View mGuangzhouWpv;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // For a version name of 1.2 the label reads V1.2.
        mVersionTv.setText("V" + mApp.getCurrentVersionName());

        // mApp.initUmeng is called here only when arriving from the guide; a start from anywhere
        // else skips it.
        if (getIntent().getBooleanExtra(GuideActivity.EXTRA_FROM_GUIDE, false)) {
            mApp.initUmeng(this);
            Logger.i(TAG, "检测友盟升级");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not just once, so the readings are refreshed whenever the screen
        // comes back to the front.
        ApiClient.getCityPm25(new ApiResponseHandler<CityPm25>(this, true) {

            // Supplies the target type so Gson can parse the reply into a CityPm25.
            @Override
            public Type getType() {
                return new TypeToken<CityPm25>() {
                }.getType();
            }

            @Override
            public void onSuccess(CityPm25 cityPm25) {
                // data maps city names to integer PM2.5 values. Iteration order does not matter,
                // since each key drives only its own view.
                Set<Map.Entry<String, Integer>> set = cityPm25.data.entrySet();
                for (Iterator<Map.Entry<String, Integer>> iter = set.iterator(); iter.hasNext(); ) {
                    Map.Entry<String, Integer> entry = iter.next();
                    String key = entry.getKey();
                    Integer val = entry.getValue();

                    // Keys are compared exactly. An unknown city is ignored, and a city missing
                    // from the map leaves its view as it was.
                    if ("上海".equals(key)) {
                        mShanghaiWpv.setPm25(val);
                        mShanghaiWpv.setVisibility(View.VISIBLE);
                    } else if ("乌鲁木齐".equals(key)) {
                        mWulumuqiWpv.setPm25(val);
                        mWulumuqiWpv.setVisibility(View.VISIBLE);
                    } else if ("北京".equals(key)) {
                        mBeijingWpv.setPm25(val);
                        mBeijingWpv.setVisibility(View.VISIBLE);
                    } else if ("南京".equals(key)) {
                        mNanjingWpv.setPm25(val);
                        mNanjingWpv.setVisibility(View.VISIBLE);
                    } else if ("哈尔滨".equals(key)) {
                        mHaerbinWpv.setPm25(val);
                        mHaerbinWpv.setVisibility(View.VISIBLE);
                    } else if ("广州".equals(key)) {
                        mGuangzhouWpv.setPm25(val);
                        mGuangzhouWpv.setVisibility(View.VISIBLE);
                    } else if ("成都".equals(key)) {
                        mChengduWpv.setPm25(val);
                        mChengduWpv.setVisibility(View.VISIBLE);
                    } else if ("拉萨".equals(key)) {
                        mLasaWpv.setPm25(val);
                        mLasaWpv.setVisibility(View.VISIBLE);
                    } else if ("深圳".equals(key)) {
                        mShenzhenWpv.setPm25(val);
                        mShenzhenWpv.setVisibility(View.VISIBLE);
                    } else if ("西安".equals(key)) {
                        mXianWpv.setPm25(val);
                        mXianWpv.setVisibility(View.VISIBLE);
                    } else if ("重庆".equals(key)) {
                        mChongqingWpv.setPm25(val);
                        mChongqingWpv.setVisibility(View.VISIBLE);
                    } else if ("武汉".equals(key)) {
                        mWuhanWpv.setPm25(val);
                        mWuhanWpv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so both buttons share the from-welcome flag; any other id starts
        // nothing.
        Intent intent = new Intent(this, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_IS_FROM_WELCOME, true);
        switch (v.getId()) {
        case R.id.btn_welcome_login:
            startActivity(intent);
            // Finishing here is why AuthActivity starts a new WelcomeActivity when the user backs
            // out of its root fragment.
            finish();
            break;
        case R.id.btn_welcome_register:
            // With this flag AuthActivity opens on the register fragment and treats it as the
            // root.
            intent.putExtra(AuthActivity.EXTRA_IS_REGISTER, true);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        mApp.exitWithDoubleClick();
    }

}
