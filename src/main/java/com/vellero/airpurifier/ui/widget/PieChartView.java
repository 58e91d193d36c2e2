/*
 * Draws a titled two-slice pie comparing two non-negative counts; each slice gets its rounded
 * percentage inside and, outside, a leader line running to a two-line caption of the count with a
 * unit and a description. Styled attributes replace the default texts, sizes and colors;
 * onSizeChanged derives the radius, centre and bounding oval from the view height; setDatas turns
 * the counts into percentages and sweep angles and requests a redraw. onDraw always draws the
 * title but draws the slices and captions only once setDatas has stored two values of at least 0.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.UIUtil;

import java.math.BigDecimal;

/**
 * 自定义的饼状图View
 */
public class PieChartView extends View {

    /**
     * Shared by every draw step; each step sets its own color, text size and alignment, so no step
     * may rely on state left by an earlier one.
     */
    private Paint mPiePaint;
    /**
     * mOval and mCenter are first set in onSizeChanged, and drawTitle reads mCenter, so drawing
     * needs the size pass to have run.
     */
    private RectF mOval;
    private int mWidth;
    private int mHeight;
    private Point mCenter;

    /**
     * 所洁净的颜色，未洁净的颜色，洁净显示百分比的颜色，未洁净的颜色,描述洁净文本的颜色，描述未洁净文本的颜色
     */
    private int mImmaculatePieColor = Color.rgb(57, 165, 255);
    private int mImmaculatePercentColor = Color.rgb(255, 252, 250);
    private int mImmaculateLineColor = Color.rgb(0, 101, 185);
    private int mNotImmaculatePieColor = Color.rgb(217, 217, 217);
    private int mNotImmaculatePercentColor = Color.rgb(114, 114, 114);
    private int mNotImmaculateLineColor = Color.rgb(97, 97, 97);
    private int mDescColor = Color.rgb(149, 149, 149);
    private int mDescLightColor = Color.rgb(60, 167, 254);

    /**
     * Start values in pixels; attributes 4 and 5 replace them, and the description size also sets
     * the vertical margin in onSizeChanged.
     */
    private float mPercentAndDescriptionTextSize = 45.0F;//洁净百分比的字体大小及说明文本大小,两者是一样的
    private float mTitleTextSize = 50.0F;//标题大小，是这三个文本中最大的那个
    private int mRadius = 50;//饼状图的半径
    /**
     * Percentages are rounded to one decimal for display, while the sweep angles come from the
     * unrounded ratio, so the two can differ slightly.
     */
    private float mImmaculatePercent;//所洁净的百分比
    private float mNotImmaculatePercent;//所未洁净的百分比
    private float mImmaculateSweepAngle;//所洁净的扇形角度
    private float mNotImmaculateSweepAngle;//所未洁净的扇形角度
    /**
     * Given in dp and converted once to pixels in initVariable, e.g. 6dp at density 3 becomes
     * 18px; it is both the length of the radial leader and the gap to the caption.
     */
    private int mLineLength = 6;//表格指向描述的线条长度（距离）

    /**
     * Canvas angles grow clockwise from 3 o'clock, so -90 starts the first slice at 12 o'clock.
     */
    private static final int OFFSET_ANGLE = -90;// -90度开始画

    private String mTitle = "您共呼吸了:";//标题字符串

    /**
     * -1 means setDatas has not supplied data yet; onDraw skips the pie while either value is
     * negative.
     */
    private int mImmaculate = -1;//洁净时间
    private int mNotImmaculate = -1;//未洁净时间

    private String mHourTip = "小时";//所洁净的时间提示文本
    private String mImmaculateDesc = "洁净空气";//洁净时候的描述文本
    private String mNotImmaculateDesc = "不洁空气";//未洁净时候的描述文本

    /**
     * Overwritten in onSizeChanged with 1.8 × the description text size.
     */
    private int mVerticalMargin= 50;//表格距离顶部和底部的距离

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initVariable();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieChartView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            // Indices map as: 0 title, 1 unit text, 3 mImmaculateDesc, 2 mNotImmaculateDesc, 4 and
            // 5 text sizes, 6 to 13 line, slice, percentage and caption colors; sizes and colors
            // fall back to the current field values.
            int attr = typedArray.getIndex(i);
            if (attr == 0) {
                mTitle = typedArray.getString(attr);
            } else if (attr == 1) {
                mHourTip = typedArray.getString(attr);
            } else if (attr == 3) {
                mImmaculateDesc = typedArray.getString(attr);
            } else if (attr == 2) {
                mNotImmaculateDesc = typedArray.getString(attr);
            } else if (attr == 4) {
                mTitleTextSize = typedArray.getDimensionPixelSize(attr, (int) mTitleTextSize);
            } else if (attr == 5) {
                mPercentAndDescriptionTextSize = typedArray.getDimensionPixelSize(attr, (int) mPercentAndDescriptionTextSize);
            } else if (attr == 6) {
                mImmaculateLineColor = typedArray.getColor(attr, mImmaculateLineColor);
            } else if (attr == 7) {
                mNotImmaculateLineColor = typedArray.getColor(attr, mNotImmaculateLineColor);
            } else if (attr == 8) {
                mImmaculatePieColor = typedArray.getColor(attr, mImmaculatePieColor);
            } else if (attr == 9) {
                mNotImmaculatePieColor = typedArray.getColor(attr, mNotImmaculatePieColor);
            } else if (attr == 10) {
                mImmaculatePercentColor = typedArray.getColor(attr, mImmaculatePercentColor);
            } else if (attr == 11) {
                mNotImmaculatePercentColor = typedArray.getColor(attr, mNotImmaculatePercentColor);
            } else if (attr == 12) {
                mDescColor = typedArray.getColor(attr, mDescColor);
            } else if (attr == 13) {
                mDescLightColor = typedArray.getColor(attr, mDescLightColor);
            }
        }
        typedArray.recycle();
    }

    private void initVariable() {
        mPiePaint = new Paint();
        mPiePaint.setAntiAlias(true);
        mPiePaint.setStyle(Paint.Style.FILL);

        mPiePaint.setStrokeWidth(UIUtil.dp2px(getContext(), 1.0F));

        mLineLength = (int) UIUtil.dp2px(getContext(), mLineLength);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = getWidth();
        mHeight = getHeight();
        // Layout works up from the bottom: the radius takes what is left after the title and three
        // margins, and the centre sits one margin plus one radius above the bottom. Example:
        // height 600, width 400, text 45, title 50 give margin 81, radius (600 - 50 - 243) / 2 =
        // 153, centre (200, 366) and oval 47..353 by 213..519.
        mVerticalMargin = (int) (mPercentAndDescriptionTextSize * 1.8);
        mRadius = (mHeight - (int) mTitleTextSize - mVerticalMargin * 3) / 2;//饼状图半径，除去标题高度和三个垂直边距
        mCenter = new Point(mWidth / 2, mHeight - mVerticalMargin - mRadius);
        mOval = new RectF(mCenter.x - mRadius, mCenter.y - mRadius, mCenter.x + mRadius, mCenter.y + mRadius);
    }

    public void setDatas(int immaculate, int notImmaculate) {

        this.mImmaculate = immaculate;
        this.mNotImmaculate = notImmaculate;
        // The ratio stays 0 unless the first count is non-zero, so a zero first count gives a full
        // 360° second slice; with both counts zero the second slice still fills the circle and
        // both percentages are 0.
        float sweepAngleRadio = 0;
        if (immaculate == 0) {
            mImmaculatePercent = 0;
            if (notImmaculate == 0) {
                mNotImmaculatePercent = 0;
            } else {
                mNotImmaculatePercent = 100;
            }
        } else if (notImmaculate == 0) {
            sweepAngleRadio = 1;
            mImmaculatePercent = 100;
            mNotImmaculatePercent = 0;
        } else {
            // General case: 3 and 1 give ratio 0.75, percentages 75.0 and 25.0, sweeps 270° and
            // 90°; 1 and 2 give 0.333…, 33.3 and 66.7, sweeps 120° and 240°. The second percentage
            // is 100 minus the rounded first.
            sweepAngleRadio = (float) mImmaculate / (mImmaculate + mNotImmaculate);
            mImmaculatePercent = handlePercent(sweepAngleRadio * 100);
            mNotImmaculatePercent = handlePercent(100 - mImmaculatePercent);
        }

        mImmaculateSweepAngle = sweepAngleRadio * 360;
        mNotImmaculateSweepAngle = 360 - mImmaculateSweepAngle;
        postInvalidate();
    }

    private float handlePercent(float percent) {
        // Builds a BigDecimal from the float's exact binary value and rounds half up to one
        // decimal; 33.333332 becomes 33.3.
        return new BigDecimal(percent).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTitle(canvas);
        if (mImmaculate > -1 && mNotImmaculate > -1) {
            // Slices are drawn before the captions so the percentage text and leader lines sit on
            // top of the filled wedges.
            drawArc(canvas);
            drawImmaculate(canvas);
            drawNotImmaculate(canvas);

        }
    }

    private void drawTitle(Canvas canvas) {

        mPiePaint.setColor(getResources().getColor(R.color.core_form_textColor));
        mPiePaint.setTextSize(mTitleTextSize);
        mPiePaint.setTextAlign(Paint.Align.CENTER);
        // Centred on the pie's x, with its baseline one title height below the top margin.
        canvas.drawText(mTitle, mCenter.x, mVerticalMargin + mTitleTextSize, mPiePaint);
    }

    /**
     * 画饼状图图形
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        mPiePaint.setColor(mImmaculatePieColor);
        // useCenter true closes each arc to the centre, giving wedges; the second starts where the
        // first ends, so together they cover the full circle.
        canvas.drawArc(mOval, OFFSET_ANGLE, mImmaculateSweepAngle, true, mPiePaint);

        mPiePaint.setColor(mNotImmaculatePieColor);
        canvas.drawArc(mOval, OFFSET_ANGLE + mImmaculateSweepAngle, mNotImmaculateSweepAngle, true, mPiePaint);
    }


    /**
     * 画洁净的信息
     * 第一条线沿半径方向指向扇形角度的中点，第二条线从其端点水平延伸到描述文字
     *
     * @param canvas
     */
    private void drawImmaculate(Canvas canvas) {
        mPiePaint.setTextSize(mPercentAndDescriptionTextSize);

        //始终让线条绘制在饼状图边框之上
        //圆弧的角度
        float arcAngle = OFFSET_ANGLE + mImmaculateSweepAngle / 2;
        //圆弧的弧度
        float arcRadian = (float) (arcAngle * Math.PI / 180);
        double sinValue = Math.sin(arcRadian);
        double cosValue = Math.cos(arcRadian);

        // With radius 153 the percentage sits 91.8px out, about 64px right and 64px down in the
        // 45° example.
        float r = mRadius * 3f / 5f;//百分比文本显示在半径3/5的位置

        int textPointDeltaX = (int) (r * cosValue);
        int textPointDeltaY = (int) (r * sinValue);

        int textX = mCenter.x + textPointDeltaX;
        int textY = mCenter.y + textPointDeltaY;

        Point immaculateTextPoint = new Point(textX, textY);

        mPiePaint.setTextAlign(Paint.Align.CENTER);
        mPiePaint.setColor(mImmaculatePercentColor);
        canvas.drawText(mImmaculatePercent + "%", immaculateTextPoint.x, immaculateTextPoint.y, mPiePaint);


        // The radial leader runs from mLineLength inside the rim out to the rim itself.
        float first_r = mRadius - mLineLength;

        int startPointDeltaX = (int) (first_r * cosValue);
        int startPointDeltaY = (int) (first_r * sinValue);

        int startPointX = mCenter.x + startPointDeltaX;
        int startPointY = mCenter.y + startPointDeltaY;

        Point firstLineStartPoint = new Point(startPointX, startPointY);// 计算得到第一条线的其实点

        int endPointDeltaX = (int) (mRadius * cosValue);
        int endPointDeltaY = (int) (mRadius * sinValue);
        int endPointX = mCenter.x + endPointDeltaX;
        int endPointY = mCenter.y + endPointDeltaY;

        Point firstLineEndPoint = new Point(endPointX, endPointY);//计算得到第一条线的结束点坐标,
        mPiePaint.setColor(mImmaculateLineColor);
        canvas.drawLine(firstLineStartPoint.x, firstLineStartPoint.y, firstLineEndPoint.x, firstLineEndPoint.y, mPiePaint);


        float widthLongestTextWidth;
        float hourTipWidth = mPiePaint.measureText(mImmaculate + mHourTip);
        float descWidth = mPiePaint.measureText(mImmaculateDesc);


        // Half the wider caption line; the caption column's centre goes this far beyond mRadius +
        // mLineLength from the centre, so the wider line's inner edge meets that distance. Widths
        // 120 and 90 give 60.
        widthLongestTextWidth = descWidth > hourTipWidth ? descWidth / 2 : hourTipWidth / 2;

        // The rim point picks the side: at or left of the centre puts the caption on the left,
        // otherwise on the right; a 0° slice points straight up and so goes left.
        if (firstLineEndPoint.x <= mCenter.x) {
            // Horizontal leader at the rim point's height, from that point out to half mLineLength
            // past the pie edge.
            canvas.drawLine(mCenter.x - mRadius - (int) mLineLength / 2, firstLineEndPoint.y, firstLineEndPoint.x, firstLineEndPoint.y, mPiePaint);

            mPiePaint.setTextAlign(Paint.Align.RIGHT);
            mPiePaint.setColor(mDescColor);
            // Count and unit share the width measured for their joined text: the count is
            // left-aligned at column centre minus half that width and the unit right-aligned at
            // column centre plus half, so they meet in two colors. This line sits half a text size
            // above the leader, the description half a text size below.
            canvas.drawText(mHourTip, mCenter.x - mRadius - (int) mLineLength - widthLongestTextWidth + hourTipWidth / 2, firstLineEndPoint.y - mPercentAndDescriptionTextSize / 2, mPiePaint);

            mPiePaint.setColor(mDescLightColor);
            mPiePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mImmaculate + "", mCenter.x - mRadius - (int) mLineLength - widthLongestTextWidth - hourTipWidth / 2, firstLineEndPoint.y - mPercentAndDescriptionTextSize / 2, mPiePaint);

            mPiePaint.setColor(mDescColor);
            mPiePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mImmaculateDesc, mCenter.x - mRadius - (int) mLineLength - widthLongestTextWidth, firstLineEndPoint.y + mPercentAndDescriptionTextSize / 2, mPiePaint);
        } else {//画右边

            canvas.drawLine(firstLineEndPoint.x, firstLineEndPoint.y, mCenter.x + mRadius + (int) mLineLength / 2, firstLineEndPoint.y, mPiePaint);

            mPiePaint.setTextAlign(Paint.Align.LEFT);
            mPiePaint.setColor(mDescLightColor);
            canvas.drawText(mImmaculate + "", mCenter.x + mRadius + (int) mLineLength + widthLongestTextWidth - hourTipWidth / 2, firstLineEndPoint.y - mPercentAndDescriptionTextSize / 2, mPiePaint);

            mPiePaint.setColor(mDescColor);
            mPiePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mHourTip, mCenter.x + mRadius + (int) mLineLength + widthLongestTextWidth + hourTipWidth / 2, firstLineEndPoint.y - mPercentAndDescriptionTextSize / 2, mPiePaint);

            mPiePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mImmaculateDesc, mCenter.x + mRadius + (int) mLineLength + widthLongestTextWidth, firstLineEndPoint.y + mPercentAndDescriptionTextSize / 2, mPiePaint);
        }

    }

    /**
     * 画非洁净的信息
     *
     * @param canvas
     */
    private void drawNotImmaculate(Canvas canvas) {
        mPiePaint.setTextSize(mPercentAndDescriptionTextSize);

        // Midpoint of the second slice, which starts where the first ends: sweeps 270° and 90°
        // give -90 + 270 + 45 = 225°, left of centre, so this caption goes left.
        float arcAngle = OFFSET_ANGLE + mImmaculateSweepAngle + mNotImmaculateSweepAngle / 2;//圆弧的角度
        float arcRadian = (float) (arcAngle * Math.PI / 180);
        double sinValue = Math.sin(arcRadian);
        double cosValue = Math.cos(arcRadian);

        float r = 3 * mRadius / 5f;//百分比文本显示在半径3/5的位置
        int textPointDeltaX = (int) (r * cosValue);
        int textPointDeltaY = (int) (r * sinValue);

        int textX = mCenter.x + textPointDeltaX;
        int textY = mCenter.y + textPointDeltaY;

        Point notImmaculateTextPoint = new Point(textX, textY);
        mPiePaint.setTextAlign(Paint.Align.CENTER);
        mPiePaint.setColor(mNotImmaculatePercentColor);
        canvas.drawText(mNotImmaculatePercent + "%", notImmaculateTextPoint.x, notImmaculateTextPoint.y, mPiePaint);

        //始终让线条绘制在饼状图边框之上
        float first_r = mRadius - mLineLength;
        int firstStartPointDeltaX = (int) (first_r * cosValue);
        int firstStartPointDeltaY = (int) (first_r * sinValue);

        int firstStartPointX = mCenter.x + firstStartPointDeltaX;
        int firstStartPointY = mCenter.y + firstStartPointDeltaY;

        Point firstLineStartPoint = new Point(firstStartPointX, firstStartPointY);
        int firstEndPointDeltaX = (int) (mRadius * cosValue);
        int firstEndPointDeltaY = (int) (mRadius * sinValue);
        int firstEndPointX = mCenter.x + firstEndPointDeltaX;
        int firstEndPointY = mCenter.y + firstEndPointDeltaY;

        Point firstLineEndPoint = new Point(firstEndPointX, firstEndPointY);
        mPiePaint.setColor(mNotImmaculateLineColor);
        canvas.drawLine(firstLineStartPoint.x, firstLineStartPoint.y, firstLineEndPoint.x, firstLineEndPoint.y, mPiePaint);

        float widthLongestTextWidth;
        float hourTipWidth = mPiePaint.measureText(mNotImmaculate + mHourTip);
        float descWidth = mPiePaint.measureText(mNotImmaculateDesc);


        widthLongestTextWidth = descWidth > hourTipWidth ? descWidth / 2 : hourTipWidth / 2;

        // Unlike the first caption, count and unit are drawn here as one centred string in the
        // description color.
        mPiePaint.setTextAlign(Paint.Align.CENTER);
        if (firstLineEndPoint.x <= mCenter.x) {
            canvas.drawLine(mCenter.x - mRadius - (int) mLineLength / 2, firstLineEndPoint.y, firstLineEndPoint.x, firstLineEndPoint.y, mPiePaint);
            mPiePaint.setColor(mDescColor);
            canvas.drawText(mNotImmaculate + mHourTip, mCenter.x - mRadius - (int) mLineLength - widthLongestTextWidth, firstLineEndPoint.y - mPercentAndDescriptionTextSize / 2, mPiePaint);
            canvas.drawText(mNotImmaculateDesc, mCenter.x - mRadius - (int) mLineLength - widthLongestTextWidth, firstLineEndPoint.y + mPercentAndDescriptionTextSize / 2, mPiePaint);
        } else {//画右边

            canvas.drawLine(firstLineEndPoint.x, firstLineEndPoint.y, mCenter.x + mRadius + (int) mLineLength / 2, firstLineEndPoint.y, mPiePaint);

            mPiePaint.setColor(mDescColor);
            canvas.drawText(mNotImmaculate + mHourTip, mCenter.x + mRadius + (int) mLineLength + widthLongestTextWidth, firstLineEndPoint.y - mPercentAndDescriptionTextSize / 2, mPiePaint);
            canvas.drawText(mNotImmaculateDesc, mCenter.x + mRadius + (int) mLineLength + widthLongestTextWidth, firstLineEndPoint.y + mPercentAndDescriptionTextSize / 2, mPiePaint);
        }

    }


}
