/*
 * Names the kinds of share and builds the transaction strings that tell share requests apart.
 */
package com.vellero.airpurifier.wxapi;

/**
 * 微信分享工具
 */
public class WXUtil {

    private WXUtil() {
    }

    /**
     * 分享内容的类型
     */
    public enum WXShareType {
        IMG, WebPage
    }

    /**
     * A transaction id unique to this request, tagged with the share type, e.g. "img1467000000000".
     */
    public static String buildTransaction(WXShareType type) {
        // The prefix is the lower-cased enum name, so WebPage gives webpage.
        return type.name().toLowerCase() + System.currentTimeMillis();
    }
}
