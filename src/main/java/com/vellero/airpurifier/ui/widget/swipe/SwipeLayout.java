/*
 * A ViewDragHelper drags the surface child horizontally between 0 and minus the bottom child's
 * width, and on release settles it open or closed. mIsOpen records the target so that onLayout can
 * keep the surface in place. open, close and drag releases notify listeners on a real change,
 * while jumpTo sets the state silently.
 */
package com.vellero.airpurifier.ui.widget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑显示底部按钮的布局。第一个子控件是底部(靠右放置, layout_gravity="right"), 最后一个子控件是表面;
 * 向左滑动表面即可露出底部。
 */
public class SwipeLayout extends FrameLayout {
    private ViewDragHelper mDragHelper;
    private List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private boolean mIsOpen = false;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the surface can be dragged; touches on the bottom view are not captured.
                return child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper take over drags that start on clickable
                // children.
                return getDragRange();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 120px bottom view, left -150 becomes -120 and left 20 becomes 0.
                return Math.max(-getDragRange(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes. Without velocity and
                // with a range of 120, a surface left at -70 is past -60 and opens; one left at
                // -50 closes.
                if (xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getDragRange() / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    private int getDragRange() {
        return getBottomView().getWidth();
    }

    public void addSwipeListener(SwipeListener swipeListener) {
        mSwipeListeners.add(swipeListener);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void open() {
        slideTo(true, true);
    }

    public void close() {
        slideTo(false, true);
    }

    /**
     * Sets the state at once and without callbacks, for a layout that is bound to another item.
     */
    void jumpTo(boolean isOpen) {
        mIsOpen = isOpen;
        // Stops any settle animation so it cannot move the surface after the new state is set.
        mDragHelper.abort();
        requestLayout();
    }

    private void slideTo(boolean isOpen, boolean notify) {
        // Measured before the assignment, so listeners hear only real changes.
        boolean isChanged = mIsOpen != isOpen;
        mIsOpen = isOpen;
        // When movement is needed, computeScroll carries the animation on frame by frame.
        if (mDragHelper.smoothSlideViewTo(getSurfaceView(), isOpen ? -getDragRange() : 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (notify && isChanged) {
            // The copy lets a listener add or remove listeners during its own callback.
            for (SwipeListener swipeListener : new ArrayList<>(mSwipeListeners)) {
                if (isOpen) {
                    swipeListener.onOpen(this);
                } else {
                    swipeListener.onClose(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout returns the surface to its resting position, so an open layout shifts it left
        // again; this keeps the layout open across relayouts and applies jumpTo.
        if (mIsOpen) {
            getSurfaceView().offsetLeftAndRight(-getDragRange());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercepted = mDragHelper.shouldInterceptTouchEvent(ev);
        if (isIntercepted && getParent() != null) {
            // Stops ancestors, such as a scrolling list, from taking over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
