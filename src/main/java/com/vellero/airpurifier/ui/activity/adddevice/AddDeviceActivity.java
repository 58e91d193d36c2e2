/*
 * Hosts a three-step add-device flow in one screen, swapping three fragments in a single content
 * frame and mirroring the current step in a tab strip of three checkboxes and in the title. The
 * operation-type extra picks the entry point: adding a device starts at code entry, while wifi
 * configuration reads the saved device id, hides the tab strip and opens the wifi step's tip view.
 * Fragments drive the flow through change2two, change2three, setDeviceid and setIsStep1ToStep3,
 * sharing the device id through this activity. Back presses walk the steps backwards, and a
 * success result from engineer mode jumps straight to the success step.
 */
package com.vellero.airpurifier.ui.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.ui.fragment.AddDeviceSuccessFragment;
import com.vellero.airpurifier.ui.fragment.ConfigurationWifiFragment;
import com.vellero.airpurifier.ui.fragment.EntryMachineCodeFragment;
import com.vellero.airpurifier.ui.widget.EggTitleBar;
import com.vellero.airpurifier.utils.KeyboardUtil;
import com.vellero.airpurifier.utils.SPUtil;

/**
 * 功能：添加设备界面的容器
 */
@IqeggALayout(R.layout.activity_adddevice)
public class AddDeviceActivity extends BaseActivity {

    /**
     * Intent extra key holding ADD_NEW_DEV or CONF_WIFI; a missing extra is read as ADD_NEW_DEV.
     */
    public static final String OPERATION_TYPE = "OPERATION_TYPE";

    /**
     * 添加新设备
     */
    public static final int ADD_NEW_DEV = 1000;
    /**
     * 配置wifi
     */
    public static final int CONF_WIFI = 1001;

    public static final int REQUEST_CODE_ADDDEVICE = 1;

    @IqeggAView(R.id.titleBar)
    private EggTitleBar mTitleBar;
    @IqeggAView(R.id.zxingscannerview)
    private QRCodeView mQrCodeView;

    @IqeggAView(R.id.ll_adddevice_toptab)
    private LinearLayout mToptabLl;
    @IqeggAView(R.id.cb_adddevice_one)
    private CheckBox mOneCb;
    @IqeggAView(R.id.cb_adddevice_two)
    private CheckBox mTwoCb;
    @IqeggAView(R.id.cb_adddevice_three)
    private CheckBox mThreeCb;

    private FragmentTransaction mFragmentTransaction;
    /**
     * The fragment now shown; handleBackPressed compares it by identity with the three fields
     * below to decide which step to go back to.
     */
    private Fragment mCurrentFragment;
    /**
     * Each step fragment is created once with the activity and reused, so switching steps keeps
     * its state instead of rebuilding it.
     */
    private EntryMachineCodeFragment mEntryMachineCodeFragment = new EntryMachineCodeFragment();
    private ConfigurationWifiFragment mConfigurationWifiFragment = new ConfigurationWifiFragment();
    private AddDeviceSuccessFragment mAddDeviceSuccessFragment = new AddDeviceSuccessFragment();

    private String mDeviceid = "";
    private int mOperationType = ADD_NEW_DEV;
    /**
     * When true, back from the success step returns to code entry rather than to the wifi step.
     */
    private boolean mIsStep1ToStep3 = false;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mOperationType = getIntent().getIntExtra(OPERATION_TYPE, ADD_NEW_DEV);

        if (isConfWifi()) {
            //配置wifi
            mDeviceid = SPUtil.getDevid();
            mToptabLl.setVisibility(View.GONE);
            // false opens the wifi fragment on its tip view rather than its configuration view.
            change2two(false);

        } else {
            //添加新设备
            change2one();
        }
    }

    /**
     * 切换到输入设备ID
     */
    private void change2one() {
        mToptabLl.setBackgroundResource(R.drawable.add_device_one);
        mOneCb.setChecked(true);
        mTwoCb.setChecked(false);
        mThreeCb.setChecked(false);
        mTitleBar.setTitleName(R.string.add_new_device);
        changeFragment(mEntryMachineCodeFragment);
    }

    /**
     * 切换到配置wifi
     */
    public void change2two(boolean isFromThree) {
        mToptabLl.setBackgroundResource(R.drawable.add_device_two);
        mOneCb.setChecked(true);
        mTwoCb.setChecked(true);
        mThreeCb.setChecked(false);

        mTitleBar.setTitleName(R.string.configuration_wifi);
        // isFromThree is true when coming back from the success step, so the configuration view is
        // shown directly instead of the tip.
        if (isFromThree) {
            mConfigurationWifiFragment.change2confwifi();
        } else {
            mConfigurationWifiFragment.change2tip();
        }
        changeFragment(mConfigurationWifiFragment);
    }

    /**
     * 切换到设备添加成功页面
     */
    public void change2three() {
        // The switch is posted to mHandler, which was built with the activity on the main thread,
        // so the UI changes run on that thread's looper later.
        mHandler.sendEmptyMessage(0);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mToptabLl.setBackgroundResource(R.drawable.add_device_three);
            mOneCb.setChecked(true);
            mTwoCb.setChecked(true);
            mThreeCb.setChecked(true);
            mTitleBar.setTitleName(R.string.add_success);
            changeFragment(mAddDeviceSuccessFragment);
        }
    };

    /**
     * 切换Fragment
     *
     * @param fragment Fragment
     */
    private void changeFragment(Fragment fragment) {

        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added to the container only on first use; adding one that is already added
        // would throw.
        if (!fragment.isAdded()) {
            mFragmentTransaction.add(R.id.fl_adddevice_content, fragment);
        }
        // The previous step is hidden, not removed, so its view and state survive for back
        // navigation.
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }
        mCurrentFragment = fragment;
        mFragmentTransaction.show(mCurrentFragment);
        // commit is asynchronous; mCurrentFragment is already updated before the transaction
        // actually runs.
        mFragmentTransaction.commit();
    }

    public void setDeviceid(String deviceid) {
        mDeviceid = deviceid;
    }

    public String getDeviceid() {
        return mDeviceid;
    }

    public boolean isConfWifi() {
        return mOperationType == CONF_WIFI;
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_titlebar_iv_back:
                handleBackPressed();
                break;
            default:
                break;
        }
    }

    private void handleBackPressed(){
        KeyboardUtil.closeKeyboard(this);
        // On code entry, back either finishes or, when the fragment still needs to return to the
        // scanner, leaves the screen open.
        if(mCurrentFragment == mEntryMachineCodeFragment){
            // 需要切回扫描时不退出
            if(!mEntryMachineCodeFragment.isNeedChange2scan()) {
                finish();
            }
        } else if(mCurrentFragment == mConfigurationWifiFragment) {
            // In wifi-configuration mode there is no code-entry step to return to, so back
            // finishes.
            if(isConfWifi()){
                finish();
            } else {
                change2one();
            }
        } else {
            // From the success step, back goes to code entry if step two was skipped, otherwise to
            // the wifi configuration view.
            if(mIsStep1ToStep3){
                change2one();
            } else {
                change2two(true);
            }
        }
    }
    public QRCodeView getQRCodeView() {
        return mQrCodeView;
    }

    public void setIsStep1ToStep3(boolean isStep1ToStep3){
        this.mIsStep1ToStep3 = isStep1ToStep3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a success from any request moves to the success
        // step.
        if(resultCode == EngineerModeActivity.RESULT_CODE_SUCCESS){
            change2three();
        }
    }
}
