/*
 * Lets a caller learn whether a dialog ended itself or was cancelled.
 */
package com.vellero.airpurifier.ui.dialog;

/**
 * 结束或取消回调
 */
public interface EndAndCancelCallback {
    void onEnd();
    void onCancel();
}
