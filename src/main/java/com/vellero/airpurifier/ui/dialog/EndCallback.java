/*
 * Listener with a single method, called when something has finished.
 */
package com.vellero.airpurifier.ui.dialog;

/**
 * 结束回调
 */
public interface EndCallback {
    void onEnd();
}
