/*
 * Holds one device's settings and sharing rights. By the field comments, most switches use 1 for
 * on and 2 for off rather than 0 and 1, while privctrl and isshowctrl use 0 and 1. run_favor
 * counts gears from 1 to 3 here but from 0 to 2 in IndexPollingBean, so a value can't be copied
 * between the two unchanged. The two versions are floats, so comparing them is numeric.
 */
package com.vellero.airpurifier.bean;

public class SettingBean {

    /**
     * 是否有分享权限 0：无分享权限  1：有分享权限
     */
    public int privctrl;

    /**
     * 主控是否可点击 0:灰色按钮 1:有颜色的按钮
     */
    public int isshowctrl;

    /**
     * 提示音。1-开，2-关
     */
    public int prompt_tone;
    /**
     * 自动休眠。1-开，2-关
     */
    public int auto_sleep;
    /**
     * 电源指示灯。1-开，2-关
     */
    public int power_light;
    /**
     * 常用风档。1-低档，2-中档，3-高档
     */
    public int run_favor;
    /**
     * 键氛围灯开关。1-开，2-关
     */
    public int night_light_status;
    /**
     * 键氛围灯模式。1-蓝色全彩，2-彩虹灯
     */
    public int night_light_model;
    /**
     * 长按开关键。1-关闭风机，2-解锁，开机
     */
    public int power_button_mode;
    /**
     * 固件版本
     */
    public float firmware_version;
    /**
     * 最新版本
     */
    public float new_version;
    /**
     * 是否升级
     */
    public int is_update;
    /**
     * 升级内容
     */
    public String update_content;
	/**
	 * LOCK安卓批量儿童锁开关：1：开，2：关
	 */
    public int lock_status;
}
