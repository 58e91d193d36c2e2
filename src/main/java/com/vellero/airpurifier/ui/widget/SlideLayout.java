/*
 * A horizontal scroller whose single wrapper child holds two panes, each forced to screen width.
 * Scrolled to 0 it shows the first pane; scrolled to the screen width it shows the second. On
 * finger release the position snaps fully open or fully closed, and only touch-driven changes fire
 * OnChangeListener. The programmatic open and close methods are ignored while a finger is down.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

/**
 * @describe 侧滑显示右边部分的view
 */
public class SlideLayout extends HorizontalScrollView {
    private static final String TAG = SlideLayout.class.getName();

    private int mScreenWidth = 0;
    private boolean mIsMeasured = false;
    private boolean mIsOpened = false;
    private boolean mIsTouched = false;
    private OnChangeListener mOnChangeListener;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only on the first measure pass. The layout requires getChildAt(0) to be a ViewGroup
        // with at least two children, otherwise this throws. Both panes get the display width, so
        // the scroll range runs from 0 to mScreenWidth.
        if (!mIsMeasured) {
            mIsMeasured = true;
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            View topView = wrapper.getChildAt(0);
            View bttomView = wrapper.getChildAt(1);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            topView.getLayoutParams().width = displayMetrics.widthPixels;
            bttomView.getLayoutParams().width = displayMetrics.widthPixels;
            mScreenWidth = displayMetrics.widthPixels;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isConsumed = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouched = true;
        }

        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsTouched = false;
        }

        // Snapping uses different thresholds depending on the state. With a width of 1080, an open
        // layout stays open only if scrollX is at least 810 (3/4). A closed layout opens once
        // scrollX reaches 270 (1/4). So a short drag in either direction falls back to where it
        // started.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isConsumed = true;
            if (mIsOpened) {
                if (getScrollX() >= mScreenWidth * 3 / 4) {
                    smoothScrollTo(mScreenWidth, 0);
                    mIsOpened = true;
                } else {
                    smoothScrollTo(0, 0);
                    mIsOpened = false;
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onClose();
                    }
                }
            } else {
                if (getScrollX() >= (mScreenWidth / 4)) {
                    smoothScrollTo(mScreenWidth, 0);
                    mIsOpened = true;
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onOpen();
                    }
                } else {
                    smoothScrollTo(0, 0);
                    mIsOpened = false;
                }
            }
            mIsTouched = false;
        }
        // Returning true for ACTION_UP skips the superclass's handling of the release, leaving the
        // smooth scroll above as the only motion. All other actions go to HorizontalScrollView.
        return isConsumed ? isConsumed : super.onTouchEvent(ev);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public void close() {
        // Ignored while a touch is in progress so it does not fight the drag. It fires no
        // listener. Before the first measure, mScreenWidth is 0, so open() also scrolls to 0.
        if (!mIsTouched) {
            mIsOpened = false;
            smoothScrollTo(0, 0);
        }
    }

    public void open() {
        if (!mIsTouched) {
            mIsOpened = true;
            smoothScrollTo(mScreenWidth, 0);
        }
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    /**
     * 状态改变的回调
     */
    public interface OnChangeListener {

        void onOpen();

        void onClose();
    }
}
