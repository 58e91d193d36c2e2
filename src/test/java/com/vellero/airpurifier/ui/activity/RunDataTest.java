/*
 * Robolectric tests of the run-data report and its detail pages, run against the cloud fake that
 * CloudTestCase provides. The @Before gives account 1 a purifier and makes it the current device,
 * so every test starts with a device to report on. openRunData builds the report screen and waits
 * until its figures arrive. drawn renders a laid-out view into a bitmap canvas and reads back,
 * through Robolectric's legacy canvas shadow, each text drawn with its x and the x of each circle
 * drawn. chart finds a detail page's fragment by class name and waits until its chart shows an
 * average, so the tests can match point positions against date labels computed by label.
 */
package com.vellero.airpurifier.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.widget.linechart.LineChartView;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RunDataTest extends CloudTestCase {

    @Before
    public void login() {
        // The cloud side and the app side get the same account, so the login SPUtil saves names a
        // user the cloud knows.
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        // Owner "1" is the id of the account above; setDevid then makes this purifier the current
        // device.
        cloud.devices.get("A0C8D1E2F301").owner = "1";
        SPUtil.setDevid("A0C8D1E2F301");
    }

    /** Opens run data as the main screen's menu does, and plays its animations out. */
    private static RunDataActivity openRunData() {
        // setup() drives the activity through create, start and resume before it is returned.
        RunDataActivity run = Robolectric.buildActivity(RunDataActivity.class).setup().get();
        // A non-empty top container means the cloud's reply has been applied; only after that do 3
        // seconds of looper time let the delayed posts of the animations run out.
        waitUntil(() -> ((TextView) run.findViewById(R.id.tv_rundata_container_top)).length() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return run;
    }

    /** The texts a view draws, by x, and the x of the circles it draws. */
    private static Map<String, Float> drawn(View view, List<Float> circles) {
        // The bitmap only sizes the canvas, and its size comes from the view, so the view must
        // already be laid out: Bitmap.createBitmap throws on a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        // LinkedHashMap keeps the order of first drawing; a text drawn twice keeps only the x of
        // its last drawing.
        Map<String, Float> texts = new LinkedHashMap<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.put(shadow.getDrawnTextEvent(i).text, shadow.getDrawnTextEvent(i).x);
        }
        // Circles are added to the caller's list and skipped when their centre x is already in it,
        // so points at the same x count once; callers reuse the list only after clearing it.
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            if (!circles.contains(shadow.getDrawnCircle(i).centerX)) {
                circles.add(shadow.getDrawnCircle(i).centerX);
            }
        }
        return texts;
    }

    /**
     * Month and day carry no zero padding, so month value 1 and day 5 joined with "." give "1.5";
     * the bar chart's labels use "-" and the line charts' labels use ".".
     */
    private static String label(int daysAgo, String separator) {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        return day.getMonthValue() + separator + day.getDayOfMonth();
    }

    /** The chart of the detail page of the given type, once its data is drawn. */
    private static View chart(DetailDataActivity detail, String type, int id) {
        // Pages are matched by simple class name, so "Week" looks for a fragment class named
        // DetailWeekDataFragment among those attached.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals("Detail" + type + "DataFragment")) {
                View chart = fragment.getView().findViewById(id);
                // "Average " is 8 characters long, so a length over 8 means a value has been drawn
                // after it and the chart holds data, not just its empty frame.
                waitUntil(() -> drawn(chart, new ArrayList<>()).keySet().stream().anyMatch(t -> t.startsWith("Average ") && t.length() > 8));
                return chart;
            }
        }
        // Reached only when no attached fragment has the expected class name.
        throw new AssertionError("no " + type + " page");
    }

    @Test
    public void theWeekReportShowsTheFiguresAndCharts() {
        RunDataActivity run = openRunData();
        // purifier 01 (PM2.5 35) has the cleanest air of the four, in every hour
        assertTrue(visibleTexts(run).containsAll(Arrays.asList("24", "100", "Purified 14112 m³ of air in 7 days",
                "As much as 564 people breathe in a day")));
        // 168 is the 7 × 24 hours of the week that the air pie chart counts.
        assertTrue(drawn(run.findViewById(R.id.pcv_rundata_air), new ArrayList<>()).keySet()
                .containsAll(Arrays.asList("168", "100.0%", "0h")));
        Map<String, Float> bars = drawn(run.findViewById(R.id.bcv_barchart_air), new ArrayList<>());
        // The bar chart must label the days from 7 days ago through yesterday.
        assertTrue(bars.containsKey(label(7, "-")) && bars.containsKey(label(1, "-")));
    }

    @Test
    public void theCurvesShowTheDayTheWeekAndTheMonth() {
        RunDataActivity run = openRunData();
        // The title bar's function button opens the detail pages, and next returns the activity
        // that click starts.
        run.findViewById(R.id.custom_titlebar_tv_function).performClick();
        DetailDataActivity detail = next(run, DetailDataActivity.class);
        ViewGroup tabs = detail.findViewById(R.id.bgaiv_detaildata_indicator);
        // Tab 1 is the week, and the page opens on it; tabs 0 and 2, clicked below, are the day
        // and the month.
        assertEquals("Week", ((TextView) tabs.getChildAt(1)).getText().toString());
        List<Float> points = new ArrayList<>();
        Map<String, Float> week = drawn(chart(detail, "Week", R.id.lcv_detaildata_pm), points);
        // One circle per day; the first point stands at the x of the label for 7 days ago and the
        // seventh at yesterday's, within 0.01 px.
        assertEquals(7, points.size());
        assertEquals(points.get(0), week.get(label(7, ".")), 0.01);
        assertEquals(points.get(6), week.get(label(1, ".")), 0.01);

        tabs.getChildAt(0).performClick();
        points.clear();
        Map<String, Float> day = drawn(chart(detail, "Day", R.id.lcv_detaildata_co2), points);
        // The day curve has 24 hourly points, with axis labels running from "0:00" to "24:00".
        assertEquals(24, points.size());
        assertTrue(day.keySet().containsAll(Arrays.asList("0:00", "24:00")));

        tabs.getChildAt(2).performClick();
        points.clear();
        Map<String, Float> month = drawn(chart(detail, "Month", R.id.lcv_detaildata_electricity), points);
        assertEquals(30, points.size());
        // each date stands under its own day's point
        for (int daysAgo : new int[]{30, 25, 20, 5, 1}) {
            // The point index is 30 - daysAgo: 30 days ago is point 0 and yesterday is point 29;
            // the label is passed as the message so a failure names the day.
            assertEquals(label(daysAgo, "."), points.get(30 - daysAgo), month.get(label(daysAgo, ".")), 0.01);
        }

        // laid out again at a new size, the chart keeps its margins: the plot takes the change
        LineChartView curve = (LineChartView) chart(detail, "Month", R.id.lcv_detaildata_electricity);
        // The plot height is read before a relayout that is exactly 100 px taller; if the whole
        // 100 px lands in mYAxisLength, the top and bottom margins stayed fixed.
        float plot = curve.mYAxisLength;
        curve.layout(curve.getLeft(), curve.getTop(), curve.getRight(), curve.getBottom() + 100);
        assertEquals(plot + 100, curve.mYAxisLength, 0.01);
    }

    @Test
    public void eachCurveTopsItsAxisWithTheFirstStepAboveItsValues() {
        // Setting PM2.5 to 200 before the page is built makes the week's daily values rise into
        // the range named below.
        cloud.devices.get("A0C8D1E2F301").state.put("PM25", 200);
        // Built directly rather than through the report screen; its week tab is shown, which chart
        // waits for.
        DetailDataActivity detail = Robolectric.buildActivity(DetailDataActivity.class).setup().get();
        // steps 4, 8, 40, 80, 400, 800...: daily PM2.5 of 98 to 182 gets 400, CO2 near 525 gets 800
        Map<String, Float> pm25 = drawn(chart(detail, "Week", R.id.lcv_detaildata_pm), new ArrayList<>());
        // With a top of 400 the axis is labelled in quarters, steps of 100.
        assertTrue(pm25.keySet().containsAll(Arrays.asList("0", "100", "200", "300", "400")));
        Map<String, Float> co2 = drawn(chart(detail, "Week", R.id.lcv_detaildata_co2), new ArrayList<>());
        // With a top of 800 the quarters are steps of 200.
        assertTrue(co2.keySet().containsAll(Arrays.asList("0", "200", "400", "600", "800")));
    }

    @Test
    public void sharingHandsTheReportCaptureToWeChatAndWeibo() {
        RunDataActivity run = openRunData();
        // The description is read up front so that both the WeChat and the Weibo request can be
        // compared with it.
        String description = run.getString(R.string.share_rundata_description);
        run.findViewById(R.id.tv_rundata_share).performClick();
        // The share panel is the latest popup window shown by the application.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(run.getString(R.string.pop_share_homequality), ((TextView) panel.findViewById(R.id.tv_share_title)).getText().toString());
        // SENT is static and may already hold earlier tests' requests, so the new one is looked
        // for at index wx, the size before the click.
        int wx = WXAPIFactory.SENT.size();
        panel.findViewById(R.id.tv_share_pyq).performClick();
        // The capture is handed over asynchronously, so the test waits for the new request to be
        // recorded.
        waitUntil(() -> WXAPIFactory.SENT.size() > wx);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(wx);
        // The "pyq" button shares to the timeline scene, with both the full image and a thumbnail
        // filled in.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertEquals(description, req.message.description);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0 && req.message.thumbData.length > 0);

        // A second click opens the panel again; its Weibo button is reached through the panel view
        // found the first time.
        run.findViewById(R.id.tv_rundata_share).performClick();
        int weibo = WeiboShareSDK.SENT.size();
        panel.findViewById(R.id.tv_share_xlwb).performClick();
        // As with WeChat, the Weibo request is read at the index recorded before the click.
        waitUntil(() -> WeiboShareSDK.SENT.size() > weibo);
        SendMultiMessageToWeiboRequest post = WeiboShareSDK.SENT.get(weibo);
        assertEquals(description, post.multiMessage.textObject.text);
        assertTrue(post.multiMessage.imageObject.imageData.length > 0);
    }
}
