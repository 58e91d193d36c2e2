/*
 * Compound view for the running screen: it shows a PM2.5 reading with a spinning image, sensor
 * readouts, a child-lock toggle, a power button and a manual/auto control panel. The constructor
 * injects the annotated child views first, then wires listeners, then builds the font, the
 * wind-speed toggle list and the rotation animator. Taps and toggle changes become calls on the
 * MainViewDelegate given to setDelegate. Polled data arrives through setData, setAutoViewStatus,
 * handleManualAvResId and the handle* methods. Auto versus manual mode is held in no field: it is
 * read back from the auto container's visibility, which only changeToAuto and changeToManual set.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import annotation.IqeggA;
import annotation.IqeggALayout;
import annotation.IqeggAView;

import cn.bingoogolapple.controltoggleview.ControlToggleView;
import cn.bingoogolapple.controltoggleview.ControlToggleViewGroup;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.IndexPollingBean;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.BgColorUtils;
import com.vellero.airpurifier.utils.UIUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Boot View
 *
 */

@IqeggALayout(R.layout.view_boot)
public class BootView extends RelativeLayout implements View.OnClickListener, ControlToggleViewGroup.BeforeControlToggleViewChangeListener {

    @IqeggAView(R.id.tv_boot_temperature)
    private TextView mTemperatureTv;

    /**
     * 手动模式
     */
    @IqeggAView(R.id.tv_boot_manual_title)
    private TextView mManualTitleTv;
    @IqeggAView(R.id.tv_manual_uv)
    private TextView mManualUvTv;
    @IqeggAView(R.id.ctvg_manual_uv)
    private ControlToggleViewGroup mManualUvCtvg;
    @IqeggAView(R.id.ctv_manual_uv_on)
    private ControlToggleView mManualUvOnCtv;
    @IqeggAView(R.id.ctv_manual_uv_off)
    private ControlToggleView mManualUvOffCtv;
    @IqeggAView(R.id.tv_manual_wind_speed)
    private TextView mManualWindSpeedTv;
    @IqeggAView(R.id.ctvg_manual_windspeed)
    private ControlToggleViewGroup mManualWindspeedCtvg;
    @IqeggAView(R.id.ctv_manual_windspeed1)
    private ControlToggleView mManualWindSpeed1Ctv;
    @IqeggAView(R.id.ctv_manual_windspeed2)
    private ControlToggleView mManualWindSpeed2Ctv;
    @IqeggAView(R.id.ctv_manual_windspeed3)
    private ControlToggleView mManualWindSpeed3Ctv;
    @IqeggAView(R.id.ctv_manual_windspeed4)
    private ControlToggleView mManualWindSpeed4Ctv;
    @IqeggAView(R.id.ctv_manual_windspeed5)
    private ControlToggleView mManualWindSpeed5Ctv;

    /**
     * Wind-speed toggles in speed order, so index i is level i + 1. handleManualWindSpeedChecked
     * and handleManualAvResId both depend on this order.
     */
    private List<ControlToggleView> mManualWindSpeedAvs;

    /**
     * 自动模式
     */
    @IqeggAView(R.id.tv_boot_auto_title)
    private TextView mAutoTitleTv;
    @IqeggAView(R.id.tv_auto_uv)
    private TextView mAutoUvTv;
    @IqeggAView(R.id.tv_auto_uv_status)
    private TextView mAutoUvStatusTv;
    @IqeggAView(R.id.v_auto_line)
    private View mAutoLineV;
    @IqeggAView(R.id.tv_auto_wind_speed)
    private TextView mAutoWindSpeedTv;
    @IqeggAView(R.id.tv_auto_wind_speed_level)
    private TextView mAutoWindSpeedLevelTv;

    @IqeggAView(R.id.ctv_boot_childlock)
    private ControlToggleView mBootChildlockCtv;
    @IqeggAView(R.id.ib_boot_switch)
    private ImageButton mSwitch;
    @IqeggAView(R.id.tv_boot_voc)
    private TextView mVocTv;
    @IqeggAView(R.id.tv_boot_co2)
    private TextView mCo2Tv;
    @IqeggAView(R.id.tv_boot_humidity)
    private TextView mHumidityTv;
    @IqeggAView(R.id.ll_boot_auto_container)
    private LinearLayout mAutoContainerLl;
    @IqeggAView(R.id.ll_boot_manual_container)
    private LinearLayout mManualContainerLl;
    @IqeggAView(R.id.ll_boot_manual_auto_title_container)
    private LinearLayout mManualAutoTitleContainerLl;
    @IqeggAView(R.id.rl_boot_manual_auto_content_container)
    private RelativeLayout mManualAutoContentContainerRl;
    /**
     * Delegate
     */
    private MainViewDelegate mMainViewDelegate;
    /**
     * Boot动画
     */

    @IqeggAView(R.id.iv_boot_pm25)
    private ImageView mBootPm25Iv;
    @IqeggAView(R.id.tv_boot_pm25)
    private TextView mBootPm25Tv;
    @IqeggAView(R.id.tv_boot_pm25_tip)
    private TextView mBootPm25TipTv;
    /**
     * Spins the PM2.5 image. processLogic creates it but does not start it; setData and
     * handleWindSpeedAnimation start it, and handleWindSpeedAnimation shortens its period as the
     * speed rises.
     */
    private ObjectAnimator mBootPm25Oa;

    /**
     * Compared with IndexPollingBean.DEV_TYPE_HCHO to choose between the hcho and voc text and
     * popups. The default of 0 takes the voc path unless that constant is also 0.
     */
    private int mDevType = 0;
    /**
     * handleManualAvResId overwrites this from night_light_model. There, a value of 1 on an HCHO
     * device selects the hcho-based colours.
     */
    private int mDevLightType = 0;
    /**
     * Cleared when the last CO2 reading was absent, so that tapping the "N/A" CO2 text opens
     * nothing.
     */
    private boolean mHasCo2Checked = true;

    public BootView(Context context) {
        this(context, null);
    }

    public BootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before setListener and processLogic, because both dereference the injected
        // fields and would otherwise hit null.
        IqeggA.injectView2CustomCompositeView(this);
        setListener();
        processLogic();
    }

    /**
     * 设置Listener
     */
    private void setListener() {
        // Each listener here calls mMainViewDelegate without a null check, so setDelegate must be
        // called before the user can tap anything.
        mManualTitleTv.setOnClickListener(this);
        mAutoTitleTv.setOnClickListener(this);
        mManualUvCtvg.setBeforeChangeListener(this);
        mManualWindspeedCtvg.setBeforeChangeListener(this);
        mBootChildlockCtv.setBeforeChangeListener(new ControlToggleView.BeforeControlToggleViewChangeListener() {

            @Override
            public void controlToggleViewBeforeChecked(ControlToggleView controlToggleView) {
                // The toggle calls this before it changes state, so the delegate is asked to open
                // the lock while the view still shows it unlocked.
                mMainViewDelegate.setChildLock(APIConstants.STRING.CHILDLOCK_OPEN);
            }

            @Override
            public void controlToggleViewBeforeUnChecked(ControlToggleView controlToggleView) {
                mMainViewDelegate.setChildLock(APIConstants.STRING.CHILDLOCK_CLOSE);
            }
        });
        mSwitch.setOnClickListener(this);
        mVocTv.setOnClickListener(this);
        mCo2Tv.setOnClickListener(this);
        mHumidityTv.setOnClickListener(this);
        mTemperatureTv.setOnClickListener(this);
        mBootPm25Tv.setOnClickListener(this);
    }

    /**
     * 逻辑处理
     */
    private void processLogic() {
        // 设置字体
        Typeface boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "HELVETICANEUELTPRO-ULTLT.OTF");
        // Only the large PM2.5 number uses the asset font. Loading happens once per view, in the
        // constructor.
        mBootPm25Tv.setTypeface(boldTypeface);
        // The insertion order fixes the index-to-level mapping used everywhere else: speed 1
        // first, speed 5 last.
        mManualWindSpeedAvs = new ArrayList<>();
        mManualWindSpeedAvs.add(mManualWindSpeed1Ctv);
        mManualWindSpeedAvs.add(mManualWindSpeed2Ctv);
        mManualWindSpeedAvs.add(mManualWindSpeed3Ctv);
        mManualWindSpeedAvs.add(mManualWindSpeed4Ctv);
        mManualWindSpeedAvs.add(mManualWindSpeed5Ctv);
        // One full turn takes 5000 ms at a linear rate and repeats without end, so the spin speed
        // is constant until handleWindSpeedAnimation changes the duration.
        mBootPm25Oa = ObjectAnimator.ofFloat(mBootPm25Iv, "rotation", 0, 360);
        mBootPm25Oa.setDuration(5000);
        mBootPm25Oa.setInterpolator(new LinearInterpolator());
        mBootPm25Oa.setRepeatCount(ObjectAnimator.INFINITE);
        // M351上把pm2.5 ImageView设为240dp
        if ("M351".equals(Build.MODEL)) {
            // Width and height are both overridden to 240dp, converted to pixels and truncated by
            // the int cast.
            RelativeLayout.LayoutParams bootPm25IvLp = (LayoutParams) mBootPm25Iv.getLayoutParams();
            bootPm25IvLp.width = (int) UIUtil.dp2px(getContext(), 240);
            bootPm25IvLp.height = (int) UIUtil.dp2px(getContext(), 240);
            mBootPm25Iv.setLayoutParams(bootPm25IvLp);
        }
    }

    /**
     * 设置设备类型
     *
     * @param devType
     */
    public void setDevType(int devType) {
        mDevType = devType;
    }

    public void setDevNightType(int devNightType) {
        mDevLightType = devNightType;
    }

    /**
     * 设置数据
     *
     * @param indexPollingBean IndexPollingBean
     */
    public void setData(IndexPollingBean indexPollingBean) {
        // The first data push starts the spin. A later push also restarts it after
        // handleWindSpeedAnimation(0) has ended it.
        if (!mBootPm25Oa.isRunning()) {
            mBootPm25Oa.start();
        }
        // The empty-string concatenation turns the numeric PM2.5 field into text.
        mBootPm25Tv.setText(indexPollingBean.PM25 + "");
        mBootPm25TipTv.setText(BgColorUtils.getQualityTip(indexPollingBean.PM25));

        mTemperatureTv.setText(indexPollingBean.temperature + "℃");
        mHumidityTv.setText(indexPollingBean.humidity + "%");
        // null, blank after trim, or exactly "0" all count as no reading. For example, " " shows
        // "N/A", while "0.0" is not equal to "0" and is shown with its unit.
        if (indexPollingBean.co2 == null || indexPollingBean.co2.trim().length() < 1 || indexPollingBean.co2.equals("0")) {
            mHasCo2Checked = false;
            mCo2Tv.setText("N/A");
        } else {
            mHasCo2Checked = true;
            // The newline puts the unit on a second line under the value.
            mCo2Tv.setText(indexPollingBean.co2 + "\n" + "ppm");
        }
        // HCHO devices reuse the VOC text view for formaldehyde, and onClick opens the matching
        // popup for the same device type.
        if (mDevType == IndexPollingBean.DEV_TYPE_HCHO) {
            mVocTv.setText(indexPollingBean.hcho);
        } else {
            mVocTv.setText(indexPollingBean.voc);
        }
    }

    /**
     * 设置Delegate
     *
     * @param mainViewDelegate
     */
    public void setDelegate(MainViewDelegate mainViewDelegate) {
        mMainViewDelegate = mainViewDelegate;
    }

    /**
     * 设置是否显示ChildLock
     *
     * @param isShown
     */
    public void setChildLockVisible(boolean isShown) {
        mBootChildlockCtv.setVisibility(isShown ? VISIBLE : INVISIBLE);
    }

    public void toggleChildLock() {
        mBootChildlockCtv.toggle();
    }

    @Override
    public void onClick(View v) {
        // Arrow cases do not fall through, so each click triggers at most one delegate call.
        // Unknown IDs are ignored.
        switch (v.getId()) {
            case R.id.tv_boot_pm25 -> mMainViewDelegate.showReportPw();
            // The power button always asks for standby, whatever the current mode is.
            case R.id.ib_boot_switch -> mMainViewDelegate.setAutoOrStandby(APIConstants.STRING.RUNSTATUS_STANDBY);
            case R.id.tv_boot_temperature -> mMainViewDelegate.showTemperaturePw(mTemperatureTv);
            case R.id.tv_boot_humidity -> mMainViewDelegate.showHumidityPw(mHumidityTv);
            case R.id.tv_boot_co2 -> {
                if (mHasCo2Checked) {
                    mMainViewDelegate.showCo2Pw(mCo2Tv);
                }
            }
            case R.id.tv_boot_voc -> {
                if (mDevType == IndexPollingBean.DEV_TYPE_HCHO) {
                    mMainViewDelegate.showHchoPw(mVocTv);
                } else {
                    mMainViewDelegate.showVocPw(mVocTv);
                }
            }
            // Each mode title acts only when it would switch mode, so tapping the title of the
            // current mode does nothing. The boolean sent is false for manual and true for auto.
            case R.id.tv_boot_manual_title -> {
                if (isInAutoMode()) {// 切换到手动
                    mMainViewDelegate.setAutoOrManual(APIConstants.STRING.RUNSTATUS_MANUAL, false);
                }
            }
            case R.id.tv_boot_auto_title -> {
                if (!isInAutoMode()) {// 切换到自动
                    mMainViewDelegate.setAutoOrManual(APIConstants.STRING.RUNSTATUS_AUTO, true);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Reached through setBeforeChangeListener on both groups. The group is identified by its view
     * ID, and the checked child's ID picks the command that is sent.
     */
    @Override
    public void controlToggleViewGroupCheckedChanged(ControlToggleViewGroup controlToggleViewGroup, int checkedId) {
        // uv
        if (controlToggleViewGroup.getId() == R.id.ctvg_manual_uv) {
            switch (checkedId) {
                case R.id.ctv_manual_uv_on -> mMainViewDelegate.setUvOnOff(APIConstants.STRING.UV_OPEN, APIConstants.INT.UV_ON);
                case R.id.ctv_manual_uv_off -> mMainViewDelegate.setUvOnOff(APIConstants.STRING.UV_CLOSE, APIConstants.INT.UV_OFF);
                default -> {
                }
            }
        } else if (controlToggleViewGroup.getId() == R.id.ctvg_manual_windspeed) {
            // 风速
            switch (checkedId) {
                // Each toggle sends a letter code and a level from 1 to 5. The level matches the
                // toggle's position in mManualWindSpeedAvs plus one.
                case R.id.ctv_manual_windspeed1 -> mMainViewDelegate.setRange("A", 1);
                case R.id.ctv_manual_windspeed2 -> mMainViewDelegate.setRange("B", 2);
                case R.id.ctv_manual_windspeed3 -> mMainViewDelegate.setRange("C", 3);
                case R.id.ctv_manual_windspeed4 -> mMainViewDelegate.setRange("D", 4);
                case R.id.ctv_manual_windspeed5 -> mMainViewDelegate.setRange("E", 5);
                default -> {
                }
            }
        }
    }

    /**
     * 切换为自动模式
     */
    public void changeToAuto() {
        // This visibility change is what isInAutoMode reads, so it is the actual mode switch.
        // INVISIBLE keeps the hidden panel's layout space.
        mManualAutoTitleContainerLl.setBackgroundResource(R.drawable.you_auto);
        mAutoContainerLl.setVisibility(VISIBLE);
        mManualContainerLl.setVisibility(INVISIBLE);
    }

    /**
     * 切换为手动模式
     */
    public void changeToManual() {
        // Mirror of changeToAuto. After this, isInAutoMode returns false.
        mManualAutoTitleContainerLl.setBackgroundResource(R.drawable.you_manual);
        mManualContainerLl.setVisibility(VISIBLE);
        mAutoContainerLl.setVisibility(INVISIBLE);
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        // end() is guarded by isRunning, so calling this when the spin is already stopped does
        // nothing.
        if (mBootPm25Oa.isRunning()) {
            mBootPm25Oa.end();
        }
    }

    /**
     * 设置自动Status View状态
     */
    public void setAutoViewStatus(IndexPollingBean indexPollingBean) {
        // range and uv_statu are used directly as array indices. A value outside an array's length
        // throws ArrayIndexOutOfBoundsException. For example, range 0 picks the first wind_speed
        // entry.
        mAutoWindSpeedLevelTv.setText(getResources().getStringArray(R.array.wind_speed)[indexPollingBean.range]);
        mAutoUvStatusTv.setText(getResources().getStringArray(R.array.uv_statu)[indexPollingBean.uv_statu]);
    }

    /**
     * Colours every auto and manual label and the divider line, then recolours the mode titles for
     * the current mode.
     */
    public void setTextColor(int textColor) {
        mAutoUvTv.setTextColor(textColor);
        mAutoUvStatusTv.setTextColor(textColor);
        mAutoWindSpeedTv.setTextColor(textColor);
        mAutoWindSpeedLevelTv.setTextColor(textColor);
        mManualWindSpeedTv.setTextColor(textColor);
        mManualUvTv.setTextColor(textColor);
        mAutoLineV.setBackgroundColor(textColor);

        handleManualAutoTitle(textColor);
    }

    /**
     * The title of the active mode gets the given colour and the other title gets white. Both
     * titles stay fake-bold in either mode.
     */
    public void handleManualAutoTitle(int manualAutoCheckedTextColor) {
        if (isInAutoMode()) {
            mAutoTitleTv.setTextColor(manualAutoCheckedTextColor);
            // 粗体
            mAutoTitleTv.getPaint().setFakeBoldText(true);

            mManualTitleTv.setTextColor(getResources().getColor(android.R.color.white));
            // 粗体
            mManualTitleTv.getPaint().setFakeBoldText(true);
        } else {
            mManualTitleTv.setTextColor(manualAutoCheckedTextColor);
            // 粗体
            mManualTitleTv.getPaint().setFakeBoldText(true);

            mAutoTitleTv.setTextColor(getResources().getColor(android.R.color.white));
            // 粗体
            mAutoTitleTv.getPaint().setFakeBoldText(true);
        }
    }

    public void setManualAutoTitleContainerBg(int resId) {
        mManualAutoTitleContainerLl.setBackgroundResource(resId);
    }

    public void setManualAutoContentContainerBg(int resId) {
        mManualAutoContentContainerRl.setBackgroundResource(resId);
    }

    public void setChildLockChecked(boolean isChecked) {
        mBootChildlockCtv.setChecked(isChecked);
    }

    /**
     * The single source of mode state. It follows whichever of changeToAuto or changeToManual ran
     * last.
     */
    public boolean isInAutoMode() {
        return mAutoContainerLl.getVisibility() == VISIBLE;
    }

    public void allowUvAction() {
        mManualUvCtvg.allowAction();
    }

    public void allowWindSpeedAction() {
        mManualWindspeedCtvg.allowAction();
    }

    /**
     * Status 0 stops the spin. Otherwise the period is 5000 / status ms: 1 gives 5000, 2 gives
     * 2500, 5 gives 1000. The zero branch also keeps the division from dividing by zero.
     */
    public void handleWindSpeedAnimation(int manualWindSpeedStatus) {
        if (manualWindSpeedStatus == 0x00) {
            mBootPm25Oa.end();
        } else {
            if (!mBootPm25Oa.isRunning()) {
                mBootPm25Oa.start();
            }
            // Set after start(), so the new period applies to the animation that is already
            // running.
            mBootPm25Oa.setDuration(5000 / manualWindSpeedStatus);
        }
    }

    public void handleManualUvChecked(boolean isUvOpened) {
        mManualUvCtvg.check(isUvOpened ? R.id.ctv_manual_uv_on : R.id.ctv_manual_uv_off);
    }

    /**
     * Checks the toggle whose index plus one equals the status and unchecks all the others. For
     * example, 3 checks index 2, while 0 or any value above 5 unchecks all five. The spin speed is
     * then updated from the same status.
     */
    public void handleManualWindSpeedChecked(int manualWindSpeedStatus) {
        for (int i = 0; i < mManualWindSpeedAvs.size(); i++) {
            if (i + 1 == manualWindSpeedStatus) {
                mManualWindSpeedAvs.get(i).setChecked(true);
            } else {
                mManualWindSpeedAvs.get(i).setChecked(false);
            }
        }
        // 处理动画
        handleWindSpeedAnimation(manualWindSpeedStatus);
    }

    public void handleManualAvResId(IndexPollingBean indexPollingBean) {
        // This overwrites any value passed to setDevNightType, so the night type always follows
        // the latest polled bean.
        mDevLightType = indexPollingBean.night_light_model;
        // hcho-based colours are used only when the night light model is 1 and the device is an
        // HCHO type. Every other case colours by PM2.5.
        boolean isHchoStatus = mDevLightType == 1 && mDevType == IndexPollingBean.DEV_TYPE_HCHO;

        // 选中与未选中字体颜色
        int checkedTextColorResId;
        int unCheckedTextColorResId;
        // UV左边
        int leftCheckedBackgroundResId;
        int leftUnCheckedBackgroundResId;
        // 风速最右边
        int rightCheckedBackgroundResId;
        int rightUnCheckedBackgroundResId;
        // 风速中间
        int centerCheckedBackgroundResId;
        int centerUnCheckedBackgroundResId;

        // Eight resource IDs are chosen here: checked and unchecked text colours, plus checked and
        // unchecked backgrounds for the left, right and centre positions.
        if (isHchoStatus) {
            checkedTextColorResId = BgColorUtils
                    .getManualCtvCheckedTextColorResIdByHcho(indexPollingBean.hcho);
            unCheckedTextColorResId = BgColorUtils
                    .getManualCtvUncheckedTextColorResIdByHcho(indexPollingBean.hcho);
            leftCheckedBackgroundResId = BgColorUtils
                    .getManualLeftCheckedBackgroundResIdByHcho(indexPollingBean.hcho);
            leftUnCheckedBackgroundResId = BgColorUtils
                    .getManualLeftUnCheckedBackgroundResIdByHcho(indexPollingBean.hcho);
            rightCheckedBackgroundResId = BgColorUtils
                    .getManualRightCheckedBackgroundResIdByHcho(indexPollingBean.hcho);
            rightUnCheckedBackgroundResId = BgColorUtils
                    .getManualRightUnCheckedBackgroundResIdByHcho(indexPollingBean.hcho);
            centerCheckedBackgroundResId = BgColorUtils
                    .getManualCenterCheckedBackgroundResIdByHcho(indexPollingBean.hcho);
            centerUnCheckedBackgroundResId = BgColorUtils
                    .getManualCenterUnCheckedBackgroundResIdByHcho(indexPollingBean.hcho);
        } else {
            checkedTextColorResId = BgColorUtils
                    .getManualCtvCheckedTextColorResId(indexPollingBean.PM25);
            unCheckedTextColorResId = BgColorUtils
                    .getManualCtvUncheckedTextColorResId(indexPollingBean.PM25);
            leftCheckedBackgroundResId = BgColorUtils
                    .getManualLeftCheckedBackgroundResId(indexPollingBean.PM25);
            leftUnCheckedBackgroundResId = BgColorUtils
                    .getManualLeftUnCheckedBackgroundResId(indexPollingBean.PM25);
            rightCheckedBackgroundResId = BgColorUtils
                    .getManualRightCheckedBackgroundResId(indexPollingBean.PM25);
            rightUnCheckedBackgroundResId = BgColorUtils
                    .getManualRightUnCheckedBackgroundResId(indexPollingBean.PM25);
            centerCheckedBackgroundResId = BgColorUtils
                    .getManualCenterCheckedBackgroundResId(indexPollingBean.PM25);
            centerUnCheckedBackgroundResId = BgColorUtils
                    .getManualCenterUnCheckedBackgroundResId(indexPollingBean.PM25);
        }

        // UV开关
        mManualUvOnCtv.setTextColorResIds(checkedTextColorResId, unCheckedTextColorResId);
        // The UV pair forms a two-segment control: "on" takes the left-edge backgrounds and "off"
        // takes the right-edge ones.
        mManualUvOffCtv.setTextColorResIds(checkedTextColorResId, unCheckedTextColorResId);

        mManualUvOnCtv.setBackgroundResIds(leftCheckedBackgroundResId,
                leftUnCheckedBackgroundResId);
        mManualUvOffCtv.setBackgroundResIds(rightCheckedBackgroundResId,
                rightUnCheckedBackgroundResId);

        // 风速
        for (int i = 0; i < mManualWindSpeedAvs.size(); i++) {
            ControlToggleView controlToggleView = mManualWindSpeedAvs.get(i);
            // The first wind-speed toggle gets the left edge, the last gets the right edge and the
            // rest get centre pieces, so the five toggles look like one segmented bar.
            if (i == 0) {
                // 左边的背景
                controlToggleView.setBackgroundResIds(leftCheckedBackgroundResId,
                        leftUnCheckedBackgroundResId);
            } else if (i == mManualWindSpeedAvs.size() - 1) {
                // 右边的背景
                controlToggleView.setBackgroundResIds(rightCheckedBackgroundResId,
                        rightUnCheckedBackgroundResId);
            } else {
                // 中间的背景
                controlToggleView.setBackgroundResIds(centerCheckedBackgroundResId,
                        centerUnCheckedBackgroundResId);
            }
            // Text colours are the same for every position; only the backgrounds depend on the
            // index.
            controlToggleView.setTextColorResIds(checkedTextColorResId, unCheckedTextColorResId);
        }
    }
}
