/*
 * Maps air-quality readings to the drawable, color and string resources the screens use. Particle
 * readings (pmNum) fall into five tiers with inclusive upper bounds of 50, 100, 200 and 300, and
 * each int-based method picks its resource by tier in that order. Each ByHcho twin parses a
 * formaldehyde reading from text and chooses only between the first and last tier at 0.08.
 * getSuggestionTip combines standby state, mode, fan range, VOC level, UV state and CO2 into one
 * optional tip string, and the aqi-based methods at the end each choose among three advice
 * strings.
 */
package com.vellero.airpurifier.utils;

import com.vellero.airpurifier.App;
import com.vellero.airpurifier.R;

public class BgColorUtils {

    /**
     * Tiers are inclusive at the top: 50 gives the first resource, 51 and 100 the second, 101 the
     * third, and anything above 300 the fifth; zero and negative values fall in the first tier.
     */
    public static int getManualLeftCheckedBackgroundResId(int pmNum) {
        int id;
        if (pmNum <= 50) {
            id = R.drawable.selector_you_left_checked;
        } else if (pmNum <= 100) {
            id = R.drawable.selector_liang_left_checked;
        } else if (pmNum <= 200) {
            id = R.drawable.selector_qingdu_left_checked;
        } else if (pmNum <= 300) {
            id = R.drawable.selector_zhongdu_left_checked;
        } else {
            id = R.drawable.selector_zhongduzd_left_checked;
        }
        return id;
    }

    /**
     * Same five tiers as the checked left background, returning the unchecked left selector.
     */
    public static int getManualLeftUnCheckedBackgroundResId(int pmNum) {
        int id;
        if (pmNum <= 50) {
            id = R.drawable.selector_you_left_unchecked;
        } else if (pmNum <= 100) {
            id = R.drawable.selector_liang_left_unchecked;
        } else if (pmNum <= 200) {
            id = R.drawable.selector_qingdu_left_unchecked;
        } else if (pmNum <= 300) {
            id = R.drawable.selector_zhongdu_left_unchecked;
        } else {
            id = R.drawable.selector_zhongduzd_left_unchecked;
        }
        return id;
    }

    /**
     * Right-side checked selector, chosen by the same five pmNum tiers.
     */
    public static int getManualRightCheckedBackgroundResId(int pmNum) {
        int id;
        if (pmNum <= 50) {
            id = R.drawable.selector_you_right_checked;
        } else if (pmNum <= 100) {
            id = R.drawable.selector_liang_right_checked;
        } else if (pmNum <= 200) {
            id = R.drawable.selector_qingdu_right_checked;
        } else if (pmNum <= 300) {
            id = R.drawable.selector_zhongdu_right_checked;
        } else {
            id = R.drawable.selector_zhongduzd_right_checked;
        }
        return id;
    }

    /**
     * Right-side unchecked selector for the same five tiers.
     */
    public static int getManualRightUnCheckedBackgroundResId(int pmNum) {
        int id;
        if (pmNum <= 50) {
            id = R.drawable.selector_you_right_unchecked;
        } else if (pmNum <= 100) {
            id = R.drawable.selector_liang_right_unchecked;
        } else if (pmNum <= 200) {
            id = R.drawable.selector_qingdu_right_unchecked;
        } else if (pmNum <= 300) {
            id = R.drawable.selector_zhongdu_right_unchecked;
        } else {
            id = R.drawable.selector_zhongduzd_right_unchecked;
        }
        return id;
    }

    /**
     * Center checked selector for the same five tiers.
     */
    public static int getManualCenterCheckedBackgroundResId(int pmNum) {
        int id;
        if (pmNum <= 50) {
            id = R.drawable.selector_you_center_checked;
        } else if (pmNum <= 100) {
            id = R.drawable.selector_liang_center_checked;
        } else if (pmNum <= 200) {
            id = R.drawable.selector_qingdu_center_checked;
        } else if (pmNum <= 300) {
            id = R.drawable.selector_zhongdu_center_checked;
        } else {
            id = R.drawable.selector_zhongduzd_center_checked;
        }
        return id;
    }

    /**
     * Center unchecked selector for the same five tiers.
     */
    public static int getManualCenterUnCheckedBackgroundResId(int pmNum) {
        int id;
        if (pmNum <= 50) {
            id = R.drawable.selector_you_center_unchecked;
        } else if (pmNum <= 100) {
            id = R.drawable.selector_liang_center_unchecked;
        } else if (pmNum <= 200) {
            id = R.drawable.selector_qingdu_center_unchecked;
        } else if (pmNum <= 300) {
            id = R.drawable.selector_zhongdu_center_unchecked;
        } else {
            id = R.drawable.selector_zhongduzd_center_unchecked;
        }
        return id;
    }

    /**
     * The reading must contain a \r\n pair, and only the text before its first occurrence is
     * parsed. Without the pair, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException; a null string throws NullPointerException. Every ByHcho
     * method here parses the same way.
     */
    public static int getManualLeftCheckedBackgroundResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        // Text that does not parse as a float leaves the reading at 0, which selects the first
        // tier.
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int id;
        // The float is widened to double for the compare: "0.08" parses to about 0.0799999982, so
        // an exact 0.08 still takes the first branch, while 0.09 takes the last.
        if (hchoNum <= 0.08) {
            id = R.drawable.selector_you_left_checked;
        } else {
            id = R.drawable.selector_zhongduzd_left_checked;
        }
        return id;
    }

    /**
     * Unchecked left selector, first or last tier by the 0.08 formaldehyde cut.
     */
    public static int getManualLeftUnCheckedBackgroundResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int id;
        if (hchoNum <= 0.08) {
            id = R.drawable.selector_you_left_unchecked;
        } else {
            id = R.drawable.selector_zhongduzd_left_unchecked;
        }
        return id;
    }

    /**
     * Checked right selector by the 0.08 cut.
     */
    public static int getManualRightCheckedBackgroundResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int id;
        if (hchoNum <= 0.08) {
            id = R.drawable.selector_you_right_checked;
        } else {
            id = R.drawable.selector_zhongduzd_right_checked;
        }
        return id;
    }

    /**
     * Unchecked right selector by the 0.08 cut.
     */
    public static int getManualRightUnCheckedBackgroundResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int id;
        if (hchoNum <= 0.08) {
            id = R.drawable.selector_you_right_unchecked;
        } else {
            id = R.drawable.selector_zhongduzd_right_unchecked;
        }
        return id;
    }

    /**
     * Checked center selector by the 0.08 cut.
     */
    public static int getManualCenterCheckedBackgroundResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int id;
        if (hchoNum <= 0.08) {
            id = R.drawable.selector_you_center_checked;
        } else {
            id = R.drawable.selector_zhongduzd_center_checked;
        }
        return id;
    }

    /**
     * Unchecked center selector by the 0.08 cut.
     */
    public static int getManualCenterUnCheckedBackgroundResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int id;
        if (hchoNum <= 0.08) {
            id = R.drawable.selector_you_center_unchecked;
        } else {
            id = R.drawable.selector_zhongduzd_center_unchecked;
        }
        return id;
    }

    /**
     * Returns a color resource id for checked text, not a resolved color, using the same five
     * pmNum tiers.
     */
    public static int getManualCtvCheckedTextColorResId(int pmNum) {
        int colorID;
        if (pmNum <= 50) {
            colorID = R.color.selector_you_checked;
        } else if (pmNum <= 100) {
            colorID = R.color.selector_liang_checked;
        } else if (pmNum <= 200) {
            colorID = R.color.selector_qingdu_checked;
        } else if (pmNum <= 300) {
            colorID = R.color.selector_zhongdu_checked;
        } else {
            colorID = R.color.selector_zhongduzd_checked;
        }
        return colorID;
    }

    /**
     * Checked text color resource chosen by the 0.08 formaldehyde cut.
     */
    public static int getManualCtvCheckedTextColorResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int colorID;
        if (hchoNum <= 0.08) {
            colorID = R.color.selector_you_checked;
        } else {
            colorID = R.color.selector_zhongduzd_checked;
        }
        return colorID;
    }

    /**
     * Unchecked text color resource by the five pmNum tiers.
     */
    public static int getManualCtvUncheckedTextColorResId(int pmNum) {
        int colorID;
        if (pmNum <= 50) {
            colorID = R.color.selector_you_unchecked;
        } else if (pmNum <= 100) {
            colorID = R.color.selector_liang_unchecked;
        } else if (pmNum <= 200) {
            colorID = R.color.selector_qingdu_unchecked;
        } else if (pmNum <= 300) {
            colorID = R.color.selector_zhongdu_unchecked;
        } else {
            colorID = R.color.selector_zhongduzd_unchecked;
        }
        return colorID;
    }

    /**
     * Unchecked text color resource by the 0.08 cut.
     */
    public static int getManualCtvUncheckedTextColorResIdByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int colorID;
        if (hchoNum <= 0.08) {
            colorID = R.color.selector_you_unchecked;
        } else {
            colorID = R.color.selector_zhongduzd_unchecked;
        }
        return colorID;
    }

    /**
     * Unlike the other color methods, this one returns a resolved color value rather than a
     * resource id, so the App instance must be available when it is called.
     */
    public static int getAutoManualTipTextColor(int pmNum) {
        int colorID;
        if (pmNum <= 50) {
            colorID = R.color.text_you;
        } else if (pmNum <= 100) {
            colorID = R.color.text_liang;
        } else if (pmNum <= 200) {
            colorID = R.color.text_qingdu;
        } else if (pmNum <= 300) {
            colorID = R.color.text_zhongdu;
        } else {
            colorID = R.color.text_zhongduzd;
        }
        return App.getInstance().getResources().getColor(colorID);
    }
    /**
     * Resolved tip text color from the 0.08 formaldehyde cut, with the reading parsed like the
     * other ByHcho methods.
     */
    public static int getAutoManualTipTextColorByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int colorID;
        if (hchoNum <= 0.08) {
            colorID = R.color.text_you;
        } else {
            colorID = R.color.text_zhongduzd;
        }
        return App.getInstance().getResources().getColor(colorID);
    }

    /**
     * Manual-mode title background drawable by the five pmNum tiers.
     */
    public static int getManualTitleContainerBg(int pmNum) {
        int drawableId;
        if (pmNum <= 50) {
            drawableId = R.drawable.you_manual;
        } else if (pmNum <= 100) {
            drawableId = R.drawable.liang_manual;
        } else if (pmNum <= 200) {
            drawableId = R.drawable.qingdu_manual;
        } else if (pmNum <= 300) {
            drawableId = R.drawable.zhongdu_manual;
        } else {
            drawableId = R.drawable.zhongduzd_manual;
        }
        return drawableId;
    }
    /**
     * Manual-mode title background by the 0.08 cut.
     */
    public static int getManualTitleContainerBgByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int resId;
        if (hchoNum <= 0.08) {
            resId = R.drawable.you_manual;
        } else {
            resId = R.drawable.zhongduzd_manual;
        }
        return resId;
    }

    /**
     * Auto-mode title background drawable by the five pmNum tiers.
     */
    public static int getAutoTitleContainerBg(int pmNum) {
        int drawableId;
        if (pmNum <= 50) {
            drawableId = R.drawable.you_auto;
        } else if (pmNum <= 100) {
            drawableId = R.drawable.liang_auto;
        } else if (pmNum <= 200) {
            drawableId = R.drawable.qingdu_auto;
        } else if (pmNum <= 300) {
            drawableId = R.drawable.zhongdu_auto;
        } else {
            drawableId = R.drawable.zhongduzd_auto;
        }
        return drawableId;
    }

    /**
     * Auto-mode title background by the 0.08 cut.
     */
    public static int getAutoTitleContainerBgByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int resId;
        if (hchoNum <= 0.08) {
            resId = R.drawable.you_auto;
        } else {
            resId = R.drawable.zhongduzd_auto;
        }
        return resId;
    }

    /**
     * Returns a color resource id for the content container, shared by manual and auto, by the
     * five pmNum tiers.
     */
    public static int getManualAutoContentContainerBg(int pmNum) {
        int colorID;
        if (pmNum <= 50) {
            colorID = R.color.manual_auto_you;
        } else if (pmNum <= 100) {
            colorID = R.color.manual_auto_liang;
        } else if (pmNum <= 200) {
            colorID = R.color.manual_auto_qingdu;
        } else if (pmNum <= 300) {
            colorID = R.color.manual_auto_zhongdu;
        } else {
            colorID = R.color.manual_auto_zhongduzd;
        }
        return colorID;
    }
    /**
     * Content container color resource by the 0.08 cut.
     */
    public static int getManualAutoContentContainerBgByHcho(String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int colorID;
        if (hchoNum <= 0.08) {
            colorID = R.color.manual_auto_you;
        } else {
            colorID = R.color.manual_auto_zhongduzd;
        }
        return colorID;
    }

    /**
     * Standby takes precedence: when isStandby is true, pmNum is ignored and the standby color is
     * returned for any value.
     */
    public static int getMainBgResId(boolean isStandby, int pmNum) {

        int resId = R.color.main_bg_standby;
        if (!isStandby) {
            if (pmNum <= 50) {
                resId = R.color.main_bg_you;
            } else if (pmNum <= 100) {
                resId = R.color.main_bg_liang;
            } else if (pmNum <= 200) {
                resId = R.color.main_bg_qingdu;
            } else if (pmNum <= 300) {
                resId = R.color.main_bg_zhongdu;
            } else {
                resId = R.color.main_bg_zhongduzd;
            }
        }
        return resId;
    }

    /**
     * Circle drawable for a map point by the five pmNum tiers; unlike the main background, it has
     * no standby case.
     */
    public static int getMapPointBgResId(int pmNum) {

        int resId;
        if (pmNum <= 50) {
            resId = R.drawable.shape_cricle_you;
        } else if (pmNum <= 100) {
            resId = R.drawable.shape_cricle_liang;
        } else if (pmNum <= 200) {
            resId = R.drawable.shape_cricle_qingdu;
        } else if (pmNum <= 300) {
            resId = R.drawable.shape_cricle_zhongdu;
        } else {
            resId = R.drawable.shape_cricle_zhongduzd;
        }
        return resId;
    }
    /**
     * Standby wins here as well, but the reading is parsed before the check, so a string without
     * \r\n throws even when isStandby is true.
     */
    public static int getMainBgResIdByHcho(boolean isStandby, String hcho) {
        hcho = hcho.substring(0, hcho.indexOf("\r\n"));
        float hchoNum = 0;
        try {
            hchoNum = Float.parseFloat(hcho);
        } catch (Exception e) {
        }
        int resId = R.color.main_bg_standby;
        if (!isStandby) {
            if (hchoNum <= 0.08) {
                resId = R.color.main_bg_you;
            } else {
                resId = R.color.main_bg_zhongduzd;
            }
        }
        return resId;
    }

    /**
     * Returns the standby shape for any pmNum when isStandby is true; otherwise delegates to
     * getTipShape for the tiered shape.
     */
    public static int getSuggestionTipShape(boolean isStandby, int pmNum) {
        return isStandby ? R.drawable.shape_suggestion_tip_standby : getTipShape(pmNum);
    }

    /**
     * Builds at most one tip, checked in priority order: standby, then manual or auto mode, then
     * CO2 as a fallback. Returns null when no rule matches. For example, not standby, auto mode,
     * pmNumIn 150 and rangeNum 4 give the second auto tip formatted with 4, and CO2 is then
     * ignored.
     */
    public static String getSuggestionTip(String co2, int pmNumIn, boolean isStandby, boolean isMan, int rangeNum, String voc, int uv_statu) {
        String result = null;
        // The whole body is guarded, so any exception returns whatever tip was set before it was
        // thrown. A null co2, or one that is not a number, cannot add the CO2 tip but leaves an
        // earlier tip in place.
        try {
            // In standby, only a particle reading of 100 or more yields a tip; rangeNum, voc and
            // uv_statu are not read here.
            if (isStandby) {
                if (pmNumIn >= 100) {
                    result = App.getInstance().getString(R.string.suggestion_tip_standby1);
                }
            } else {
                if (isMan) {
                    // Manual mode: a reading of 100 or more at range 1 or 2 wins over the VOC
                    // check.
                    if (pmNumIn >= 100 && (rangeNum == 1 || rangeNum == 2)) {
                        result = App.getInstance().getString(R.string.suggestion_tip_manual1);
                    } else if (uv_statu == 0 && "高中".contains(voc)) {
                        result = App.getInstance().getString(R.string.suggestion_tip_manual2);
                    }
                } else {
                    // Auto mode: a reading under 20 at range 0 gives the first auto tip. Range 1
                    // or 2, or range 0 with a reading of 20 or more, gives no mode tip.
                    if (pmNumIn < 20 && rangeNum == 0) {
                        result = App.getInstance().getString(R.string.suggestion_tip_auto1);
                    } else if (rangeNum >= 3) {
                        if (pmNumIn >= 100) {
                            result = App.getInstance().getString(R.string.suggestion_tip_auto2);
                        } else if ("高中".contains(voc)) {
                            result = App.getInstance().getString(R.string.suggestion_tip_auto3);
                        }
                        // Only the two tips for range 3 and up are formatted, each with rangeNum
                        // as the argument.
                        if (result != null) {
                            result = String.format(result, rangeNum);
                        }
                    }
                }
            }
            // CO2 is parsed even when a tip is already set; surrounding spaces are trimmed, and a
            // value over 1000 only fills an empty result.
            float co2Num = Float.parseFloat(co2.trim());
            if (result == null) {
                if (co2Num > 1000) {
                    result = App.getInstance().getString(R.string.suggestion_tip_common1);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Tip background shape by the five pmNum tiers.
     */
    public static int getTipShape(int pmNum) {
        int resId;
        if (pmNum <= 50) {
            resId = R.drawable.shape_suggestion_tip_you;
        } else if (pmNum <= 100) {
            resId = R.drawable.shape_suggestion_tip_liang;
        } else if (pmNum <= 200) {
            resId = R.drawable.shape_suggestion_tip_qingdu;
        } else if (pmNum <= 300) {
            resId = R.drawable.shape_suggestion_tip_zhongdu;
        } else {
            resId = R.drawable.shape_suggestion_tip_zhongduzd;
        }
        return resId;
    }

    /**
     * Returns the localized quality label text itself, not a resource id, by the five pmNum tiers.
     */
    public static String getQualityTip(int pmNum) {
        int resId;
        if (pmNum <= 50) {
            resId = R.string.you;
        } else if (pmNum <= 100) {
            resId = R.string.liang;
        } else if (pmNum <= 200) {
            resId = R.string.rundata_lightly_polluted;
        } else if (pmNum <= 300) {
            resId = R.string.moderately_polluted;
        } else {
            resId = R.string.rundata_heavily__polluted;
        }
        return App.getInstance().getString(resId);
    }

    //户外运动
    public static int getOutdoorExerciseTip(int aqi) {
        // Bounds: 100 or less, including negatives, gives tip1, 101 to 150 gives tip2, and above
        // 150 gives tip3; the result is a string resource id.
        int resId = R.string.outdoor_exercise_tip1;
        if (aqi > 100 && aqi <= 150) {
            resId = R.string.outdoor_exercise_tip2;
        } else if (aqi > 150) {
            resId = R.string.outdoor_exercise_tip3;
        }
        return resId;
    }

    //口罩
    public static int getMaskTip(int aqi) {
        // Mask advice splits at 100 and 200 instead: 150 gives tip2 and 201 gives tip3.
        int resId = R.string.mask_tip1;
        if (aqi > 100 && aqi <= 200) {
            resId = R.string.mask_tip2;
        } else if (aqi > 200) {
            resId = R.string.mask_tip3;
        }
        return resId;
    }

    //通风
    public static int getLationWindowsTip(int aqi) {
        // Same 100 and 150 split as outdoor exercise: 150 gives tip2 and 151 gives tip3.
        int resId = R.string.lation_windows_tip1;
        if (aqi > 100 && aqi <= 150) {
            resId = R.string.lation_windows_tip2;
        } else if (aqi > 150) {
            resId = R.string.lation_windows_tip3;
        }
        return resId;
    }

    //空气净化
    public static int getAirpurifierTip(int aqi) {
        // Same 100 and 200 split as the mask advice: 200 gives tip2 and 201 gives tip3.
        int resId = R.string.airpurifier_tip1;
        if (aqi > 100 && aqi <= 200) {
            resId = R.string.airpurifier_tip2;
        } else if (aqi > 200) {
            resId = R.string.airpurifier_tip3;
        }
        return resId;
    }
}
