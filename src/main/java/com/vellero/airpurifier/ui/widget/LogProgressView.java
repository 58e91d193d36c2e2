/*
 * Draws a horizontal rounded bar on a fixed 0 to 500 scale: a gray track across the full width, a
 * colored fill whose length is proportional to the value given to setDatas, and six evenly spaced
 * labels 0, 100 … 500 along the bottom edge. Styled attributes supply the text size and bar
 * height, which the paints and the measured height then use.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.UIUtil;

/**
 * 这里都是从0开始，没有负值
 * 自定义的显示质量的水平进度View
 */
public class LogProgressView extends View {

    /**
     * Cached from the layout size in onSizeChanged; both stay 0 until the first size change.
     */
    private int mHeight;
    private int mWidth;
    private Paint mPaint;
    private Paint mTextPaint;
    private static final int GRAY = Color.parseColor("#E1E1E1");// 背景颜色
    public static final int BLUE = Color.rgb(78, 174, 255);// 蓝色
    public static final int ORANGE = Color.rgb(248, 186, 10);// 橙色
    public static final int RED = Color.rgb(255, 51, 48);// 红色
    private static final int TEXT_COLOR = Color.parseColor("#BEBEBE");// 文字颜色

    /**
     * Stays -1 until setDatas runs; onDraw draws the colored fill only while this is above 0.
     */
    private float mValue = -1;// 表格所代表的值，即进度值
    private int mColor;
    private static final int MAX_VALUE = 500;

    private float mTextWidth;

    private int mTextSize;// 文字大小
    private int mProgressHeight;// 进度条的高度
    private int mVOffset;// 垂直方向的边距


    public LogProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initVariable must follow initAttrs because it copies the text size and bar height read
        // here into the paints and the measured height.
        initAttrs(context, attrs);
        initVariable();
    }

    public LogProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LogProgressView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            // Index 1 sets the label text size and index 0 the bar height, both in pixels; an
            // attribute that is not set leaves its field at 0.
            if (attr == 1) {
                mTextSize = typedArray.getDimensionPixelSize(attr, 10);
            } else if (attr == 0) {
                mProgressHeight = typedArray.getDimensionPixelSize(attr, 9);
            }
        }
        typedArray.recycle();
    }

    private void initVariable() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//边角圆弧
        mPaint.setStrokeWidth(mProgressHeight);


        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(UIUtil.dp2px(getContext(), 1.0F));
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);

        mVOffset = (int) UIUtil.dp2px(getContext(), 2.0F);
        // The width of "100" serves as the label width; drawText insets the first and last label
        // centres by half of it so they stay inside the view.
        mTextWidth = mTextPaint.measureText("100");//以100的宽度作为文字宽度,也是这些文字中可能颜色宽的一个
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is bar plus one text line plus a 2dp margin above and below; e.g. bar 9px, text
        // 10px and margin 6px give 9 + 10 + 12 = 31px.
        setMeasuredDimension(widthMeasureSpec, mProgressHeight + mTextSize + mVOffset * 2);
    }

    /**
     * @param value 传入的值
     * @param color 当前表格的颜色
     */
    public void setDatas(float value, int color) {
        // Clamps into [0, 500]: -3 becomes 0 (no fill drawn) and 620 becomes 500 (full width);
        // postInvalidate lets this be called off the UI thread.
        mValue = Math.min(value < 0 ? 0 : value, MAX_VALUE);
        mColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先画灰色背景
        mPaint.setColor(GRAY);
        canvas.drawRoundRect(new RectF(0, mVOffset, mWidth, mVOffset + mProgressHeight), mProgressHeight / 2, mProgressHeight / 2, mPaint);

        if (mValue > 0) {
            mPaint.setColor(mColor);
            // Fill length is proportional: value 125 on a 400px view gives 400 × 0.25 = 100px; the
            // corner radius is half the bar height by integer division, so a 9px bar gets radius
            // 4.
            float progressWidth = mWidth * (mValue / MAX_VALUE);
            progressWidth = progressWidth < mWidth ? progressWidth : mWidth;
            canvas.drawRoundRect(new RectF(0, mVOffset, progressWidth, mVOffset + mProgressHeight), mProgressHeight / 2, mProgressHeight / 2, mPaint);

        }

        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        float start = mTextWidth / 2;
        // Label centres run from mTextWidth/2 to mWidth - mTextWidth/2 in five equal steps; width
        // 600 and label width 20 give a step of 116 and centres at 10, 126, … 590, with the
        // baseline on the bottom edge.
        float interval = (mWidth - mTextWidth) / 5;
        for (int i = 0; i < 6; i++) {
            canvas.drawText(100 * i + "", i * interval + start, mHeight, mTextPaint);

        }
    }
}
