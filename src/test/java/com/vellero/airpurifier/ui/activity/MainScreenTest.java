/*
 * Drives the purifier main screen against the test cloud, whose device records hold the readings
 * and switches that the screen polls and sets. logIn binds every cloud device to the account and
 * saves the current devid and name. open builds the activity and waits for the boot view, the
 * standby view or an alert; openQuiet first marks the guide done and today's report as seen. Tests
 * then change cloud state and let a poll draw it, or click views and wait for the cloud to agree.
 * MainActivity.sDevType is static, so it outlives each activity.
 */
package com.vellero.airpurifier.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.setting.SettingActivity;
import com.vellero.airpurifier.ui.activity.sieve.SieveActivity;
import com.vellero.airpurifier.ui.activity.timing.TimingActivity;
import com.vellero.airpurifier.ui.pupupwindow.ReportPopupWindow;
import com.vellero.airpurifier.ui.pupupwindow.ShareCapturePopupWindow;
import com.vellero.airpurifier.ui.widget.BootView;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends CloudTestCase {

    private static final String DEV1 = "A0C8D1E2F301"; // VOC model, auto, PM2.5 35
    private static final String DEV2 = "A0C8D1E2F302"; // formaldehyde model, standby, PM2.5 105

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Logs in and binds the purifiers to the account, with devid the one the device list opens. */
    private void logIn(String devid) {
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        // Every cloud device gets owner "1", so the title's device switcher lists all of them.
        cloud.devices.values().forEach(device -> device.owner = "1");
        SPUtil.setDevid(devid);
        SPUtil.setDeviceName("Bedroom");
    }

    /** Logs in and opens the screen as the device list does. */
    private void open(String devid) {
        logIn(devid);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // An alert also ends the wait, since an off-line device or a failing poll opens one
        // instead of either view.
        waitUntil(() -> shown(R.id.bootView) || shown(R.id.standbyView) || alert() != null);
    }

    /** Opens it with the guide done and today's report seen. */
    private void openQuiet(String devid) {
        SPUtil.setFinishGuide(true);
        // Saving today's report day as already seen keeps the daily report popup from opening over
        // the screen.
        SPUtil.setReportPreDayValue(ReportPopupWindow.getPreDayString());
        open(devid);
    }

    private Map<String, Object> state(String devid) {
        return cloud.devices.get(devid).state;
    }

    private boolean shown(int id) {
        return main.findViewById(id).isShown();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private boolean checked(int id) {
        return ((Checkable) main.findViewById(id)).isChecked();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private void assertRootColor(int colorId) {
        assertEquals(main.getResources().getColor(colorId), ((ColorDrawable) main.findViewById(R.id.ll_main_root).getBackground()).getColor());
    }

    /** Lets the next poll go out and waits until its answer shows. */
    private static void poll(BooleanSupplier shown) {
        // Moves the main looper's clock on by one second, which lets the next scheduled poll go
        // out, then waits for its answer to be drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(shown);
    }

    /** The message of the alert on screen, if any. */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null for no dialog, a hidden one, or any dialog without an alert message view,
        // such as the self-clean dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_alert_msg) != null
                ? text(dialog.getWindow().getDecorView(), R.id.tv_alert_msg) : null;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popupText() {
        return ((TextView) popup().getContentView()).getText().toString();
    }

    @Test
    public void opensWithTheReadingsInTheColoursOfTheirBandAndFollowsThePolls() {
        openQuiet(DEV1);
        assertFalse(shown(R.id.standbyView));
        assertTrue(shown(R.id.ll_boot_auto_container));
        // One string covers all readings on the auto panel: the CO2 text carries a line break
        // before its unit, and the VOC reading is shown as a level word.
        assertEquals("35 21℃ 45% 550\nppm 低", text(R.id.tv_boot_pm25) + " " + text(R.id.tv_boot_temperature) + " "
                + text(R.id.tv_boot_humidity) + " " + text(R.id.tv_boot_co2) + " " + text(R.id.tv_boot_voc));
        assertRootColor(R.color.main_bg_you);
        // The city and its PM2.5 come from the cloud after the screen opens, so they are awaited
        // separately.
        waitUntil(() -> text(R.id.tv_main_topposition).equals("北京"));
        assertEquals("Bedroom", text(R.id.tv_main_title));
        assertEquals("PM2.5: " + cloud.cityPm25.get("北京"), text(R.id.tv_main_toppm25));

        // PM2.5 150 falls in another band, and the poll redraws both the figure and the root
        // colour.
        state(DEV1).put("PM25", 150);
        poll(() -> text(R.id.tv_boot_pm25).equals("150"));
        assertRootColor(R.color.main_bg_qingdu);

        click(R.id.ll_main_city);
        assertEquals("北京", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_CITY_NAME"));
    }

    @Test
    public void aRefusedSyncOrAFailingFirstPollShowsTheAlertThatClosesTheScreen() {
        cloud.devices.get(DEV1).online = false;
        openQuiet(DEV1);
        assertEquals(main.getString(R.string.device_offline_tip), alert());
        // The alert's OK button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertTrue(main.isFinishing());

        cloud.devices.get(DEV1).online = true;
        // Making get_status_index throw makes the first poll fail, which shows the server error
        // alert instead.
        cloud.on("app", "get_status_index", request -> {
            throw new CloudServer.CloudException(5, "no reading");
        });
        openQuiet(DEV1);
        assertEquals(main.getString(R.string.server_error), alert());
    }

    @Test
    public void aModelRequestThatFailsLeavesTheScreenDrawingAsTheFirstModel() {
        // The static model record is cleared so that, with the model request failing, nothing from
        // an earlier test decides the drawing.
        MainActivity.sDevType = null;
        cloud.on("app", "get_devstatus", request -> {
            throw new CloudServer.CloudException(5, "no model");
        });
        openQuiet(DEV2);
        assertTrue(shown(R.id.standbyView));
        assertEquals("105", text(R.id.tv_standby_pm25));
        // The standby reading is drawn without mg/m³, as for the VOC model, although this purifier
        // measures formaldehyde.
        assertFalse(text(R.id.tv_standby_voc).contains("mg/m³"));
    }

    @Test
    public void aScreenLeftBeforeItsSyncAnswersStartsPollingOnlyOnceItIsBack() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        cloud.on("app", "get_status_index", request -> {
            polls.incrementAndGet();
            return null;
        });
        logIn(DEV1);
        // Setup, pause and stop all run while this test holds the lock on cloud, so the screen is
        // already stopped before the sync can answer; the wait below then sees that answer arrive
        // while the screen is in the background.
        synchronized (cloud) {
            controller = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        }
        main = controller.get();
        waitUntil(() -> text(R.id.tv_main_title).equals("Bedroom")); // the sync answered
        // Five simulated seconds of looper time with short real pauses give a poll every chance to
        // fire; none may go out while the screen is stopped.
        for (int i = 0; i < 5; i++) {
            poll(() -> true);
            Thread.sleep(100);
        }
        assertEquals(0, polls.get());

        // Only after restart and resume does polling begin, so the first poll is expected now.
        controller.restart().resume();
        poll(() -> polls.get() > 0);
    }

    @Test
    public void theSwitchesTurnThePurifierOnAndToStandby() {
        state(DEV2).put("night_light_model", 1); // colours by formaldehyde: 0.07 is in the first band
        openQuiet(DEV2);
        assertFalse(shown(R.id.bootView));
        assertEquals("0.07\r\nmg/m³", text(R.id.tv_standby_voc));
        assertRootColor(R.color.main_bg_standby);

        // switched on elsewhere while another screen was in front: back here it shows in its colours
        controller.pause().stop();
        state(DEV2).put("run_statu", 1);
        controller.restart().resume();
        waitUntil(() -> shown(R.id.bootView));
        assertRootColor(R.color.main_bg_you);

        // Each switch waits for the cloud to change run_statu before the other view shows: 0 for
        // standby, 1 for on.
        click(R.id.ib_boot_switch);
        waitUntil(() -> shown(R.id.standbyView));
        assertEquals(0, state(DEV2).get("run_statu"));
        assertRootColor(R.color.main_bg_standby);

        click(R.id.ib_standby_switch);
        waitUntil(() -> shown(R.id.bootView));
        assertEquals(1, state(DEV2).get("run_statu"));
    }

    @Test
    public void theTitlesSwitchBetweenAutoAndManual() {
        openQuiet(DEV1);
        // The manual title sets run_statu 2 and the auto title sets 1. Manual mode opens with the
        // fan speed 2 item checked.
        click(R.id.tv_boot_manual_title);
        waitUntil(() -> shown(R.id.ll_boot_manual_container));
        assertEquals(2, state(DEV1).get("run_statu"));
        assertTrue(checked(R.id.ctv_manual_windspeed2));

        click(R.id.tv_boot_auto_title);
        waitUntil(() -> shown(R.id.ll_boot_auto_container));
        assertEquals(1, state(DEV1).get("run_statu"));

        // left within five seconds of a change: back on the screen, the polls draw the mode again
        click(R.id.tv_boot_manual_title);
        waitUntil(() -> shown(R.id.ll_boot_manual_container));
        // The screen is left within five seconds of the last change. The first poll after resume
        // draws everything, including the new PM2.5, and a later poll still redraws the mode.
        controller.pause().stop();
        state(DEV1).put("PM25", 150);
        controller.restart().resume();
        poll(() -> text(R.id.tv_boot_pm25).equals("150")); // the first poll, which draws all
        state(DEV1).put("run_statu", 1); // switched on another phone
        poll(() -> shown(R.id.ll_boot_auto_container));
    }

    @Test
    public void uvAndFanSpeedChangeWhenTheServerAgreesAndStayWhenItRefuses() throws Exception {
        state(DEV1).put("run_statu", 2);
        openQuiet(DEV1);
        assertTrue(checked(R.id.ctv_manual_uv_off));
        click(R.id.ctv_manual_uv_on);
        // The UV item is not checked on click; it turns checked only when the cloud's answer
        // arrives.
        assertFalse(checked(R.id.ctv_manual_uv_on));
        waitUntil(() -> checked(R.id.ctv_manual_uv_on));
        assertEquals(1, state(DEV1).get("uv_statu"));

        click(R.id.ctv_manual_windspeed4);
        waitUntil(() -> checked(R.id.ctv_manual_windspeed4));
        assertEquals(4, state(DEV1).get("range"));
        // the PM2.5 ring turns at the new speed: a turn in 5000 / 4 ms
        Field ring = BootView.class.getDeclaredField("mBootPm25Oa");
        ring.setAccessible(true);
        assertEquals(1250, ((ObjectAnimator) ring.get(main.findViewById(R.id.bootView))).getDuration());

        // With the purifier off line, speed 5 is refused with the off-line alert, and speed 4
        // stays checked.
        cloud.devices.get(DEV1).online = false;
        click(R.id.ctv_manual_windspeed5);
        waitUntil(() -> main.getString(R.string.device_offline_tip).equals(alert()));
        assertFalse(checked(R.id.ctv_manual_windspeed5));
        assertTrue(checked(R.id.ctv_manual_windspeed4));
    }

    @Test
    public void theChildLockShowsWhenTheSettingsAllowAndFollowsTheServer() {
        SPUtil.setShowChildlock(true);
        state(DEV1).put("lock_status", 1);
        openQuiet(DEV1);
        // The child lock shows only when the saved setting allows it, and is checked from the
        // cloud's lock_status 1.
        assertTrue(shown(R.id.ctv_boot_childlock) && checked(R.id.ctv_boot_childlock));
        click(R.id.ctv_boot_childlock);
        waitUntil(() -> !checked(R.id.ctv_boot_childlock));
        assertEquals(0, state(DEV1).get("lock_status"));
        click(R.id.ctv_boot_childlock);
        waitUntil(() -> checked(R.id.ctv_boot_childlock));
        assertEquals(1, state(DEV1).get("lock_status"));

        SPUtil.setShowChildlock(false);
        // The saved setting is read again when the screen comes back, so turning it off hides the
        // lock.
        controller.pause().stop().restart().resume();
        assertFalse(shown(R.id.ctv_boot_childlock));
    }

    @Test
    public void theReadingsOpenTheirExplanationsWhichCloseWhenTheModeChanges() {
        openQuiet(DEV1);
        // Each reading opens a popup with its explanation. The purifier measuring formaldehyde
        // shows the formaldehyde text on the VOC view.
        click(R.id.tv_boot_voc);
        assertEquals(main.getString(R.string.main_pw_voc), popupText());

        state(DEV2).put("run_statu", 1);
        openQuiet(DEV2);
        int[] readings = {R.id.tv_boot_temperature, R.id.tv_boot_humidity, R.id.tv_boot_co2, R.id.tv_boot_voc};
        int[] texts = {R.string.main_pw_temperature, R.string.main_pw_humidity, R.string.main_pw_co2, R.string.main_pw_hcho};
        PopupWindow[] popups = new PopupWindow[4];
        for (int i = 0; i < 4; i++) {
            click(readings[i]);
            popups[i] = popup();
            assertEquals(main.getString(texts[i]), popupText());
        }
        // Going to standby through a poll must close every explanation popup opened above.
        state(DEV2).put("run_statu", 0);
        poll(() -> shown(R.id.standbyView));
        for (PopupWindow popup : popups) {
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void theDailyReportOpensOnceADayAndOnTappingThePm25Figure() {
        SPUtil.setFinishGuide(true);
        // open is used without openQuiet's report step, so the daily report opens by itself and
        // saves today's report day.
        open(DEV1);
        waitUntil(() -> popup() != null && popup().isShowing());
        PopupWindow reportPw = popup();
        View report = reportPw.getContentView();
        assertEquals(ReportPopupWindow.getPreDayString(), text(report, R.id.tv_report_date));
        assertEquals(ReportPopupWindow.getPreDayString(), SPUtil.getReportPreDayValue());
        // yesterday on DEV1: PM2.5 from 12 to 69, 180.5 µg breathed in
        assertTrue(text(report, R.id.tv_report_toptip).contains("180.5"));
        assertEquals("2 57 22", text(report, R.id.tv_report_smokecount) + " " + text(report, R.id.tv_report_bottompm25)
                + " " + text(report, R.id.tv_report_bottomdeath));

        View hold = report.findViewById(R.id.tv_report_topdeath);
        // Pressing and holding the figure shows the tip popup, and releasing closes it; the events
        // carry zero times and coordinates.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(main.getString(R.string.main_report_death_tip), popupText());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(popup().isShowing());

        report.findViewById(R.id.iv_report_share).performClick();
        assertTrue(popup() instanceof ShareCapturePopupWindow);
        report.findViewById(R.id.tv_report_close).performClick();
        assertFalse(reportPw.isShowing());

        // Tapping the PM2.5 figure opens the report again, even after it was seen today.
        click(R.id.tv_boot_pm25);
        assertTrue(popup() instanceof ReportPopupWindow && popup().isShowing());
    }

    @Test
    public void theTitleListsTheOtherDevicesAndAnOnlineOneBecomesCurrentWithItsModel() {
        String[] names = {"Bedroom", "Study", "Hall", "Kitchen"};
        int i = 0;
        // Names follow the iteration order of cloud.devices, which is also the order expected in
        // the switcher below.
        for (CloudServer.Device device : cloud.devices.values()) {
            device.name = names[i++];
        }
        openQuiet(DEV1);
        click(R.id.tv_main_title);
        waitUntil(() -> popup() != null && popup().isShowing());
        ListView list = popup().getContentView().findViewById(R.id.lv_device_data);
        // The switcher lists the three purifiers other than the current one.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0); // Hall, off line
        // An off-line choice leaves the current devid unchanged.
        assertEquals(DEV1, SPUtil.getDevid());

        click(R.id.tv_main_title);
        waitUntil(() -> popup().isShowing());
        list.performItemClick(null, 0, 0); // Study
        waitUntil(() -> text(R.id.tv_main_topposition).equals("上海"));
        assertEquals("Study", text(R.id.tv_main_title));
        poll(() -> shown(R.id.standbyView));
        assertEquals("105", text(R.id.tv_standby_pm25));
        // 02 measures formaldehyde where 01 measures VOC
        waitUntil(() -> MainActivity.sDevType.model_type == 1);
        poll(() -> text(R.id.tv_standby_voc).equals("0.07\r\nmg/m³"));

        // with two purifiers the switcher lists the other one
        cloud.devices.get("A0C8D1E2F303").owner = null;
        cloud.devices.get("A0C8D1E2F304").owner = null;
        click(R.id.tv_main_title);
        waitUntil(() -> popup().isShowing());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        waitUntil(() -> text(R.id.tv_main_title).equals("Bedroom"));
    }

    /** A self-clean push for the purifier, confirmed; waits until the cloud has started it. */
    private void pushSelfClean(String devid) {
        // Type "2" is the self-clean push, confirmed for the given devid.
        confirmPush(main, "2", devid);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_autoclean_timer) != null);
    }

    @Test
    public void aSelfCleanPushCleansThePushedPurifierNotTheCurrentOne() {
        openQuiet(DEV1);
        pushSelfClean(DEV2);
        assertEquals(1, state(DEV2).get("auto_clean"));
        // The current purifier keeps auto_clean 2, so only the pushed one was told to clean.
        assertEquals(2, state(DEV1).get("auto_clean"));
    }

    @Test
    public void theMenuStartsTheOtherScreensAndASettingsResult1002ClosesThisOne() {
        openQuiet(DEV1);
        int[] items = {R.id.tv_main_menu_timming, R.id.tv_main_menu_rundata, R.id.tv_main_menu_sieve, R.id.tv_main_menu_setting};
        Class<?>[] screens = {TimingActivity.class, RunDataActivity.class, SieveActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(R.id.iv_main_menu);
            popup().getContentView().findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The settings screen was started for a result with request code 1000; answering it with
        // result 1002 finishes this screen.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, settings.requestCode);
        shadowOf(main).receiveResult(settings.intent, 1002, null);
        assertTrue(main.isFinishing());

        openQuiet(DEV1);
        click(R.id.iv_main_menu);
        // The device list menu item finishes this screen instead of only starting another.
        popup().getContentView().findViewById(R.id.tv_main_menu_devmanage).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theGuideShowsTwoPagesOnce() {
        SPUtil.setReportPreDayValue(ReportPopupWindow.getPreDayString());
        open(DEV1);
        // The guide is kept up by the first click; the second click hides it.
        click(R.id.btn_main_finishguide);
        assertTrue(shown(R.id.rl_main_guide));
        click(R.id.btn_main_finishguide);
        assertFalse(shown(R.id.rl_main_guide));

        // The guide is not shown a second time.
        open(DEV1);
        assertFalse(shown(R.id.rl_main_guide));
    }

    /** The self-clean dialogs on screen: the push's own and the one the polls show. */
    private static long cleaningDialogs() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.tv_autoclean_timer) != null).count();
    }

    @Test
    public void theSelfCleanDialogShowsWhileThePurifierCleansAndStaysGoneOnceItsRunEnds() {
        openQuiet(DEV1);
        pushSelfClean(DEV1);
        // While the cloud reports the purifier cleaning, a poll adds its own dialog next to the
        // push dialog, so two are shown.
        poll(() -> cleaningDialogs() == 2);

        // With no clean run left the poll closes its dialog. The push's own dialog stays until its
        // countdown ends, and no later poll opens one again.
        cloud.cleanRunMillis = 0; // the purifier's run is over
        poll(() -> cleaningDialogs() == 1);
        // past the push dialog's countdown, and a poll more
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        poll(() -> cleaningDialogs() == 0);
        assertEquals(2, state(DEV1).get("auto_clean"));
    }
}
