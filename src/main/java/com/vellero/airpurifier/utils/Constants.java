/*
 * Collects fixed values for the app in one class that cannot be instantiated: two web addresses, a
 * storage folder path, screen request and result codes, and share keys grouped into nested classes
 * by service.
 */
package com.vellero.airpurifier.utils;

import java.io.File;

public final class Constants {

    /**
     * Private so the class is never instantiated; it only holds static constants.
     */
    private Constants() {
    }


    public static final String BUY_SIEVE = "http://h5.m.taobao.com/awp/core/detail.htm?spm=686.1000925.0.0.Vg83zH&id=44623283100";

    public static final String OFFICIAL_WEBSITE_PC = "http://www.vendor.example";

    public static final class file {
        public static final String DIR_ROOT = "airpurifier";
        /**
         * Relative path built with the platform separator, giving airpurifier/images on Android.
         */
        public static final String DIR_IMAGE = DIR_ROOT + File.separator + "images";
    }

    public static final class requestCode {
        public static final int DEV_SETTING = 1000;
    }

    public static final class resultCode {
        public static final int CHANGE_TO_DEV_MANAGE = 1002;
    }

    public static final String APP_NAME = "airpurifier";


    /**
     * One nested class per share service, each holding that service's app key or id.
     */
    public static final class share {
        public static final class wx {
            public static final String WX_APP_ID = "YOUR_WX_APP_ID";

        }

        public static final class xlwb {
            public final static String APP_KEY = "YOUR_WEIBO_APP_KEY";

            /**
             * 授权回调页。
             */
            public final static String REDIRECT_URL = "http://www.vendor.example/";

            /**
             * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，支持传入多个权限，用逗号分隔。
             */
            public final static String SCOPE = "";
        }

    }


}
