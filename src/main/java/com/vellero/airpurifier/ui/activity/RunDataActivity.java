/*
 * Shows a seven-day run report for the purifier as a chain of animations. processLogic starts one
 * request, and its result is kept in mReport. showAnim then fills the pie chart and the two
 * purification-amount texts, fades in the top and center tips, and counts up the average PM2.5.
 * When that count ends, a second count runs up to pm25pm while the bottom tip fades in. When that
 * one ends, the bar chart fades in with the city and home values. onStart hides the animated rows
 * each time it runs and replays the whole chain if a report is already loaded.
 */
package com.vellero.airpurifier.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import annotation.IqeggALayout;
import annotation.IqeggAView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.Report;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.ui.pupupwindow.ShareCapturePopupWindow;
import com.vellero.airpurifier.ui.widget.BarChartView;
import com.vellero.airpurifier.ui.widget.PieChartView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * The layout and each field's view id are given by annotations rather than by setContentView and
 * findViewById calls in this class.
 */
@IqeggALayout(R.layout.activity_rundata)
public class RunDataActivity extends BaseActivity
{
    /**
     * Milliseconds for each stage; the two counts and the bar chart fade run one after another, so
     * the chain takes about 1.5 seconds.
     */
    private static final int ANIM_TIME = 500;
    private static final String TAG = RunDataActivity.class
            .getSimpleName();
    
    /**
     * The three tip rows and the bar chart row begin every visible cycle at alpha 0 (see onStart).
     */
    @IqeggAView(R.id.ll_rundata_pm25toptip)
    private LinearLayout mPm25TopTipLl;
    
    @IqeggAView(R.id.ll_rundata_pm25centertip)
    private LinearLayout mPm25CenterTipLl;
    
    @IqeggAView(R.id.ll_rundata_pm25bottomtip)
    private LinearLayout mPm25BottomTipLl;
    
    @IqeggAView(R.id.tv_rundata_avpm25)
    private TextView      mAvpm25Tv;
    
    @IqeggAView(R.id.tv_rundata_pm25_surpass)
    private TextView      mSurpassTv;
    
    @IqeggAView(R.id.pcv_rundata_air)
    private PieChartView  mAirPcv;
    
    @IqeggAView(R.id.ll_rundata_barchartair)
    private LinearLayout  mAirBarchartLl;
    
    @IqeggAView(R.id.bcv_barchart_air)
    private BarChartView  mAirBcv;
    
    @IqeggAView(R.id.tv_rundata_container_top)
    private TextView      mContainerTopTv;
    
    @IqeggAView(R.id.tv_rundata_container_bottom)
    private TextView      mContainerBottomTv;
    
    @IqeggAView(R.id.ll_rundata_capture)
    private LinearLayout mCaptureLl;
    
    private ShareCapturePopupWindow mShareRundataCapturePw;
    /**
     * Null until the request succeeds; onStart relies on that to decide whether to replay the
     * animations.
     */
    private Report                mReport;
    
    @Override
    protected void processLogic(Bundle savedInstanceState)
    {
        loadData();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Hiding these first means every return to the screen starts from blank rows, including
        // the bottom tip, whose alpha setSurpass drives by hand.
        ViewCompat.setAlpha(mPm25TopTipLl, 0);
        ViewCompat.setAlpha(mPm25CenterTipLl, 0);
        ViewCompat.setAlpha(mPm25BottomTipLl, 0);
        ViewCompat.setAlpha(mAirBarchartLl, 0);
        
        // With no report yet nothing plays here; onSuccess starts the chain once the data arrives.
        if (mReport != null)
        {
            showAnim();
        }
    }
    
    private void loadData()
    {
        // Only success is handled here, and mReport stays null until a result arrives.
        ApiClient.get7DayRunData(new ApiResponseHandler<Report>(this,
                true)
        {
            @Override
            public Type getType()
            {
                return new TypeToken<Report>()
                {
                }.getType();
            }
            
            @Override
            public void onSuccess(Report result)
            {
                // Stored so that onStart can replay the animations later.
                mReport = result;
                showAnim();
            }
        });
    }
    
    private void showAnim()
    {
        // Starts the count chain; the fades, pie chart and texts below run alongside it.
        setAvpm25(mReport);
        YoYo.with(Techniques.FadeInUp).duration(ANIM_TIME)
                .playOn(mPm25TopTipLl);
        YoYo.with(Techniques.FadeInUp).duration(ANIM_TIME)
                .playOn(mPm25CenterTipLl);
        
        mAirPcv.setDatas(mReport.xpm25, mReport.dpm25);
        // The top text shows the purified amount cut down to a whole number, so 137.9 becomes 137.
        String amountTop = String.format(
                mApp.getString(R.string.rundata_amount_top),
                (int) mReport.amount_purification);
        
        // The bottom figure is the amount divided by 25 and rounded half up: 130 gives 5.2 and so
        // 5, and 137.5 gives 5.5 and so 6.
        float fVal = mReport.amount_purification / 25.0F;
        // Built from the exact binary value of fVal, so a quotient stored just below .5 rounds
        // down.
        BigDecimal bigDecimal = new BigDecimal(fVal);
        BigDecimal result = bigDecimal.setScale(0,
                BigDecimal.ROUND_HALF_UP);
        
        String amountBottom = String.format(
                mApp.getString(R.string.rundata_amount_bottom),
                result.intValue());
        
        // Html.fromHtml lets markup in the format strings show as styled text.
        mContainerTopTv.setText(Html.fromHtml(amountTop));
        mContainerBottomTv.setText(Html.fromHtml(amountBottom));
    }
    
    private void setAvpm25(final Report report)
    {
        // Counts the shown average from 0 up to avpm25, truncated to an int, over ANIM_TIME; the
        // next stage waits for this count to end.
        ValueAnimator ator = ValueAnimator.ofInt(0,
                (int) report.avpm25);
        ator.setDuration(ANIM_TIME);
        ator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // ofInt makes every animated value an Integer, so the cast holds.
                int avpm25 = (Integer) animation
                        .getAnimatedValue();
                mAvpm25Tv.setText(avpm25 + "");
            }
        });
        
        ator.addListener(new Animator.AnimatorListener()
        {
            
            @Override
            public void onAnimationStart(Animator animation)
            {

            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The second count starts only after the first one finishes.
                setSurpass(report);
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
        
        ator.start();
    }
    
    private void setSurpass(final Report report)
    {
        // Second count, from 0 up to pm25pm; its updates also drive the bottom tip's alpha.
        ValueAnimator ator = ValueAnimator.ofInt(0,
                report.pm25pm);
        ator.setDuration(ANIM_TIME);
        ator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int pm25pm = (Integer) animation
                        .getAnimatedValue();
                mSurpassTv.setText(pm25pm + "");
                // The alpha follows the count. With a target of 40, a value of 10 gives 0.25, and
                // the alpha reaches 1 at the end; a target of 0 shows the tip at once.
                ViewCompat.setAlpha(mPm25BottomTipLl, report.pm25pm == 0 ? 1 : pm25pm / (float) report.pm25pm);
            }
        });
        ator.addListener(new Animator.AnimatorListener()
        {
            
            @Override
            public void onAnimationStart(Animator animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Last stage: the bar chart row fades in and the chart receives the city and home
                // values.
                YoYo.with(Techniques.FadeInUp).duration(ANIM_TIME)
                        .playOn(mAirBarchartLl);
                mAirBcv.setData(report.city_pm25, report.home_pm25);
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
        ator.start();
    }
    
    @Override
    public void onClick(View v)
    {
        // Back closes the screen, the function button opens DetailDataActivity, and the share
        // button opens the capture popup.
        switch (v.getId())
        {
            case R.id.custom_titlebar_iv_back:
                finish();
                break;
            case R.id.custom_titlebar_tv_function:
                startActivity(new Intent(this,
                        DetailDataActivity.class));
                break;
            case R.id.tv_rundata_share:
                showShareRundataCapturePw();
                break;
        }
    }
    
    public void showShareRundataCapturePw()
    {
        // The popup is built once, on first use, and later share taps reuse it; it is given the
        // capture layout, a title and a description.
        if (mShareRundataCapturePw == null)
        {
            mShareRundataCapturePw = new ShareCapturePopupWindow(
                    RunDataActivity.this,
                    getString(R.string.pop_share_homequality),
                    mCaptureLl,getString(R.string.share_rundata_description));
        }
        mShareRundataCapturePw.show();
    }
}
