/*
 * Report card for the previous day, shown as a large popup inset from the screen edges.
 * setHomeReport fills it from a HomeReport: a date, a tip with the PM2.5 weight and a derived
 * count, and the max-minus-min range with a figure derived from it. Holding the top label shows a
 * small popup that closes on release. The share icon opens a popup that shares a capture of the
 * card's capture area. A check box stores whether the daily tip should show. Both child popups are
 * created lazily and closed when this window is dismissed.
 */
package com.vellero.airpurifier.ui.pupupwindow;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.HomeReport;
import com.vellero.airpurifier.utils.CalendarUtil;
import com.vellero.airpurifier.utils.SPUtil;
import com.vellero.airpurifier.utils.UIUtil;

import java.util.Calendar;

/**
 * 首页日报pupupwindow（近一天）
 */
public class ReportPopupWindow extends BasePopupWindow {

    private TextView mReportDateTv;
    private TextView mReportToptipTv;
    private TextView mReportSmokeCountTv;
    private TextView mReportBottomPm25Tv;
    private TextView mReportBottomDeathTv;
    private TextView mReportTopDeathTv;

    private TopRightPopupWindow mReportDeathPw;
    private ShareCapturePopupWindow mShareReportCapturePw;
    private CheckBox mReportEveryDaytipCb;
    private LinearLayout mReportCaptureLl;

    public ReportPopupWindow(AppCompatActivity activity, View dependentView) {
        super(activity, R.layout.popwindow_report, dependentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void findView() {
        mReportDateTv = (TextView) getContentView().findViewById(R.id.tv_report_date);
        mReportToptipTv = (TextView) getContentView().findViewById(R.id.tv_report_toptip);
        mReportSmokeCountTv = (TextView) getContentView().findViewById(R.id.tv_report_smokecount);
        mReportBottomPm25Tv = (TextView) getContentView().findViewById(R.id.tv_report_bottompm25);
        mReportBottomDeathTv = (TextView) getContentView().findViewById(R.id.tv_report_bottomdeath);
        mReportTopDeathTv = (TextView) getContentView().findViewById(R.id.tv_report_topdeath);
        mReportEveryDaytipCb = (CheckBox) getContentView().findViewById(R.id.cb_report_everydaytip);
        mReportCaptureLl = (LinearLayout) getContentView().findViewById(R.id.ll_report_capture);
    }

    @Override
    protected void setListener() {
        mReportEveryDaytipCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is written on every change, including the change made by setChecked
                // in setHomeReport when the state differs.
                SPUtil.setIsShowEveryDayTip(isChecked);
            }
        });

        getContentView().findViewById(R.id.iv_report_share).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_report_close).setOnClickListener(this);

        mReportTopDeathTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showReportDeathPw();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        closeReportDeathPw();
                        break;
                }
                // Returning true consumes the press, so this view also receives the ACTION_UP or
                // ACTION_CANCEL that closes the small popup. The popup stays open only while the
                // finger is down.
                return true;
            }
        });
    }

    @Override
    protected void processLogic() {
        // The typeface is loaded from assets each time this runs. It is applied to the count view
        // and to one more view.
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "HELVETICANEUELTPRO-ULTLT.OTF");
        mReportSmokeCountTv.setTypeface(typeface);
        TextView xTv = (TextView) getContentView().findViewById(R.id.tv_report_x);
        xTv.setTypeface(typeface);
    }

    public void show() {
        // The height leaves out three anchor heights plus the status and navigation bars. For
        // example, a 1920 px root, a 150 px anchor, a 72 px status bar and a 144 px navigation bar
        // give 1920 - 450 - 72 - 144 = 1254 px.
        setHeight(mWindowRootView.getHeight() - mAnchorView.getHeight() * 3 - UIUtil.getStatusBarHeight(mActivity) - UIUtil.getNavigationBarHeight(mActivity));
        // The width is the root width minus 50 dp, and the x offset of 25 dp is measured from the
        // anchor's left edge. With the anchor at x = 0 the margins are equal: a 1080 px root at
        // density 3 gives a 930 px card starting 75 px in. The card drops half an anchor height
        // below the anchor.
        setWidth(mWindowRootView.getWidth() - (int) UIUtil.dp2px(mActivity, 50));
        showAsDropDown(mAnchorView, (int) UIUtil.dp2px(mActivity, 25), mAnchorView.getHeight() / 2);
        // The previous-day string is recorded when the window is shown, not when its data is set.
        SPUtil.setReportPreDayValue(getPreDayString());
    }

    public void setHomeReport(HomeReport report) {
        // The check box is synced with the stored setting before the card is seen.
        mReportEveryDaytipCb.setChecked(SPUtil.getIsShowEveryDayTip());
        mReportDateTv.setText(getPreDayString());

        // Adding 50 before dividing by 100 and truncating rounds to the nearest hundred: a weight
        // of 249 gives 2, and 250 gives 3.
        int smokeCount = (int) ((report.pm25Weight + 50.0F) / 100.0F);
        // The formatted tip is parsed with Html.fromHtml before it is displayed.
        String tip = String.format(mActivity.getString(R.string.report_toptip), report.pm25Weight, smokeCount);
        // This is the spread between maxPm25 and minPm25, for example 85 - 38 = 47.
        int pm25 = report.maxPm25 - report.minPm25;
        mReportToptipTv.setText(Html.fromHtml(tip));
        mReportSmokeCountTv.setText(smokeCount + "");
        mReportBottomPm25Tv.setText(pm25 + "");
        // This is 0.4 times the spread, truncated: 47 gives 18.8, shown as 18.
        mReportBottomDeathTv.setText(((int) (pm25 * 0.4F)) + "");
    }

    public static String getPreDayString() {
        Calendar calendar = CalendarUtil.getCalendar();// 当前日期
        // Adding -1 day rolls back across the end of a month or year. MONTH is zero-based, hence
        // the +1. The parts are not zero-padded, so single-digit months and days stay one digit.
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses the card here. Choosing share leaves it open until the
        // share delegate closes it.
        switch (v.getId()) {
            case R.id.iv_report_share:
                showShareReportCapturePw();
                break;
            case R.id.tv_report_close:
                dismiss();
                break;
        }
    }

    private void showReportDeathPw() {
        // The small popup is created on the first press, anchored to the top label, and reused
        // after that.
        if (mReportDeathPw == null) {
            mReportDeathPw = new TopRightPopupWindow(mActivity, R.layout.popwindow_report_death, mReportTopDeathTv);
        }
        mReportDeathPw.show();
    }

    private void closeReportDeathPw() {
        if (mReportDeathPw != null) {
            mReportDeathPw.dismiss();
        }
    }

    public void showShareReportCapturePw() {
        if (mShareReportCapturePw == null) {
            // The share popup is built once with no title. It captures the card's capture area at
            // the moment a share starts.
            mShareReportCapturePw = new ShareCapturePopupWindow(mActivity, null, mReportCaptureLl, mActivity.getString(R.string.share_dayreport_description));
            mShareReportCapturePw.setDelegate(new SharePopupWindow.SharePopupWindowDelegate() {
                @Override
                public void onClickedShare() {
                    // Once a share is chosen the whole card closes, and the dismiss below also
                    // closes the share popup.
                    dismiss();
                }
            });
        }
        mShareReportCapturePw.show();
    }

    private void closeShareCapturePw() {
        if (mShareReportCapturePw != null) {
            mShareReportCapturePw.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The child popups are closed first so neither stays on screen after the card is gone.
        // Both close methods skip a popup that was never created.
        closeShareCapturePw();
        closeReportDeathPw();
        super.dismiss();
    }
}
