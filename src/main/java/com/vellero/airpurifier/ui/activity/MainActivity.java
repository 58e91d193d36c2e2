/*
 * Runs the main screen for one air purifier. It loads the device model, syncs with the server,
 * then polls the device state every second and draws either the standby view or the boot view,
 * with colours picked from PM25 or hcho. User actions come back through the MainViewDelegate
 * callbacks of the two views: each sends a request and, on success, updates the views directly,
 * and mode changes also hold back polling redraws for five seconds through mIsInitiative.
 * mIsFirstShow and mIsFirstManual decide whether a poll applies every device setting or leaves
 * alone what the user is changing. Failures of sync, city, report and control requests show an
 * alert whose OK button closes the screen; poll failures do so only while mIsFirstShow is set.
 */
package com.vellero.airpurifier.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.CityBean;
import com.vellero.airpurifier.bean.DeviceItem;
import com.vellero.airpurifier.bean.HomeReport;
import com.vellero.airpurifier.bean.IndexPollingBean;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.activity.city.CityInfoActivity;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.dialog.AutoCleanDialog;
import com.vellero.airpurifier.ui.pupupwindow.MainDevicePopupWindow;
import com.vellero.airpurifier.ui.pupupwindow.MainMenuPopupWindow;
import com.vellero.airpurifier.ui.pupupwindow.ReportPopupWindow;
import com.vellero.airpurifier.ui.pupupwindow.TopCenterPopupWindow;
import com.vellero.airpurifier.ui.pupupwindow.TopRightPopupWindow;
import com.vellero.airpurifier.ui.widget.BootView;
import com.vellero.airpurifier.ui.widget.MainViewDelegate;
import com.vellero.airpurifier.ui.widget.StandbyView;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.BgColorUtils;
import com.vellero.airpurifier.utils.Constants;
import com.vellero.airpurifier.utils.Logger;
import com.vellero.airpurifier.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.List;

@IqeggALayout(R.layout.acitivity_main)
public class MainActivity extends BaseActivity implements MainViewDelegate {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Milliseconds passed to postDelayed between one poll being sent and the next.
     */
    private static final int POLLING_TIME = 1000;
    /**
     * Milliseconds after a mode change during which polls skip the mode redraw. handleInitiative
     * restarts this window on each action.
     */
    private static final int INITIATIVE_DELAY = 5 * 1000;

    /**
     * Two-step guide: the first tap on the finish button swaps this view's background and tags it,
     * and the second tap hides the guide.
     */
    @IqeggAView(R.id.v_main_guide)
    private View mGuideV; // 用户引导图

    /**
     * Made visible in processLogic only while SPUtil has not recorded the guide as finished.
     */
    @IqeggAView(R.id.rl_main_guide)
    private View mGuideRl;

    /**
     * The background of this root reflects both the standby state and the current PM25 or hcho
     * level.
     */
    @IqeggAView(R.id.ll_main_root)
    private View mRootLl;

    @IqeggAView(R.id.tv_main_title)
    private TextView mTitleTv;  // 顶部标题

    /**
     * Filled by loadCityData as "PM2.5: " followed by the city pm25 value.
     */
    @IqeggAView(R.id.tv_main_toppm25)
    private TextView mToppm25;

    /**
     * Shows the city name, which is also the name passed to CityInfoActivity.
     */
    @IqeggAView(R.id.tv_main_topposition)
    private TextView mToppositionTv;

    /**
     * The tip can be hidden by handleSuggestion when there is no tip, by the hcho colour path, or
     * for any hcho model in setData.
     */
    @IqeggAView(R.id.tv_main_suggestion_tip)
    private TextView mSuggestionTipTv;

    /**
     * Anchor for the menu and report popups.
     */
    @IqeggAView(R.id.rl_main_title_container)
    private View mTitleContainerRl;

    /**
     * Shown only in standby. changeToStandby and changeToBoot keep exactly one of the two views
     * visible, and both views send user actions here as their delegate.
     */
    @IqeggAView(R.id.standbyView)
    private StandbyView mStandbyView;

    @IqeggAView(R.id.bootView)
    private BootView mBootView;

    private boolean mIsFirstShow = true;     // 标示该activity是否第一次显示，用于控制仅首次轮询失败时提示。
    private boolean mIsFirstManual = true;   // 标示是否是第一次切换手动模式或者手动模式不可点使用
    private boolean mIsInitiative = false;    // 标示是否是主动操作轮询数据，主动操作5秒内不再重绘UI
    private CityBean mTitleData;            // 顶部标题栏的数据
    private IndexPollingBean mIndexPollingBean; // 主页面轮询返回的数据
    private boolean mIsDevStandby;          // 标识当前设备是否处于待机状态
    /**
     * Yesterday's report. It stays null until loadLastDayReport succeeds, and while it is null
     * showReportPw shows nothing.
     */
    private HomeReport mHomeReport;

    /**
     * Copied from the poll's range field. handleManualWindSpeedChecked turns 0 into 1 before the
     * value reaches the view.
     */
    private int mManualWindSpeedStatus = 1; // 标示手动风速的状态
    private int mManualUvStatus = 0; // 标示紫外线的状态

    /**
     * Created in processLogic and used by both repeating tasks, so startSync must not post before
     * processLogic has run.
     */
    private Handler mHandler;
    /**
     * Empty until the city request succeeds. Until then the city detail screen is opened with an
     * empty name.
     */
    private String mAirpirifierCity = "";

    /**
     * The menu, report and device popups are built once and reused. The five sensor popups below
     * are built again on every show, and the field keeps only the latest one.
     */
    private MainMenuPopupWindow mMenuPw;
    private ReportPopupWindow mReportPw;
    private TopCenterPopupWindow mTemperaturePw;
    private TopCenterPopupWindow mHumidityPw;
    private TopCenterPopupWindow mCo2Pw;
    private TopRightPopupWindow mVocPw;
    private TopRightPopupWindow mHchoPw;
    private MainDevicePopupWindow mDevicePw;
    /**
     * Shown while a poll reports auto_clean as in progress and dismissed on the first poll that
     * does not.
     */
    private AutoCleanDialog mAutoCleanDialog;
    /**
     * Static, so it is shared by every instance of this screen. It stays null until the model
     * request in processLogic returns, and while it is null the screen draws as model 0.
     */
    public static IndexPollingBean sDevType = null; // 设备型号

    /**
     * Only prepares views and state and asks for the model. Polling is not started here; onStart
     * starts it through startSync.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mStandbyView.setDelegate(this);
        mBootView.setDelegate(this);

        if (!SPUtil.getFinishGuide()) {
            mGuideRl.setVisibility(View.VISIBLE);
        }
        // Must exist before onStart, whose sync callback posts the polling task to it.
        mHandler = new Handler();

        mAutoCleanDialog = new AutoCleanDialog(this, false);

        // The model arrives asynchronously, so the first polls can run while sDevType is still
        // null or still holds the value left by an earlier instance.
        loadDevType();
    }

    /**
     * Makes the device picked in the switcher current as opening the screen does: its model is
     * loaded and its first poll re-applies child lock, UV, speed and mode in full.
     */
    public void switchDevice() {
        mIsFirstShow = true;
        mIsFirstManual = true;
        loadDevType();
        // Passes false because the polling chain from onStart is already running. Posting
        // mPollingTask again would start a second chain, doubling the polls.
        startSync(false);
    }

    /** 获取当前设备型号*/
    private void loadDevType() {
        // Asks for the model of the device id saved in SPUtil. On success it stores the static
        // sDevType and hands model_type and night_light_model to the boot view. No failure handler
        // is given here.
        ApiClient.getDevStype(SPUtil.getDevid(), new ApiResponseHandler<IndexPollingBean>(this, false) {
            @Override
            public Type getType() {
                return new TypeToken<IndexPollingBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(IndexPollingBean content) {
                sDevType = content;
                mBootView.setDevType(sDevType.model_type);
                mBootView.setDevNightType(content.night_light_model);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the screen resets mIsFirstShow. The first poll then re-applies child
        // lock, UV, speed and mode in full, and a failing first poll raises an alert again. A
        // user action from before the screen was left no longer holds the redraw back.
        mIsFirstShow = true;
        mIsFirstManual = true;
        mIsInitiative = false;
        // Whether the child lock control shows at all is a stored preference, read again on each
        // start.
        mBootView.setChildLockVisible(SPUtil.getShowChildlock());
        // true asks for polling to start once sync succeeds.
        startSync(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both pending tasks are dropped so nothing polls or resets flags while the screen is
        // hidden. onStart starts the chain again through startSync.
        mHandler.removeCallbacks(mPollingTask);
        mHandler.removeCallbacks(mInitiativeTask);
    }

    /**
     * 设置主动操作UI重绘标示为true，并在等待轮询5秒后再置为false
     */
    private void handleInitiative() {
        // Removing before posting makes each action restart the full 5 s. For example, actions at
        // 0 s and at 3 s keep the flag set until 8 s, not 5 s.
        mIsInitiative = true;
        mHandler.removeCallbacks(mInitiativeTask);
        mHandler.postDelayed(mInitiativeTask, INITIATIVE_DELAY);
    }

    /**
     * Ends the redraw hold that handleInitiative started. onStop removes it, and onStart clears
     * the flag itself.
     */
    private Runnable mInitiativeTask = new Runnable() {
        @Override
        public void run() {
            mIsInitiative = false;
        }
    };

    /**
     * 显示对话框提示
     *
     * @param msgResId
     */
    private void showAlert(int msgResId) {
        // At most one alert is shown at a time: a second failure while one is up is dropped.
        // Confirming the alert closes the whole screen.
        if (!isFinishing() && !isRestricted() && !mAlertDialog.isShowing()) {
            mAlertDialog.setBtnCallBack(new AlertDialog.BtnCallback() {
                @Override
                public void onClickOk() {
                    MainActivity.this.finish();
                }
            });
            mAlertDialog.setMsg(msgResId);
            mAlertDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the views this activity handles directly. The delegate callbacks cover
        // the rest.
        switch (v.getId()) {
            case R.id.iv_main_menu: // 主菜单设置按钮
                showMenuPw();
                break;
            case R.id.tv_main_title: // 主界面标题
                // The title opens the device switcher after the device list loads.
                getDevList();
                break;
            case R.id.ll_main_city:     // 城市详情

                Intent cityInfoIntent = new Intent(this, CityInfoActivity.class);
                cityInfoIntent.putExtra(CityInfoActivity.EXTRA_CITY_NAME, mAirpirifierCity);
                startActivity(new Intent(cityInfoIntent));
                break;
            case R.id.btn_main_finishguide: // 点击完成或者下一步
                // A null tag means the first guide page is showing. The tag set here marks the
                // second page, so the next tap hides the guide and saves it as done.
                if (mGuideV.getTag() == null) {
                    mGuideV.setBackgroundResource(R.drawable.main_guide_voc_co2);
                    mGuideV.setTag("finish");
                } else {
                    mGuideRl.setVisibility(View.GONE);
                    SPUtil.setFinishGuide(true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // If the activity started with DEV_SETTING returns CHANGE_TO_DEV_MANAGE, this screen
            // closes too.
            case Constants.requestCode.DEV_SETTING:
                // Any other request code or result is ignored.
                if (resultCode == Constants.resultCode.CHANGE_TO_DEV_MANAGE) {
                    finish();
                }
                break;
        }
    }

    private void getDevList() {
        // Loads every device of the account. The list is passed through
        // DeviceItem.filterDeviceList with the current device id before the switcher is shown.
        ApiClient.getDevList(new ApiResponseHandler<List<DeviceItem>>(this, true) {
            @Override
            public Type getType() {
                return new TypeToken<List<DeviceItem>>() {
                }.getType();
            }

            @Override
            public void onSuccess(List<DeviceItem> content) {
                showDevicePw(DeviceItem.filterDeviceList(content, SPUtil.getDevid()));
            }
        });
    }

    /**
     * 处理手动档风速点击或者刷新数据时的处理
     */
    private void handleManualWindSpeedChecked() {
        // A stored speed of 0 is raised to 1 and kept. For example, a poll with range 0 shows and
        // stores speed 1, and any other value passes through unchanged.
        if (mManualWindSpeedStatus == 0) {
            mManualWindSpeedStatus = 1;
        }
        mBootView.handleManualWindSpeedChecked(mManualWindSpeedStatus);
    }

    /**
     * 处理自清洁
     */
    private void handleAutoClean() {
        // Called on every poll. The isShowing checks keep the dialog from being shown again or
        // dismissed again each second while the state holds.
        if (mIndexPollingBean.auto_clean == APIConstants.INT.AUTO_CLEAN_ING) {
            Logger.i(TAG, "自清洁");
            if (!mAutoCleanDialog.isShowing()) {
                mAutoCleanDialog.show();
            }
        } else {
            if (mAutoCleanDialog.isShowing()) {
                mAutoCleanDialog.dismiss();
            }
        }
    }

    /**
     * 处理轮询的数据
     */
    private void handlePollingData() {
        // Called after each successful poll with the fresh mIndexPollingBean. The first branch
        // applies everything from the device; the second changes only what the user is not
        // driving.
        if (mIndexPollingBean != null) {
            if (mIsFirstShow) {
                // On a first poll, child lock, UV, wind speed and mode all come from the device,
                // overriding any local state.
                mBootView.setChildLockChecked(mIndexPollingBean.lock_status == APIConstants.INT.CHILDLOCK_OPEN);
                handleAutoClean();

                mManualUvStatus = mIndexPollingBean.uv_statu;
                mManualWindSpeedStatus = mIndexPollingBean.range;
                mBootView.handleWindSpeedAnimation(mManualWindSpeedStatus);

                // A run_statu other than these three switches no view and leaves mIsDevStandby as
                // it was, yet setData still runs.
                if (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_STANDBY) { // 待机
                    mIsDevStandby = true;
                    changeToStandby();
                } else if (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_AUTO) { // 自动模式
                    mIsDevStandby = false;
                    changeToBoot();
                    mBootView.changeToAuto();
                } else if (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_MANUAL) { // 手动模式
                    mIsDevStandby = false;
                    changeToBoot();
                    mBootView.changeToManual();
                    handleManualViewStatus();
                }

                // Later polls take the incremental branch until onStart or switchDevice sets the
                // flag again.
                mIsFirstShow = false;
                setData();
            } else {
                // The auto-clean dialog follows the device on every poll, even inside the 5 s
                // hold.
                handleAutoClean();

                // Inside the hold, the mode the user just picked is not overwritten by a poll that
                // may still report the old mode.
                if (mIsInitiative) {
                    // 主动操作5秒内不轮询重绘UI数据
                } else {
                    if (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_STANDBY) { // 待机
                        // Popups close only on the change from running to standby, not on every
                        // standby poll.
                        if (!mIsDevStandby) {
                            closeTipPopWindow();
                        }
                        mIsDevStandby = true;
                    } else if (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_AUTO) { // 自动模式
                        // Popups close when the device enters auto from standby or from manual, as
                        // read from the boot view's current mode.
                        if (mIsDevStandby || !mBootView.isInAutoMode()) {
                            closeTipPopWindow();
                        }
                        mIsDevStandby = false;
                        changeToBoot();
                        mBootView.changeToAuto();
                    } else if (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_MANUAL) { // 手动模式
                        // The same rule for manual: popups close when the device enters manual
                        // from standby or from auto.
                        if (mIsDevStandby || mBootView.isInAutoMode()) {
                            closeTipPopWindow();
                        }
                        mIsDevStandby = false;
                        changeToBoot();
                        mBootView.changeToManual();
                    }
                    setData();
                }

                // This runs even inside the hold, using mIsDevStandby, which setAutoOrStandby may
                // have just set. Standby resets mIsFirstManual so the next entry into manual reads
                // UV and speed from the device again.
                if (mIsDevStandby) {
                    mIsFirstManual = true;
                    changeToStandby();
                } else if (mBootView.isInAutoMode()) {
                    changeToBoot();
                    mManualUvStatus = mIndexPollingBean.uv_statu;
                    mManualWindSpeedStatus = mIndexPollingBean.range;
                    mBootView.handleWindSpeedAnimation(mManualWindSpeedStatus);
                } else {
                    changeToBoot();
                    if (mIsFirstManual) {
                        mManualUvStatus = mIndexPollingBean.uv_statu;
                        mManualWindSpeedStatus = mIndexPollingBean.range;
                        handleManualViewStatus();
                    }
                }
            }
        }
    }

    /**
     * Applies the whole colour scheme and the tip from mIndexPollingBean. Callers must have a
     * non-null poll bean.
     */
    private void setData() {
        mBootView.setAutoViewStatus(mIndexPollingBean);
        mBootView.handleManualAvResId(mIndexPollingBean);


        // Colours follow the hcho value only when night_light_model is 1 and the device model_type
        // is 1; otherwise they follow PM25. model_type comes from sDevType, which loadDevType fills
        // on opening and on a switch.
        final boolean isHchoStatus = mIndexPollingBean.night_light_model == 1 && sDevType != null && sDevType.model_type == IndexPollingBean.DEV_TYPE_HCHO ? true : false;
        /** 设置顶部view背景色 */
        if (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_MANUAL) {
            // Only the manual run state uses the manual title palette. Auto, standby and any other
            // state use the auto palette.
            if (isHchoStatus)
                mBootView.setManualAutoTitleContainerBg(BgColorUtils.getManualTitleContainerBgByHcho(mIndexPollingBean.hcho));
            else
                mBootView.setManualAutoTitleContainerBg(BgColorUtils.getManualTitleContainerBg(mIndexPollingBean.PM25));
        } else {
            if (isHchoStatus)
                mBootView.setManualAutoTitleContainerBg(BgColorUtils.getAutoTitleContainerBgByHcho(mIndexPollingBean.hcho));
            else
                mBootView.setManualAutoTitleContainerBg(BgColorUtils.getAutoTitleContainerBg(mIndexPollingBean.PM25));
        }

        /** 设置文字显示模式 */
        if (isHchoStatus) {
            mBootView.setTextColor(BgColorUtils.getAutoManualTipTextColorByHcho(mIndexPollingBean.hcho));

            /** 设置主体内容区背景色 */
            mBootView.setManualAutoContentContainerBg(BgColorUtils.getManualAutoContentContainerBgByHcho(mIndexPollingBean.hcho));
        } else {
            mBootView.setTextColor(BgColorUtils.getAutoManualTipTextColor(mIndexPollingBean.PM25));

            /** 设置主体内容区背景色 */
            mBootView.setManualAutoContentContainerBg(BgColorUtils.getManualAutoContentContainerBg(mIndexPollingBean.PM25));
        }

        /** 设置根背景 */
        if (isHchoStatus)
            mRootLl.setBackgroundResource(BgColorUtils.getMainBgResIdByHcho(mIsDevStandby, mIndexPollingBean.hcho));
        else {
            // The suggestion tip is refreshed only on the PM25 path. The hcho path leaves the tip
            // as it was.
            mRootLl.setBackgroundResource(BgColorUtils.getMainBgResId(mIsDevStandby, mIndexPollingBean.PM25));
            handleSuggestion();
        }

        // For the hcho model the tip is hidden even when the PM25 path above has just shown it, as
        // happens when night_light_model is not 1.
        if (sDevType != null && sDevType.model_type == IndexPollingBean.DEV_TYPE_HCHO)
            mSuggestionTipTv.setVisibility(View.INVISIBLE);
    }

    /**
     * 处理建议提示
     */
    private void handleSuggestion() {
        // Builds the tip from co2, PM25, voc, range and UV, plus whether the device is in standby
        // or manual. A null result means no tip, which hides the view.
        String suggestionTip = BgColorUtils.getSuggestionTip(mIndexPollingBean.co2, mIndexPollingBean.PM25,
                (mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_STANDBY), mIndexPollingBean.run_statu == APIConstants.INT.RUNSTATUS_MANUAL, mIndexPollingBean.range, mIndexPollingBean.voc,
                mIndexPollingBean.uv_statu);
        if (suggestionTip == null) {
            mSuggestionTipTv.setVisibility(View.INVISIBLE);
        } else {
            mSuggestionTipTv.setVisibility(View.VISIBLE);
            mSuggestionTipTv.setText(suggestionTip);
        }

        // The tip background is set even when the tip is hidden, based on mIsDevStandby and PM25.
        mSuggestionTipTv.setBackgroundResource(BgColorUtils.getSuggestionTipShape(mIsDevStandby, mIndexPollingBean.PM25));
    }

    private void changeToStandby() {
        mStandbyView.setVisibility(View.VISIBLE);
        mBootView.setVisibility(View.INVISIBLE);
        // Stops the boot view animation while it is hidden.
        mBootView.stopAnim();

        // The normal model is assumed while the model request has not answered.
        mStandbyView.setData(mIndexPollingBean, sDevType == null ? IndexPollingBean.DEV_TYPE_NORMAL : sDevType.model_type);
    }

    /**
     * Also feeds the latest poll to the boot view, so it refreshes on every running poll.
     */
    private void changeToBoot() {
        mBootView.setVisibility(View.VISIBLE);
        mStandbyView.setVisibility(View.INVISIBLE);

        mBootView.setData(mIndexPollingBean);
    }

    /**
     * Pushes the stored UV and speed into the manual controls and clears mIsFirstManual. Later
     * manual polls then leave these controls alone until the flag is set again.
     */
    private void handleManualViewStatus() {
        mBootView.handleManualUvChecked(mManualUvStatus == APIConstants.INT.UV_ON);
        handleManualWindSpeedChecked();

        mIsFirstManual = false;
    }

    private Runnable mPollingTask = new Runnable() {
        @Override
        public void run() {
            loadPollingData();

            // The next tick is scheduled right after the request is sent, not when it answers.
            // Polls therefore run every 1000 ms however slow the server is. The chain stops only
            // when onStop removes the callback.
            mHandler.postDelayed(mPollingTask, POLLING_TIME);
        }
    };

    /**
     * The lock icon changes only after the server accepts the change. Any failure shows an alert
     * instead.
     */
    @Override
    public void setChildLock(String operate) {
        ApiClient.setChildLock(operate, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                mBootView.toggleChildLock();
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }
        });
    }

    @Override
    public void setAutoOrManual(final String mode, boolean isFirstManual) {
        // The boot view reports whether this is its first switch to manual.
        mIsFirstManual = isFirstManual;

        // When it is not the first switch and a poll exists, the stored UV and speed show at once,
        // before the server answers.
        if (!mIsFirstManual && mIndexPollingBean != null) {
            handleManualViewStatus();
        }

        // The hold starts before the request, so a poll arriving mid-request cannot revert the
        // mode shown.
        handleInitiative();
        ApiClient.setAutoOrManual(mode, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                // Without any poll yet, colours fall back to the non-hcho branch, and the colour
                // calls below are skipped by their own null checks.
                final boolean isNightModel = mIndexPollingBean != null ? (mIndexPollingBean.night_light_model == 1 ? true : false) : false;
                final boolean isHchoStatus = isNightModel && sDevType != null && sDevType.model_type == IndexPollingBean.DEV_TYPE_HCHO ? true : false;
                // Any mode string other than the manual constant is treated as auto.
                if (APIConstants.STRING.RUNSTATUS_MANUAL.equals(mode)) {
                    mBootView.changeToManual();
                    if (mIndexPollingBean != null) {
                        if (isHchoStatus)
                            mBootView.setManualAutoTitleContainerBg(BgColorUtils.getManualTitleContainerBgByHcho(mIndexPollingBean.hcho));
                        else
                            mBootView.setManualAutoTitleContainerBg(BgColorUtils.getManualTitleContainerBg(mIndexPollingBean.PM25));
                    }
                } else {
                    mBootView.changeToAuto();
                    if (mIndexPollingBean != null) {
                        if (isHchoStatus)
                            mBootView.setManualAutoTitleContainerBg(BgColorUtils.getAutoTitleContainerBgByHcho(mIndexPollingBean.hcho));
                        else
                            mBootView.setManualAutoTitleContainerBg(BgColorUtils.getAutoTitleContainerBg(mIndexPollingBean.PM25));
                    }
                }

                if (mIndexPollingBean != null) {
                    if (isHchoStatus) {
                        mBootView.setTextColor(BgColorUtils.getAutoManualTipTextColorByHcho(mIndexPollingBean.hcho));

                        /** 设置主体内容区背景色 */
                        mBootView.setManualAutoContentContainerBg(BgColorUtils.getManualAutoContentContainerBgByHcho(mIndexPollingBean.hcho));
                    } else {
                        mBootView.setTextColor(BgColorUtils.getAutoManualTipTextColor(mIndexPollingBean.PM25));

                        /** 设置主体内容区背景色 */
                        mBootView.setManualAutoContentContainerBg(BgColorUtils.getManualAutoContentContainerBg(mIndexPollingBean.PM25));
                    }
                }
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }

        });
    }


    @Override
    public void setAutoOrStandby(final String operate) {
        // The hold starts before the request, as in setAutoOrManual.
        handleInitiative();
        ApiClient.setAutoOrStandby(SPUtil.getDevid(), operate, new ApiResponseHandler<IndexPollingBean>(this, true) {
            @Override
            public Type getType() {
                return new TypeToken<IndexPollingBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(IndexPollingBean content) {
                // An operate string other than the standby constant is treated as turning the
                // device on.
                if (operate.equals(APIConstants.STRING.RUNSTATUS_STANDBY)) { // 关闭
                    mIsDevStandby = true;
                    changeToStandby();
                    YoYo.with(Techniques.ZoomInRight).duration(500).playOn(mStandbyView);
                    // The standby background is a fixed colour here; the next non-held poll
                    // redraws it through setData.
                    mRootLl.setBackgroundResource(R.color.main_bg_standby);
                } else { // 打开
                    mIsDevStandby = false;
                    // Before the first poll there is nothing to draw: that poll, still the first
                    // one, draws the mode in full.
                    if (mIndexPollingBean == null) {
                        return;
                    }
                    // On power-on the screen always enters auto mode, whatever the device reports,
                    // and the hold keeps polls from changing it for 5 s.
                    changeToBoot();

                    YoYo.with(Techniques.ZoomInLeft).duration(500).playOn(mBootView);

                    // Same hcho rule as setData: night_light_model 1 and a known hcho model, or
                    // else PM25.
                    final boolean isHchoStatus = mIndexPollingBean.night_light_model == 1 && sDevType != null && sDevType.model_type == IndexPollingBean.DEV_TYPE_HCHO ? true : false;
                    mBootView.changeToAuto();
                    if (isHchoStatus)
                        mBootView.setManualAutoTitleContainerBg(BgColorUtils.getAutoTitleContainerBgByHcho(mIndexPollingBean.hcho));
                    else
                        mBootView.setManualAutoTitleContainerBg(BgColorUtils.getAutoTitleContainerBg(mIndexPollingBean.PM25));

                    /** 设置标示手动按钮可再次点击使用 */
                    mIsFirstManual = true;

                    mBootView.setAutoViewStatus(mIndexPollingBean);

                    mBootView.handleManualAvResId(mIndexPollingBean);
                    if (isHchoStatus)
                        mBootView.setTextColor(BgColorUtils.getAutoManualTipTextColorByHcho(mIndexPollingBean.hcho));
                    else
                        mBootView.setTextColor(BgColorUtils.getAutoManualTipTextColor(mIndexPollingBean.PM25));
                    // This repeats setData's root and tip steps, with the tip hidden on the hcho
                    // path.
                    if (isHchoStatus) {
                        mRootLl.setBackgroundResource(BgColorUtils.getMainBgResIdByHcho(mIsDevStandby, mIndexPollingBean.hcho));
                        mSuggestionTipTv.setVisibility(View.INVISIBLE);
                    } else {
                        mRootLl.setBackgroundResource(BgColorUtils.getMainBgResId(mIsDevStandby, mIndexPollingBean.PM25));
                        handleSuggestion();
                    }
                }
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }
        });
    }

    @Override
    public void setUvOnOff(final String status, final int manualUvStatus) {
        // Stored before the request, so following manual polls keep the user's choice. It stays
        // stored even if the request fails.
        mManualUvStatus = manualUvStatus;

        ApiClient.setUvOnOff(status, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                // Lets the boot view accept further UV taps once the server has confirmed.
                mBootView.allowUvAction();
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }
        });
    }

    @Override
    public void setRange(String range, int manualWindSpeedStatus) {
        // Stored before the request for the same reason as UV. The animation below uses this
        // stored value.
        mManualWindSpeedStatus = manualWindSpeedStatus;

        ApiClient.setWindSpeed(range, new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                // Lets the boot view accept further speed taps and animates the confirmed speed.
                mBootView.allowWindSpeedAction();
                mBootView.handleWindSpeedAnimation(mManualWindSpeedStatus);
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }
        });
    }

    /**
     * One poll request. Success stores the bean and redraws it; failures alert only on the first
     * poll, so a later network drop stays silent while polling goes on.
     */
    private void loadPollingData() {
        ApiClient.getIndexData(new ApiResponseHandler<IndexPollingBean>(this, false) {
            @Override
            public Type getType() {
                return new TypeToken<IndexPollingBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(IndexPollingBean content) {
                mIndexPollingBean = content;
                handlePollingData();
            }

            @Override
            public void onFailure(int result, String message) {
                handleFirstPollingAlert(R.string.server_error);
            }

            @Override
            public void onNetError() {
                handleFirstPollingAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                handleFirstPollingAlert(R.string.server_error);
            }

            // After the first successful poll clears mIsFirstShow, failures no longer alert.
            private void handleFirstPollingAlert(int msgResId) {
                if (mIsFirstShow) {
                    showAlert(msgResId);
                }
            }
        });
    }

    /**
     * 开始同步数据
     */
    public void startSync(final boolean isNeedStartPollingTask) {

        // The city and report requests are made only after the server confirms the sync.
        ApiClient.startSync(new ApiStringResponseHandler(this, true) {
            @Override
            public void onSuccess(String content) {
                loadCityData();
                loadLastDayReport();

                // The lifecycle check stops a sync that answers after onStop from restarting
                // polling on a hidden screen.
                if (isNeedStartPollingTask && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // Polling starts only after sync succeeds, and only on a screen still shown:
                    // onStart syncs again. A failed sync shows an alert and never starts it.
                    mHandler.post(mPollingTask);
                }
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }
        });
    }

    /**
     * Fills the title bar. The title always becomes the device name saved in SPUtil, and a null
     * city body leaves the PM2.5 text and city unchanged.
     */
    private void loadCityData() {

        ApiClient.getCity(new ApiResponseHandler<CityBean>(this, false) {
            @Override
            public Type getType() {
                return new TypeToken<CityBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(CityBean content) {
                mTitleTv.setText(SPUtil.getDeviceName());
                mTitleData = content;
                if (mTitleData != null) {

                    // Shows the city's outdoor pm25, separate from the device reading in the boot
                    // view.
                    mToppm25.setText("PM2.5: " + mTitleData.pm25);
                    mAirpirifierCity = mTitleData.city;
                    mToppositionTv.setText(mAirpirifierCity);

                }
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }
        });
    }

    /**
     * 加载上一天的报告数据
     */
    private void loadLastDayReport() {
        // Loads yesterday's report and keeps it for showReportPw.
        ApiClient.loadLastDayReport(new ApiResponseHandler<HomeReport>(this, false) {
            @Override
            public Type getType() {
                return new TypeToken<HomeReport>() {
                }.getType();
            }

            @Override
            public void onSuccess(HomeReport content) {
                mHomeReport = content;

                // The report pops up automatically only when the daily tip preference is on and
                // the stored day value differs from ReportPopupWindow.getPreDayString().
                if (SPUtil.getIsShowEveryDayTip() && !ReportPopupWindow.getPreDayString().equals(SPUtil.getReportPreDayValue())) {
                    showReportPw();
                }
            }

            @Override
            public void onFailure(int result, String message) {
                showAlert(R.string.device_offline_tip);
            }

            @Override
            public void onNetError() {
                showAlert(R.string.network_operate_failure_tip);
            }

            @Override
            public void onJsonError(String response) {
                showAlert(R.string.server_error);
            }
        });
    }


    /**
     * Built once, anchored to the title container, and reused on later calls.
     */
    public void showMenuPw() {
        if (mMenuPw == null) {
            mMenuPw = new MainMenuPopupWindow(this, mTitleContainerRl);
        }
        mMenuPw.show();
    }

    public void closeMenuPw() {
        if (mMenuPw != null) {
            mMenuPw.dismiss();
        }
    }

    @Override
    public void showReportPw() {
        if (mReportPw == null) {
            mReportPw = new ReportPopupWindow(this, mTitleContainerRl);
        }

        if (mHomeReport != null) {
            mReportPw.setHomeReport(mHomeReport);
            mReportPw.show();
        }
    }

    private void closeReportPw() {
        if (mReportPw != null) {
            mReportPw.dismiss();
        }
    }

    @Override
    public void showTemperaturePw(TextView temperatureTv) {
        mTemperaturePw = new TopCenterPopupWindow(this, R.layout.popwindow_temperature, temperatureTv);
        mTemperaturePw.show();
    }

    private void closeTemperaturePw() {
        if (mTemperaturePw != null) {
            mTemperaturePw.dismiss();
        }
    }

    @Override
    public void showHumidityPw(TextView humidityTv) {
        mHumidityPw = new TopCenterPopupWindow(this, R.layout.popwindow_humidity, humidityTv);
        mHumidityPw.show();
    }

    private void closeHumidityPw() {
        if (mHumidityPw != null) {
            mHumidityPw.dismiss();
        }
    }

    @Override
    public void showCo2Pw(TextView co2Tv) {
        mCo2Pw = new TopCenterPopupWindow(this, R.layout.popwindow_co2, co2Tv);
        mCo2Pw.show();
    }

    private void closeCo2Pw() {
        if (mCo2Pw != null) {
            mCo2Pw.dismiss();
        }
    }

    @Override
    public void showVocPw(TextView vocTv) {
        mVocPw = new TopRightPopupWindow(this, R.layout.popwindow_voc, vocTv);
        mVocPw.show();
    }

    private void closeVocPw() {
        if (mVocPw != null) {
            mVocPw.dismiss();
        }
    }

    @Override
    public void showHchoPw(TextView hchoTv) {
        mHchoPw = new TopRightPopupWindow(this, R.layout.popwindow_hcho, hchoTv);
        mHchoPw.show();
    }

    private void closeHchoPw() {
        if (mHchoPw != null) {
            mHchoPw.dismiss();
        }
    }

    private void showDevicePw(List<DeviceItem> deviceItems) {
        // The device switcher opens whenever there is another device; the current one is its title.
        if (deviceItems != null && !deviceItems.isEmpty()) {
            // Built once, anchored to the title, and given the new list each time it opens.
            if (mDevicePw == null) {
                mDevicePw = new MainDevicePopupWindow(this, mTitleTv);
            }
            mDevicePw.setDatas(deviceItems);
            mDevicePw.show();
        }
    }

    private void closeDevicePw() {
        if (mDevicePw != null) {
            mDevicePw.dismiss();
        }
    }

    /**
     * Closes every popup on a mode or standby change seen by a poll. Popups never created are
     * skipped by the null checks in each close method.
     */
    private void closeTipPopWindow() {
        closeTemperaturePw();
        closeHumidityPw();
        closeCo2Pw();
        closeVocPw();
        closeHchoPw();
        closeReportPw();
        closeMenuPw();
        closeDevicePw();
    }
}
