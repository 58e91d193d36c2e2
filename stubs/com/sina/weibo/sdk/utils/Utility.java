/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk, not served): it takes what the app hands
 * it; there is no Weibo client or sign-in service behind it.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
