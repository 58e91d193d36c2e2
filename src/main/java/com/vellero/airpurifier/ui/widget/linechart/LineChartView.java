/*
 * Draws a line chart on a rounded background: a bold title, a subtitle plus a value, x-axis labels
 * from an XAxis preset, labelled y gridlines from a YAxis, a gradient area under the data, and a
 * polyline with ring markers. Colours, widths, text sizes and margins have defaults that styleable
 * attributes may override at construction. onSizeChanged turns the view size and margins into the
 * axis lengths and the start point that every drawing step uses. setDatas supplies the values, the
 * subtitle value and the YAxis; until then only the background, titles and x axis are drawn. A
 * value maps to height as value / mMaxScaleValue times the y-axis length.
 */
package com.vellero.airpurifier.ui.widget.linechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.UIUtil;

public class LineChartView extends View {
    /**
     * View size in pixels, refreshed in onSizeChanged.
     */
    private int mWidth;
    private int mHeight;
    /** 坐标轴长度 */
    public float mXAxisLength;
    public float mYAxisLength;
    /** 坐标轴上刻度离边界的边距 */
    private int mXEdge;
    /**
     * Both start as margins from attributes and grow once, on the first size, to make room for the
     * titles above and the x labels below; afterwards they bound the plot area.
     */
    private int mYEdgeTop;
    private int mYEdgeBottom;
    /** 刻度起始点 */
    public int mStartPointX;
    public int mStartPointY;
    /**
     * Ends of every horizontal line, inset by mXEdge from both sides of the view.
     */
    private int mHLineStartX;
    private int mHLineEndX;

    /** 大标题 */
    private String mBigTitle;
    /** 小标题 */
    private String mSmallTitle;
    /**
     * Appended to mSmallTitle when the subtitle is drawn; set by setDatas.
     */
    private String mSmallTitleValue;

    /** 最粗的刻度线颜色和宽度 */
    private int mBoldLineColor;
    private int mBoldLineWidth;
    /** 稀疏的刻度线颜色和宽度 */
    private int mFineLineColor;
    private int mFineLineWidth;

    /** 大标题文字颜色和大小 */
    private int mLargeTextColor;
    private int mLargeTextSize;
    /** 小标题文字颜色和大小 */
    private int mMiddleTextColor;
    private int mMiddleTextSize;
    /** 刻度下文字颜色和大小 */
    private int mSmallTextColor;
    private int mSmallTextSize;

    /** 折线宽度和颜色 */
    private int mLineColor;
    private int mLineWidth;
    /** 折线空心圆点颜色、宽度、半径 */
    private int mCircleWidth;
    private int mCircleRadius;
    private int mCircleColor;

    /** 渐变色开始颜色、结束颜色 */
    private int mStartGradientColor;
    private int mEndGradientColor;

    /** 背景颜色 */
    private int mBackgroundColor;
    /** 背景圆角半径 */
    private float mBackgroundRadius;

    /**
     * Paints are built in initVariable from the fields above; mCirclePaint is also recoloured for
     * every marker in drawLine.
     */
    private Paint mBoldLinePaint;
    private Paint mFineLinePaint;
    private Paint mLargeTextPaint;
    private Paint mMiddleTextPaint;
    private Paint mSmallTextPaint;
    private Paint mBackgroundPaint;
    private Paint mCirclePaint;
    /**
     * Has no colour of its own; onSizeChanged gives it a vertical gradient shader.
     */
    private Paint mGradientPaint;
    private Paint mLinePaint;

    /**
     * Null until setDatas; onDraw skips the gridlines, area and line while it is null.
     */
    private YAxis mYAxis;
    private XAxis mXAxis;

    /**
     * Plotted left to right, one value per step boundary or step centre; setDatas allows at most
     * mXAxis.mCount + 1 of them.
     */
    private float[] mYAxisValues;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initVariable();
    }

    /**
     * Sets every default first, then overrides only the attributes present in the TypedArray. Each
     * index is a position in the LineChartView styleable array, so the branches depend on that
     * array's order.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        /** 水平坐标默认显示周统计 */
        mXAxis = XAxis.getWeekXAxisInstance();

        mBigTitle = "";
        mSmallTitle = "";
        mSmallTitleValue = "";

        mBoldLineColor = Color.rgb(255, 255, 255);
        mBoldLineWidth = 2;
        mFineLineColor = Color.argb(150, 255, 255, 255);
        mFineLineWidth = 1;

        mLargeTextColor = Color.rgb(255, 255, 255);
        mLargeTextSize = 50;
        mMiddleTextColor = Color.rgb(255, 255, 255);
        mMiddleTextSize = 45;
        mSmallTextColor = Color.rgb(255, 255, 255);
        mSmallTextSize = 40;

        mLineColor = Color.rgb(255, 255, 255);
        mLineWidth = 2;

        mStartGradientColor = Color.argb(200, 255, 255, 255);
        mEndGradientColor = Color.argb(0, 255, 255, 255);

        mCircleColor = Color.rgb(255, 255, 255);
        mCircleRadius = 5;
        mCircleWidth = 2;

        mYEdgeTop = 40;
        mYEdgeBottom = 40;
        mXEdge = 20;

        mBackgroundColor = Color.rgb(72, 208, 246);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = typedArray.getIndex(i);
            if (index == 0) {
                mLineWidth = typedArray.getDimensionPixelSize(index, mLineWidth);
            } else if (index == 1) {
                mLineColor = typedArray.getColor(index, mLineColor);
            } else if (index == 2) {
                mBoldLineWidth = typedArray.getDimensionPixelSize(index, mBoldLineWidth);
            } else if (index == 3) {
                mBoldLineColor = typedArray.getColor(index, mBoldLineColor);
            } else if (index == 4) {
                mFineLineWidth = typedArray.getDimensionPixelSize(index, mFineLineWidth);
            } else if (index == 5) {
                mFineLineColor = typedArray.getColor(index, mFineLineColor);
            } else if (index == 7) {
                mLargeTextColor = typedArray.getColor(index, mLargeTextColor);
            } else if (index == 6) {
                mLargeTextSize = typedArray.getDimensionPixelSize(index, mLargeTextSize);
            } else if (index == 9) {
                mMiddleTextColor = typedArray.getColor(index, mMiddleTextColor);
            } else if (index == 8) {
                mMiddleTextSize = typedArray.getDimensionPixelSize(index, mMiddleTextSize);
            } else if (index == 11) {
                mSmallTextColor = typedArray.getColor(index, mSmallTextColor);
            } else if (index == 10) {
                mSmallTextSize = typedArray.getDimensionPixelSize(index, mSmallTextSize);
            } else if (index == 12) {
                mCircleWidth = typedArray.getDimensionPixelSize(index, mCircleWidth);
            } else if (index == 13) {
                mCircleRadius = typedArray.getDimensionPixelSize(index, mCircleRadius);
            } else if (index == 14) {
                mCircleColor = typedArray.getColor(index, mCircleColor);
            } else if (index == 15) {
                mYEdgeTop = typedArray.getDimensionPixelSize(index, mYEdgeTop);
            } else if (index == 16) {
                mYEdgeBottom = typedArray.getDimensionPixelSize(index, mYEdgeBottom);
            } else if (index == 17) {
                mXEdge = typedArray.getDimensionPixelSize(index, mXEdge);
            } else if (index == 18) {
                mStartGradientColor = typedArray.getColor(index, mStartGradientColor);
            } else if (index == 19) {
                mEndGradientColor = typedArray.getColor(index, mEndGradientColor);
            } else if (index == 20) {
                mBackgroundColor = typedArray.getColor(index, mBackgroundColor);
            } else if (index == 23) {
                // The int is used as an enum ordinal, so the attribute's value must be 0, 1 or 2,
                // selecting Day, Week or Month.
                int ordinal = typedArray.getInt(index, XAxisType.Week.ordinal());
                setXAxisType(XAxisType.values()[ordinal]);
            } else if (index == 21) {
                mBigTitle = typedArray.getString(index);
            } else if (index == 22) {
                mSmallTitle = typedArray.getString(index);
            }
        }
        typedArray.recycle();
    }

    /**
     * Must run after initAttrs, because each paint copies the colours, widths and text sizes that
     * initAttrs resolved.
     */
    private void initVariable() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(mBackgroundColor);
        // Corner radius of 6 dp, converted to pixels by UIUtil.
        mBackgroundRadius = UIUtil.dp2px(getContext(), 6);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        // Starts as a stroke; drawLine switches it between fill and stroke for every marker.
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleWidth);

        mBoldLinePaint = new Paint();
        mBoldLinePaint.setAntiAlias(true);
        mBoldLinePaint.setColor(mBoldLineColor);
        mBoldLinePaint.setStyle(Paint.Style.FILL);
        mBoldLinePaint.setStrokeWidth(mBoldLineWidth);

        mFineLinePaint = new Paint();
        mFineLinePaint.setAntiAlias(true);
        mFineLinePaint.setColor(mFineLineColor);
        mFineLinePaint.setStyle(Paint.Style.FILL);
        mFineLinePaint.setStrokeWidth(mFineLineWidth);

        mLargeTextPaint = new Paint();
        mLargeTextPaint.setAntiAlias(true);
        mLargeTextPaint.setColor(mLargeTextColor);
        mLargeTextPaint.setStyle(Paint.Style.FILL);
        mLargeTextPaint.setTextSize(mLargeTextSize);
        mLargeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mMiddleTextPaint = new Paint();
        mMiddleTextPaint.setAntiAlias(true);
        mMiddleTextPaint.setColor(mMiddleTextColor);
        mMiddleTextPaint.setStyle(Paint.Style.FILL);
        mMiddleTextPaint.setTextSize(mMiddleTextSize);

        mSmallTextPaint = new Paint();
        mSmallTextPaint.setAntiAlias(true);
        mSmallTextPaint.setColor(mSmallTextColor);
        mSmallTextPaint.setStyle(Paint.Style.FILL);
        mSmallTextPaint.setTextSize(mSmallTextSize);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mLineWidth);

        // Without a shader this paint would fill the area in its default colour; onSizeChanged
        // sets one.
        mGradientPaint = new Paint();// 下方阴影画笔
    }

    /**
     * Replaces the preset with a new instance, so date labels are rebuilt on each call. No
     * invalidate is done, so the change appears on the next draw. setDatas checks the value count
     * against the current preset, so set the type before passing data.
     */
    public void setXAxisType(XAxisType xAxisType) {
        switch (xAxisType) {
            case Day:
                mXAxis = XAxis.getDayXAxisInstance();
                break;
            case Week:
                mXAxis = XAxis.getWeekXAxisInstance();
                break;
            case Month:
                mXAxis = XAxis.getMonthXAxisInstance();
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The x axis loses both mXEdge margins and four small-text sizes, one of which is the left
        // inset of mStartPointX. With width 1000, edge 20 and text size 40 it is 1000 - 40 - 160 =
        // 800 pixels, running from x 60 to 860.
        mWidth = getWidth();
        mHeight = getHeight();

        // X轴长度
        mXAxisLength = mWidth - 2 * mXEdge - mSmallTextSize * (1 + 3);
        // Added on the first size only, so a later new size keeps the same margins.
        if (oldw == 0 && oldh == 0) {
            // The top margin gains the large title size, two small-text sizes and 5 dp; with the
            // defaults that is 40 + 50 + 80 + 5 dp.
            mYEdgeTop += mLargeTextSize + mSmallTextSize * 2 + (int) UIUtil.dp2px(getContext(), 5);
            // The bottom margin gains room for the x labels drawn under the axis, plus 3 dp.
            mYEdgeBottom += mSmallTextSize + (int) UIUtil.dp2px(getContext(), 3);
        }
        // Y轴长度
        mYAxisLength = mHeight - mYEdgeTop - mYEdgeBottom;
        // 刻度线起始点X坐标
        mStartPointX = mXEdge + mSmallTextSize * 1;
        // 刻度线起始点Y坐标
        mStartPointY = mHeight - mYEdgeBottom;
        // 最底部水平线左端X坐标
        mHLineStartX = mXEdge;
        // 最底部水平线右端X坐标
        mHLineEndX = mWidth - mXEdge;

        // 设置渐变色
        LinearGradient linearGradient = new LinearGradient(0, mYEdgeTop, 0, mStartPointY, mStartGradientColor,
                mEndGradientColor, Shader.TileMode.CLAMP);
        // The gradient spans the plot from its top to the x axis and is clamped outside that
        // range, so the area fades from the start colour down to the end colour.
        mGradientPaint.setShader(linearGradient);
    }

    /**
     * 传入一组Y轴的值
     */
    public void setDatas(float[] values, String smallTitleValue, YAxis yAxis) {
        // values must not be null. More than mCount + 1 values throw, e.g. at most 7 for the week
        // preset (6 steps) or 25 for the day preset.
        this.mYAxis = yAxis;
        this.mSmallTitleValue = smallTitleValue;

        this.mYAxisValues = values;
        if (this.mYAxisValues.length > mXAxis.mCount + 1) {
            throw new RuntimeException("值的数量不能超过x轴方向总的份数");
        }

        // postInvalidate allows a call from a non-UI thread; the redraw happens later on the UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn first so everything after it sits on top of the rounded background.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mBackgroundRadius, mBackgroundRadius,
                mBackgroundPaint);

        drawTitle(canvas);
        drawXAxisScaleText(canvas);
        // mXAxis is set in initAttrs, so in practice this waits for setDatas to provide a YAxis.
        if (mXAxis != null && mYAxis != null) {
            drawYAxisScaleTextAndHLine(canvas);
            drawGradient(canvas);
            drawLine(canvas);
        }
    }

    /**
     * 绘制标题
     */
    private void drawTitle(final Canvas canvas) {
        // 绘制大标题
        canvas.drawText(mBigTitle, mHLineStartX, mYEdgeTop - mLargeTextSize - mSmallTextSize
                - UIUtil.dp2px(getContext(), 3), mLargeTextPaint);

        // The subtitle baseline sits one small-text size plus 3 dp above the plot top, and the big
        // title one large-text size higher still; both start at mHLineStartX.
        mMiddleTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mSmallTitle + mSmallTitleValue, mHLineStartX, mYEdgeTop - mSmallTextSize
                - UIUtil.dp2px(getContext(), 3), mMiddleTextPaint);
    }

    /**
     * 绘制X轴信息，刻度线，刻度值
     */
    private void drawXAxisScaleText(Canvas canvas) {
        // Labels are centred on their ticks at mStartPointX + mScale * mXAxisLength. With start 60
        // and length 800, week scale 3/6 lands at 460.
        mSmallTextPaint.setTextAlign(Paint.Align.CENTER);
        // Bold baseline across the full inner width, drawn even before any data arrives.
        canvas.drawLine(mHLineStartX, mStartPointY, mHLineEndX, mStartPointY, mBoldLinePaint);
        for (AxisScale axisScale : mXAxis.mAxisScales) {
            // The label baseline is one small-text size below the axis line.
            canvas.drawText(axisScale.mLabel, mStartPointX + axisScale.mScale * mXAxisLength, mStartPointY
                    + mSmallTextSize, mSmallTextPaint);
        }
    }

    /**
     * 绘制Y轴刻度信息，水平线
     */
    private void drawYAxisScaleTextAndHLine(Canvas canvas) {
        // Each scale sits at mStartPointY - mScale * mYAxisLength. The first scale gets no line of
        // its own, the last gets a bold line and the ones between get fine lines.
        mSmallTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < mYAxis.mAxisScales.size(); ++i) {
            AxisScale axisScale = mYAxis.mAxisScales.get(i);
            if (i == mYAxis.mAxisScales.size() - 1) {
                canvas.drawLine(mHLineStartX, mStartPointY - axisScale.mScale * mYAxisLength, mHLineEndX, mStartPointY
                        - axisScale.mScale * mYAxisLength, mBoldLinePaint);
            } else if (i > 0) {
                canvas.drawLine(mHLineStartX, mStartPointY - axisScale.mScale * mYAxisLength, mHLineEndX, mStartPointY
                        - axisScale.mScale * mYAxisLength, mFineLinePaint);
            }

            // Labels are right-aligned to mHLineEndX by subtracting their measured width and sit 3
            // dp above their line.
            float textWidth = mSmallTextPaint.measureText(axisScale.mLabel);
            canvas.drawText(axisScale.mLabel, mHLineEndX - textWidth, mStartPointY - axisScale.mScale
                    * mYAxisLength - UIUtil.dp2px(getContext(), 3), mSmallTextPaint);

        }
    }

    /**
     * 绘制下方渐变阴影区域
     */
    private void drawGradient(Canvas canvas) {
        // The axis is cut into mCount equal steps; length 800 with the week preset's 6 steps gives
        // about 133.3 pixels per step.
        float dividerWidth = mXAxisLength / mXAxis.mCount;

        Path gradientPath = new Path();
        // Starting on the x axis lets close() seal the bottom of the area along the axis.
        gradientPath.moveTo(mStartPointX, mStartPointY);
        // With the offset (day preset), points sit at step centres, half a step right of the
        // boundaries.
        if (mXAxis.mIsNeedOffset) {

            float offset = (float) dividerWidth / 2;
            for (int i = 0; i < mYAxisValues.length; i++) {
                // A value equal to mMaxScaleValue reaches the plot top and zero lies on the axis;
                // e.g. 75 with a max of 150 and a y length of 400 sits 200 pixels above
                // mStartPointY.
                gradientPath.lineTo(mStartPointX + offset + i * dividerWidth, mStartPointY - mYAxisValues[i]
                        / mYAxis.mMaxScaleValue * mYAxisLength);
            }
            // offset * 2 equals one step, so the area closes at the end of the last value's step,
            // half a step past its point; 24 values close exactly at the axis end.
            gradientPath.lineTo(offset*2+mStartPointX + (mYAxisValues.length - 1) *dividerWidth, mStartPointY);
        } else {
            for (int i = 0; i < mYAxisValues.length; i++) {
                gradientPath.lineTo(mStartPointX + i * dividerWidth, mStartPointY - mYAxisValues[i]
                        / mYAxis.mMaxScaleValue * mYAxisLength);
            }
            // Without the offset, the area drops straight down under the last point.
            gradientPath.lineTo(mStartPointX + (mYAxisValues.length - 1) * dividerWidth, mStartPointY);
        }

        gradientPath.close();
        canvas.drawPath(gradientPath, mGradientPaint);
    }

    /**
     * 绘制折线
     */
    private void drawLine(Canvas canvas) {
        // Recomputes the same step width and point positions as drawGradient, so the line follows
        // the area's upper edge.
        float dividerWidth = mXAxisLength / mXAxis.mCount;

        if (mXAxis.mIsNeedOffset) {
            float offset = (float) dividerWidth / 2;
            // Each segment joins a value to the one before it, so a single value draws no segment,
            // only its marker.
            for (int i = 1; i < mYAxisValues.length; ++i) {
                canvas.drawLine(mStartPointX + offset + (i - 1) * dividerWidth, mStartPointY - mYAxisValues[i - 1]
                        / mYAxis.mMaxScaleValue * mYAxisLength, mStartPointX + offset + i * dividerWidth, mStartPointY
                        - mYAxisValues[i] / mYAxis.mMaxScaleValue * mYAxisLength, mLinePaint);
            }
            for (int i = 0; i < mYAxisValues.length; i++) {
                // Each marker is drawn twice: a fill in the background colour hides the line
                // inside the circle, then a stroke in mCircleColor draws the ring. The paint is
                // left as a stroke afterward.
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(mBackgroundColor);
                canvas.drawCircle(mStartPointX + offset + i * dividerWidth, mStartPointY - mYAxisValues[i]
                        / mYAxis.mMaxScaleValue * mYAxisLength, mCircleRadius, mCirclePaint);
                mCirclePaint.setStyle(Paint.Style.STROKE);
                mCirclePaint.setColor(mCircleColor);
                canvas.drawCircle(mStartPointX + offset + i * dividerWidth, mStartPointY - mYAxisValues[i]
                        / mYAxis.mMaxScaleValue * mYAxisLength, mCircleRadius, mCirclePaint);
            }
        } else {
            // Values sit on step boundaries, the first at mStartPointX and the last allowed one
            // mCount steps to its right.
            for (int i = 1; i < mYAxisValues.length; ++i) {
                canvas.drawLine(mStartPointX + (i - 1) * dividerWidth,
                        mStartPointY - mYAxisValues[i - 1] / mYAxis.mMaxScaleValue * mYAxisLength, mStartPointX + i
                        * dividerWidth, mStartPointY - mYAxisValues[i] / mYAxis.mMaxScaleValue * mYAxisLength,
                        mLinePaint);
            }
            // Same fill-then-stroke markers as above, at the step boundaries.
            for (int i = 0; i < mYAxisValues.length; i++) {
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(mBackgroundColor);
                canvas.drawCircle(mStartPointX + i * dividerWidth, mStartPointY - mYAxisValues[i]
                        / mYAxis.mMaxScaleValue * mYAxisLength, mCircleRadius, mCirclePaint);
                mCirclePaint.setStyle(Paint.Style.STROKE);
                mCirclePaint.setColor(mCircleColor);
                canvas.drawCircle(mStartPointX + i * dividerWidth, mStartPointY - mYAxisValues[i]
                        / mYAxis.mMaxScaleValue * mYAxisLength, mCircleRadius, mCirclePaint);
            }
        }
    }

    /**
     * Constant order matters: initAttrs turns an attribute int into a constant by ordinal.
     */
    public static enum XAxisType {
        Day, Week, Month
    }
}
