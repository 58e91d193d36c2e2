/*
 * Reports which button was pressed. Positive may carry a collected value.
 */
package com.vellero.airpurifier.ui.dialog;

/**
 * 弹窗点击回调
 */
public interface NegativePositiveCalllback {
    void onPositive(Object resVal);
    void onNegative();
}
