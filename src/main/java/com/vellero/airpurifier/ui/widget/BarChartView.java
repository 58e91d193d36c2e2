/*
 * Custom view that draws seven days of paired bars, a gray outdoor bar and a blue in-house bar per
 * day. Dashed grid lines and date labels sit under the bars. setData clamps the values and picks a
 * rounded top of scale, then starts a 0-to-1 animator. Each frame sets mCurrentScale and
 * invalidates the view. onDraw scales bar heights and the numbers above them by that progress, so
 * bars grow from the baseline. Layout values come from onSizeChanged and must be set before
 * drawing means anything.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.CalendarUtil;
import com.vellero.airpurifier.utils.UIUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Calendar;

public class BarChartView extends View {

    /**
     * Seven days times two bars per day; mPerX divides the usable width by this count.
     */
    private static final int BAR_COUNT_X = 14;
    /**
     * Number of dashed grid lines above the baseline, and the smallest top of scale.
     */
    private static final int BAR_COUNT_Y = 5;
    /**
     * Input values are clamped to the range 0 to this limit, which is also the largest scale step.
     */
    private static final int MAX_VALUE = 500;

    private int mBlueBarColor = Color.parseColor("#39a5ff");
    private int mGrayBarColor = Color.parseColor("#cfcfcf");

    private int mGrayTextColor = Color.parseColor("#b1b1b1");
    private int mBlueTextColor = Color.parseColor("#39a5ff");

    private Paint mPaint;
    private Paint mDotPaint;

    private float mAxisTextSize;
    private float mTipTextSize;

    /**
     * Y of the baseline that bars grow up from.
     */
    private float mEndY;

    /**
     * Horizontal gap between two day groups; six such gaps separate the seven groups.
     */
    private float mWihtePerX;

    private float mYaxisLenght;

    /**
     * Width of one bar; a day group is two bars wide.
     */
    private float mPerX;
    private float mPerY;

    private int mWidth;
    private int mHeight;

    private int mTopAndBottomHeight;

    private int mEdge;

    private int mXAxisTextMarginTop;

    /** The grow animation under way; new data cancels it before starting its own. */
    private ValueAnimator mValueAnimator;

    private float mStartY;

    private float[] mOutdoorValues;
    private float[] mInhouseValues;

    /**
     * Animation progress from 0 to 1; it multiplies both bar heights and the tip numbers.
     */
    private float mCurrentScale = 0;

    /**
     * Value shown at the top grid line, one of 5, 10, 50, 100 or 500.
     */
    private float mMaxScaleValue = BAR_COUNT_Y;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVariable();
    }

    private void initVariable() {
        Resources resources = getContext().getResources();
        mEdge = resources.getDimensionPixelSize(R.dimen.x2);
        mTopAndBottomHeight = resources.getDimensionPixelSize(R.dimen.y44);
        mXAxisTextMarginTop = resources.getDimensionPixelSize(R.dimen.y14);

        mAxisTextSize = resources.getDimensionPixelSize(R.dimen.x20);
        mTipTextSize = resources.getDimensionPixelSize(R.dimen.x16);

        mWihtePerX = resources.getDimensionPixelSize(R.dimen.x20);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.x1));

        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setColor(mGrayTextColor);
        mDotPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        mDotPaint.setStrokeWidth(UIUtil.dp2px(getContext(), 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        // 7 groups of two bars, separated by 6 gaps
        mPerX = (mWidth - mWihtePerX * 6 - mEdge * 2) / BAR_COUNT_X;

        // Example: height 400 and a 44-pixel margin give startY 44, endY 356, axis length 312 and
        // grid spacing 62.4.
        mStartY = mTopAndBottomHeight;
        mEndY = mHeight - mTopAndBottomHeight;
        mYaxisLenght = mEndY - mStartY;
        mPerY = mYaxisLenght / BAR_COUNT_Y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHorizontalLine(canvas);
        drawXAxisText(canvas);
        drawBar(canvas);
    }

    private void drawHorizontalLine(Canvas canvas) {
        mPaint.setColor(mGrayTextColor);
        canvas.drawLine(0, mEndY, mWidth, mEndY, mPaint);
        // Draws lines at 1 to 5 grid steps above the solid baseline, so the fifth lies at mStartY.
        for (int i = 1; i <= BAR_COUNT_Y; i++) {
            Path path = new Path();
            path.moveTo(0, mEndY - i * mPerY);
            path.lineTo(mWidth, mEndY - i * mPerY);
            canvas.drawPath(path, mDotPaint);
        }
    }

    private void drawXAxisText(Canvas canvas) {
        mPaint.setColor(mGrayTextColor);
        mPaint.setTextSize(mAxisTextSize);
        Rect labelRect = new Rect();
        // Counts from 7 days ago at the left to yesterday at the right; today has no column.
        for (int i = 0; i < 7; i++) {
            String text = getXAxisLabelWithPreDay(7 - i);
            mPaint.getTextBounds(text, 0, text.length(), labelRect);
            // Places each label at the group start plus one bar width minus half the label width,
            // so it is centred under the line where the group's two bars meet.
            canvas.drawText(getXAxisLabelWithPreDay(7 - i), mEdge + (mPerX * 2 + mWihtePerX) * i + (mPerX - labelRect.width() / 2), mHeight - mXAxisTextMarginTop, mPaint);
        }
    }

    private static String getXAxisLabelWithPreDay(int preDay) {
        Calendar calendar = CalendarUtil.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -preDay);
        // Calendar months count from zero, hence the +1. Days are not zero-padded, so March 7
        // reads 3-7.
        return (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void drawBar(Canvas canvas) {
        // Before the first setData both arrays are null and only the grid and labels show; setData
        // always makes length-7 arrays.
        if (mInhouseValues == null || mOutdoorValues == null || mInhouseValues.length != 7 || mOutdoorValues.length != 7) {
            return;
        }
        mPaint.setTextSize(mTipTextSize);
        float startX = mEdge;
        float startY;
        Rect tipRect = new Rect();
        String text;
        for (int i = 0; i < 7; i++) {
            mPaint.setColor(mGrayBarColor);
            // Example: value 80, scale 100, progress 1 and axis length 312 give a bar top of 356 -
            // 249.6 = 106.4.
            startY = mEndY - mYaxisLenght * mOutdoorValues[i] * mCurrentScale / mMaxScaleValue;
            canvas.drawRect(startX, startY, startX + mPerX, mEndY, mPaint);

            // The number is scaled by progress and truncated to an int, so it counts up as the bar
            // grows; it sits twice mEdge above the bar.
            text = "" + ((int) (mOutdoorValues[i] * mCurrentScale));
            mPaint.getTextBounds(text, 0, text.length(), tipRect);
            mPaint.setColor(mGrayTextColor);
            canvas.drawText(text, mPerX / 2 - tipRect.width() / 2 + startX, startY - mEdge * 2, mPaint);

            mPaint.setColor(mBlueBarColor);
            startY = mEndY - mYaxisLenght * mInhouseValues[i] * mCurrentScale / mMaxScaleValue;
            canvas.drawRect(startX + mPerX, startY, startX + mPerX * 2, mEndY, mPaint);

            text = "" + ((int) (mInhouseValues[i] * mCurrentScale));
            mPaint.getTextBounds(text, 0, text.length(), tipRect);
            mPaint.setColor(mBlueTextColor);
            canvas.drawText(text, mPerX + startX + (mPerX / 2 - tipRect.width() / 2), startY - mEdge * 2, mPaint);
            // Moves to the next group: the left edge plus i + 1 group widths plus gaps.
            startX = mEdge + (mPerX * 2 + mWihtePerX) * (i + 1);
        }
    }

    /**
     * Clamped values are written back into the caller's arrays as well as copied. Days past an
     * array's end, or a null array, stay at 0.
     */
    public void setData(float[] outdoorValues, float[] inhouseValues) {
        mOutdoorValues = new float[7];
        mInhouseValues = new float[7];
        // Starting at 5 keeps the scale at 5 or more even when every value is 0.
        float maxValue = BAR_COUNT_Y;

        if (outdoorValues != null) {
            int valueCount = Math.min(7, outdoorValues.length);
            for (int i = 0; i < valueCount; i++) {
                if (outdoorValues[i] > MAX_VALUE) {
                    outdoorValues[i] = MAX_VALUE;
                } else if (outdoorValues[i] < 0) {
                    outdoorValues[i] = 0;
                }
                maxValue = Math.max(maxValue, outdoorValues[i]);
                mOutdoorValues[i] = outdoorValues[i];
            }
        }

        if (inhouseValues != null) {
            int valueCount = Math.min(7, inhouseValues.length);
            for (int i = 0; i < valueCount; i++) {
                if (inhouseValues[i] > MAX_VALUE) {
                    inhouseValues[i] = MAX_VALUE;
                } else if (inhouseValues[i] < 0) {
                    inhouseValues[i] = 0;
                }
                maxValue = Math.max(maxValue, inhouseValues[i]);
                mInhouseValues[i] = inhouseValues[i];
            }
        }

        mMaxScaleValue = getMaxScaleValue(maxValue);

        startAnim();
    }

    /**
     * Rounds up to the next fixed step: 3 gives 5, 73 gives 100 and 120 gives 500. Since inputs
     * are clamped to 500, the tallest bar never passes the top grid line.
     */
    public static int getMaxScaleValue(float value) {
        int maxScaleValue;
        if (value <= 5) {
            maxScaleValue = 5;
        } else if (value <= 10) {
            maxScaleValue = 10;
        } else if (value <= 50) {
            maxScaleValue = 50;
        } else if (value <= 100) {
            maxScaleValue = 100;
        } else {
            maxScaleValue = 500;
        }
        return maxScaleValue;
    }

    private void startAnim() {
        // Cancelling stops an earlier animator from writing mCurrentScale while the new one runs.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mValueAnimator = valueAnimator;
        valueAnimator.setDuration(700);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentScale = (Float) animation.getAnimatedValue();
                // Each frame asks for a redraw, so onDraw sees the new progress.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }
}
