/*
 * Callback contract for a host screen: five methods receive the TextView of one reading, five
 * receive a device name, some with a range, flag or on/off value, and one takes no arguments.
 */
package com.vellero.airpurifier.ui.widget;

import android.widget.TextView;

/**
 * Description:   首页主题介面连接器
 */
public interface MainViewDelegate {
    void showTemperaturePw(TextView temperatureTv);

    void showHumidityPw(TextView humidityTv);

    void showCo2Pw(TextView co2Tv);

    void showVocPw(TextView vocTv);

    void showHchoPw(TextView hchoTv);

    void setAutoOrStandby(String deviceName);

    void setRange(String deviceName, int range);

    void setChildLock(String deviceName);

    void setAutoOrManual(String deviceName, boolean autoOff);

    void setUvOnOff(String deviceName, int onOff);

    void showReportPw();
}
