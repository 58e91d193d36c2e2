/*
 * Shows a four-page guide once per app version name. checkVersion treats an SPUtil key equal to
 * the current version name as proof the guide was already seen, and forwards straight on.
 * Otherwise it calls mApp.initUmeng and the pages are shown. A click marks the version as seen and
 * forwards the same way: to DevManageActivity when a uid is stored, else to WelcomeActivity, in
 * both cases with EXTRA_FROM_GUIDE set.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.vellero.airpurifier.App;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.activity.DevManageActivity;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

@IqeggALayout(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();

    public static final String EXTRA_FROM_GUIDE = "EXTRA_FROM_GUIDE";

    @IqeggAView(R.id.banner_guide_pager)
    private BGABanner mPagerBanner;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // finish() inside checkVersion does not return from this method, so the pages are still
        // inflated even when the activity is leaving.
        checkVersion();
        List<View> views = new ArrayList<>();// 初始化引导页视图列表
        views.add(getLayoutInflater().inflate(R.layout.guide_one, null));
        views.add(getLayoutInflater().inflate(R.layout.guide_two, null));
        views.add(getLayoutInflater().inflate(R.layout.guide_three, null));
        views.add(getLayoutInflater().inflate(R.layout.guide_last, null));
        mPagerBanner.setData(views);
    }

    private void checkVersion() {
        // Keyed by version name, so installing a new version shows the guide again.
        if (SPUtil.hasKey(App.getInstance().getCurrentVersionName())) {
            Intent intent = new Intent();
            if (SPUtil.hasUid()) {
                intent.setClass(this, DevManageActivity.class);
            } else {
                intent.setClass(this, WelcomeActivity.class);
            }
            // WelcomeActivity reads this flag and then calls mApp.initUmeng itself.
            intent.putExtra(EXTRA_FROM_GUIDE, true);
            startActivity(intent);
            finish();
        } else {
            mApp.initUmeng(this);
            Logger.i(TAG, "检测友盟升级");
        }
    }

    @Override
    public void onClick(View v) {
        // Stored before leaving so the next launch of this version skips the guide.
        SPUtil.putBoolean(mApp.getCurrentVersionName(), true);// 标记已经启动过App

        Intent intent = new Intent();
        if (SPUtil.hasUid()) {
            intent.setClass(this, DevManageActivity.class);
        } else {// 以前没有登录过，就去登陆界面
            intent.setClass(this, WelcomeActivity.class);
        }
        intent.putExtra(EXTRA_FROM_GUIDE, true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        mApp.exitWithDoubleClick();
    }

}
