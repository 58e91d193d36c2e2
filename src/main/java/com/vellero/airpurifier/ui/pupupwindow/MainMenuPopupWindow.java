/*
 * Main-screen menu that drops over its anchor at content width and full height. Its five text
 * entries zoom in when the menu opens. Each tap dismisses the menu before acting: three entries
 * start screens, the settings entry starts one for a result the host must handle, and the
 * device-management entry finishes the host activity instead of opening anything.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.RunDataActivity;
import com.vellero.airpurifier.ui.activity.setting.SettingActivity;
import com.vellero.airpurifier.ui.activity.sieve.SieveActivity;
import com.vellero.airpurifier.ui.activity.timing.TimingActivity;
import com.vellero.airpurifier.utils.Constants;

/**
 * 首页菜单
 */
public class MainMenuPopupWindow extends BasePopupWindow {

    private TextView mTimingMenuTv;
    private TextView mRunDataMenuTv;
    private TextView mSieveMenuTv;
    private TextView mDevManageMenuTv;
    private TextView mSettingMenuTv;

    public MainMenuPopupWindow(AppCompatActivity activity, View dependentView) {
        super(activity, R.layout.popwindos_mh_menu, dependentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void findView() {
        mTimingMenuTv = (TextView) getContentView().findViewById(R.id.tv_main_menu_timming);
        mRunDataMenuTv = (TextView) getContentView().findViewById(R.id.tv_main_menu_rundata);
        mSieveMenuTv = (TextView) getContentView().findViewById(R.id.tv_main_menu_sieve);
        mDevManageMenuTv = (TextView) getContentView().findViewById(R.id.tv_main_menu_devmanage);
        mSettingMenuTv = (TextView) getContentView().findViewById(R.id.tv_main_menu_setting);
    }

    @Override
    protected void setListener() {
        mTimingMenuTv.setOnClickListener(this);
        mRunDataMenuTv.setOnClickListener(this);
        mSieveMenuTv.setOnClickListener(this);
        mDevManageMenuTv.setOnClickListener(this);
        mSettingMenuTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs first for every entry, including the one that finishes the activity, so the
        // popup is closed before its host goes away.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_main_menu_timming:
                mActivity.startActivity(new Intent(mActivity, TimingActivity.class));
                break;
            case R.id.tv_main_menu_rundata:
                mActivity.startActivity(new Intent(mActivity, RunDataActivity.class));
                break;
            case R.id.tv_main_menu_sieve:
                mActivity.startActivity(new Intent(mActivity, SieveActivity.class));
                break;
            case R.id.tv_main_menu_setting:
                // The host activity's onActivityResult has to check for request code DEV_SETTING.
                mActivity.startActivityForResult(new Intent(mActivity, SettingActivity.class), Constants.requestCode.DEV_SETTING);
                break;
            case R.id.tv_main_menu_devmanage:
                // No screen is started here. Finishing the host returns to whichever activity lies
                // below it in the task.
                mActivity.finish();
                break;
        }
    }

    public void show() {
        // The negative y offset of the anchor's height puts the menu's top at the anchor's top, so
        // the menu covers the anchor.
        showAsDropDown(mAnchorView, 0, -mAnchorView.getHeight());
        // The animations start after showAsDropDown, once the entry views are inside a showing
        // window.
        startMenuAnimation();
    }

    private void startMenuAnimation() {
        // All five animations are started in the same call, so the entries zoom in together over
        // 300 ms.
        YoYo.with(Techniques.ZoomIn)
                .duration(300)
                .playOn(mTimingMenuTv);

        YoYo.with(Techniques.ZoomIn)
                .duration(300)
                .playOn(mRunDataMenuTv);

        YoYo.with(Techniques.ZoomIn)
                .duration(300)
                .playOn(mSieveMenuTv);

        YoYo.with(Techniques.ZoomIn)
                .duration(300)
                .playOn(mSettingMenuTv);

        YoYo.with(Techniques.ZoomIn)
                .duration(300)
                .playOn(mDevManageMenuTv);
    }
}
