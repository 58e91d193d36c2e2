/*
 * A standby-mode panel showing PM2.5 with its quality tip, temperature, humidity, CO2 and a VOC or
 * formaldehyde value. setData fills it from a polling bean. Taps on the switch or on a reading go
 * to a MainViewDelegate, which either requests auto mode or opens a popup for that reading. The
 * mHasCo2Checked and devType values stored by setData decide which popup a tap opens.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import annotation.IqeggA;
import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.IndexPollingBean;
import com.vellero.airpurifier.utils.APIConstants;
import com.vellero.airpurifier.utils.BgColorUtils;

/**
 * 待机的view
 */
@IqeggALayout(R.layout.view_standby)
public class StandbyView extends RelativeLayout implements View.OnClickListener {

    @IqeggAView(R.id.tv_standby_pm25)
    private TextView mPm25Tv;

    @IqeggAView(R.id.ib_standby_switch)
    private ImageButton mSwitch;

    @IqeggAView(R.id.tv_standby_co2)
    private TextView mCo2Tv;

    @IqeggAView(R.id.tv_standby_humidity)
    private TextView mHumidityTv;

    @IqeggAView(R.id.tv_standby_temperature)
    private TextView mTemperatureTv;

    @IqeggAView(R.id.tv_standby_voc)
    private TextView mVocTv;

    @IqeggAView(R.id.tv_standby_pm25_tip)
    private TextView mPm25TipTv;

    private MainViewDelegate mMainViewDelegate;
    //设备的类型
    private int devType = 0;
    //是否有CO2返回
    private boolean mHasCo2Checked = true;

    public StandbyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The annotated view fields stay unset until this injection runs. setListener reads them
        // next, so this order must hold.
        IqeggA.injectView2CustomCompositeView(this);

        setListener();

        processLogic();
    }

    public StandbyView(Context context) {
        this(context, null);
    }

    public StandbyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setListener() {
        mSwitch.setOnClickListener(this);
        mVocTv.setOnClickListener(this);
        mCo2Tv.setOnClickListener(this);
        mHumidityTv.setOnClickListener(this);
        mTemperatureTv.setOnClickListener(this);
    }

    private void processLogic() {
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "HELVETICANEUELTPRO-ULTLT.OTF");
        mPm25Tv.setTypeface(typeFace);
    }

    /**
     * 填充数据
     *
     * @param ipb
     */
    public void setData(IndexPollingBean ipb, int devType) {
        // A null bean leaves every view and the stored devType and CO2 flag unchanged.
        if (ipb != null) {
            mPm25Tv.setText(ipb.PM25 + "");
            mPm25TipTv.setText(BgColorUtils.getQualityTip(ipb.PM25));
            mTemperatureTv.setText(ipb.temperature + "℃");
            mHumidityTv.setText(ipb.humidity + "%");
            //兼容纯净型，co2值为0，不显示出处理
            if (ipb.co2 == null || ipb.co2.trim().length() < 1 || ipb.co2.equals("0")) {
                mHasCo2Checked = false;
                mCo2Tv.setText("N/A");
            } else {
                mHasCo2Checked = true;
                mCo2Tv.setText(ipb.co2 + "\nppm");
            }

            this.devType = devType;
            // The same TextView shows the hcho field for DEV_TYPE_HCHO devices and voc otherwise.
            // onClick uses the stored devType to pick the matching popup.
            if (devType == IndexPollingBean.DEV_TYPE_HCHO) {
                mVocTv.setText(ipb.hcho);
            } else {
                mVocTv.setText(ipb.voc);
            }
        }
    }

    public void setDelegate(MainViewDelegate mainViewDelegate) {
        mMainViewDelegate = mainViewDelegate;
    }

    @Override
    public void onClick(View v) {
        // Every case uses mMainViewDelegate directly, so setDelegate must be called before any of
        // these views can be tapped.
        switch (v.getId()) {
            case R.id.ib_standby_switch:
                mMainViewDelegate.setAutoOrStandby(APIConstants.STRING.RUNSTATUS_AUTO);
                break;
            case R.id.tv_standby_temperature:
                mMainViewDelegate.showTemperaturePw(mTemperatureTv);
                break;
            case R.id.tv_standby_co2:
                //如果有返回co2，就弹出co2的提示窗口，否则不
                if (mHasCo2Checked) {
                    mMainViewDelegate.showCo2Pw(mCo2Tv);
                }
                break;
            case R.id.tv_standby_humidity:
                mMainViewDelegate.showHumidityPw(mHumidityTv);
                break;
            case R.id.tv_standby_voc:
                if (devType == IndexPollingBean.DEV_TYPE_HCHO) {
                    mMainViewDelegate.showHchoPw(mVocTv);
                } else {
                    mMainViewDelegate.showVocPw(mVocTv);
                }
                break;
        }
    }
}
