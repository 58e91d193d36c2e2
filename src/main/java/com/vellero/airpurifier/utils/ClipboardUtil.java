/*
 * Copies plain text to the system clipboard through the App instance's clipboard service. Below
 * API level 11 it uses the older android.text.ClipboardManager and its setText. From Honeycomb on,
 * it wraps the text in a ClipData with a null label and sets it as the primary clip.
 */
package com.vellero.airpurifier.utils;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.vellero.airpurifier.App;

/**
 * 剪贴板
 */
public class ClipboardUtil {

    /**
     * 工具类没有public的构造器，设成private
     */
    private ClipboardUtil() {
    }

    /**
     * 复制文本到剪贴板
     */
    @SuppressWarnings("deprecation")
    public static void clip(String text) {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) App.getInstance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) App
                    .getInstance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clipData = android.content.ClipData
                    .newPlainText(null, text);
            clipboard.setPrimaryClip(clipData);
        }
    }
}
