/*
 * Validates phone numbers, passwords and six-digit codes with regular expressions, and wraps each
 * check so that a failure shows a toast message and returns false. The validate methods need
 * non-null input, because Pattern.matcher throws on null. The check methods test for null or empty
 * input first and show a separate message for that case.
 */
package com.vellero.airpurifier.utils;

import android.text.TextUtils;

import com.vellero.airpurifier.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具
 */
public class PatternUtil {
    private PatternUtil() {
    }

    /**
     * 验证手机号
     */
    public static boolean validatePhone(String phoneNo) {
        // matches() requires the whole string to fit, so 13800138000 passes, while a leading + or
        // a twelfth digit makes it fail.
        String regrex = "(1\\d{10})";
        Pattern pattern = Pattern.compile(regrex);
        Matcher matcher = pattern.matcher(phoneNo);
        return matcher.matches();
    }

    /**
     * 验证密码
     */
    public static boolean validatePassword(String password) {
        // \w covers ASCII letters, digits and underscore only, so abc_123 passes, while abc 123 or
        // a 17-character value fails.
        String regrex = "(\\w{6,16})";
        Pattern pattern = Pattern.compile(regrex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 验证验证码
     */
    public static boolean validateVcode(String vcode) {
        String regrex = "(\\d{6})";
        Pattern pattern = Pattern.compile(regrex);
        Matcher matcher = pattern.matcher(vcode);
        return matcher.matches();
    }

    /**
     * 检查手机号
     */
    public static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.makeText(R.string.invalid_phone_emp_tip);
            return false;
        }

        if (!validatePhone(phone)) {
            ToastUtil.makeText(R.string.invalid_phone_tip);
            return false;
        }

        return true;
    }

    /**
     * 检查验证码
     */
    public static boolean checkVcode(String vcode) {
        if (TextUtils.isEmpty(vcode)) {
            ToastUtil.makeText(R.string.invalid_vcode_emp_tip);
            return false;
        }

        if (!validateVcode(vcode)) {
            ToastUtil.makeText(R.string.invalid_vcode_tip);
            return false;
        }

        return true;
    }

    /**
     * 检查密码
     */
    public static boolean checkPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.makeText(R.string.invalid_pwd_emp_tip);
            return false;
        }

        if (!validatePassword(pwd)) {
            ToastUtil.makeText(R.string.invalid_pwd_tip);
            return false;
        }
        return true;
    }

    /**
     * 检查两次密码输入是否一致
     */
    public static boolean checkIsEqualsPwd(String pwd, String cpwd) {
        // pwd must be non-null because equals is called on it; a null cpwd simply counts as a
        // mismatch.
        if (!pwd.equals(cpwd)) {
            ToastUtil.makeText(R.string.invalid_pwd_not_equal_tip);
            return false;
        }

        return true;
    }
}
