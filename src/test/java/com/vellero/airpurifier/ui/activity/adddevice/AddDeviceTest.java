/*
 * Robolectric tests of adding a purifier, covering the twelve-character code typed or scanned, the
 * Wi-Fi set-up that sends the password and polls the cloud's check_online until the device
 * reports, the engineer-mode fallback through the purifier's own access point, and naming.
 * logInOnHomeWifi sets up a logged-in account and a phone connected to the saved network "Home"
 * through the Wi-Fi and connectivity shadows; open then starts AddDeviceActivity with an operation
 * type. runUntil moves the main looper's clock in 100 ms steps while real threads deliver HTTP
 * replies, and settle waits in wall time instead. Tests that start a PurifierSetupServer point the
 * app at it through the "vellero.device" system property, which stopPurifier clears after each
 * test.
 */
package com.vellero.airpurifier.ui.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.DevManageActivity;
import com.vellero.airpurifier.ui.fragment.EntryMachineCodeFragment;
import com.vellero.airpurifier.utils.NetManager;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import cloud.PurifierSetupServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddDeviceTest extends CloudTestCase {

    /**
     * Three device ids the cloud fake knows. OFF3 starts offline, as step 2 must set it online
     * before the poll succeeds, while scanning ON1 leads straight to naming.
     */
    private static final String ON1 = "A0C8D1E2F301", ON2 = "A0C8D1E2F302", OFF3 = "A0C8D1E2F303";

    /**
     * Kept so tests can drive the activity's lifecycle, down to destroy, while replies are under
     * way.
     */
    private ActivityController<AddDeviceActivity> controller;
    private AddDeviceActivity add;
    /**
     * Non-null only in the tests that start a setup server, which is what stopPurifier checks.
     */
    private PurifierSetupServer purifier;

    /** Logs account 1 in; the phone is on the Wi-Fi network "Home", which it has saved. */
    private void logInOnHomeWifi() {
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        // The shadowed manager is the one held by the NetManager singleton, so the app reads the
        // same connection info the test sets.
        WifiManager wifi = NetManager.getInstance(RuntimeEnvironment.getApplication()).getWifiManager();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("a0:b1:c2:d3:e4:f5");
        shadowOf(wifi).setConnectionInfo(info);
        WifiConfiguration home = new WifiConfiguration();
        // Saved networks carry their SSID in double quotes, so this entry is the saved form of
        // "Home".
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The connectivity shadow reports Wi-Fi as connected, and the broadcast is sticky, so
        // receivers registered after this call still get the connected state.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
    }

    /**
     * Login and Wi-Fi are set up first, because setup() runs the activity's create and resume
     * against them.
     */
    private void open(int operationType) {
        logInOnHomeWifi();
        controller = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra(AddDeviceActivity.OPERATION_TYPE, operationType)).setup();
        add = controller.get();
    }

    /** Runs the main looper's clock on until the condition holds (delays pass, HTTP replies arrive). */
    private static void runUntil(BooleanSupplier condition) {
        // Each pass moves looper time 100 ms, so waiting out 3 s of looper time takes about 30
        // passes. The 20 s wall-time cap fails the test instead of hanging, and the 5 ms sleep
        // gives the network threads a turn.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the replies under way arrive, with the looper's clock standing still. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static boolean shows(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also needs every ancestor to be visible and attached, so a view on a hidden step
        // reads as not shown.
        return view != null && view.isShown();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void enterCode(String code) {
        // The code is typed into the manual field, and then the finish button submits it.
        type(add, R.id.et_manual_machine_code, code);
        add.findViewById(R.id.btn_entry_machine_code_finish).performClick();
    }

    /** Step 2's tip, then the form with the phone's network, then the password and start. */
    private void startWifiSetUp() {
        // The form must come pre-filled with "Home", the SSID of the connection info set in
        // logInOnHomeWifi.
        add.findViewById(R.id.btn_configure_wifi_finish_operate).performClick();
        assertEquals("Home", ((TextView) add.findViewById(R.id.et_configure_wifi_account)).getText().toString());
        type(add, R.id.et_configure_wifi_pwd, "homepass");
        add.findViewById(R.id.btn_configure_wifi_start).performClick();
    }

    @After
    public void stopPurifier() {
        if (purifier != null) {
            purifier.stop();
            // Clearing the property sends later tests back to the ordinary cloud.
            System.clearProperty("vellero.device");
        }
    }

    @Test
    public void step1TakesATwelveCharacterCodeTypedOrScannedAndActivatesIt() {
        // ON2 belongs to account 2, so account 1's activation of it must be refused and leave the
        // owner unchanged.
        cloud.devices.get(ON2).owner = "2";
        open(AddDeviceActivity.ADD_NEW_DEV);
        add.findViewById(R.id.btn_manual_entry).performClick();
        // This code is one character short of twelve and is turned down with the invalid-code tip.
        enterCode("A0C8D1E2F30");
        assertEquals(add.getString(R.string.invalid_machine_code_tip), lastToast());
        enterCode(ON2);
        waitUntil(() -> "this purifier belongs to another account".equals(lastToast()));
        assertEquals("2", cloud.devices.get(ON2).owner);

        // Back from manual entry returns to the scan view.
        add.onBackPressed();
        assertTrue(shows(add, R.id.rl_entry_machine_code_scan));
        // Fragment 0 is the scan fragment; the test calls its scan callbacks directly in place of
        // a camera.
        EntryMachineCodeFragment scan = (EntryMachineCodeFragment) add.getSupportFragmentManager().getFragments().get(0);
        scan.onScanQRCodeOpenCameraError();
        assertEquals(add.getString(R.string.open_camera_error_tip), lastToast());
        // The spaces around the code are accepted; activating OFF3 gives it to account 1 and moves
        // on to step 2's tip.
        scan.onScanQRCodeSuccess(" " + OFF3 + " ");
        waitUntil(() -> shows(add, R.id.ll_conf_wifi_tipcontainer));
        assertEquals("1", cloud.devices.get(OFF3).owner);

        // Back from step 2 returns to scanning; ON1 then goes straight to the name page, skipping
        // Wi-Fi.
        add.onBackPressed();
        scan.onScanQRCodeSuccess(ON1);
        waitUntil(() -> shows(add, R.id.et_adddevice_success_devicename));
    }

    @Test
    public void step2SendsTheWifiPasswordAndPollsUntilThePurifierReportsIn() {
        open(AddDeviceActivity.ADD_NEW_DEV);
        add.findViewById(R.id.btn_manual_entry).performClick();
        enterCode(OFF3);
        waitUntil(() -> shows(add, R.id.ll_conf_wifi_tipcontainer));
        startWifiSetUp();
        // The progress dialog with its stop button is up while the set-up polls.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_configure_wifi_stop).isShown());
        // 3 seconds of looper time with the purifier still offline must not reach the success
        // page.
        long threeSeconds = SystemClock.uptimeMillis() + 3000;
        runUntil(() -> SystemClock.uptimeMillis() >= threeSeconds);
        assertFalse(shows(add, R.id.et_adddevice_success_devicename));

        cloud.devices.get(OFF3).online = true; // the purifier heard the smart-config broadcast
        // Once the device is online, a later poll brings up the name page and the success toast.
        runUntil(() -> shows(add, R.id.et_adddevice_success_devicename));
        assertEquals(add.getString(R.string.conf_wifi_success_tip), lastToast());
    }

    @Test
    public void wifiSetUpAgainTimesOutToTheFailureScreenAndFinishesOnceThePurifierIsOnLine() {
        // CONF_WIFI mode is for the current, already owned device, and it hides the top tabs.
        cloud.devices.get(OFF3).owner = "1";
        SPUtil.setDevid(OFF3);
        open(AddDeviceActivity.CONF_WIFI);
        assertFalse(shows(add, R.id.ll_adddevice_toptab));
        // the first poll's reply is under way when the set-up times out
        CountDownLatch reply = new CountDownLatch(1);
        AtomicInteger polls = new AtomicInteger();
        // This handler replaces check_online. The first call blocks on the latch, so its reply is
        // still pending when the set-up times out; later calls answer at once.
        cloud.on("app", "check_online", request -> {
            if (polls.incrementAndGet() == 1) {
                try {
                    reply.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return Collections.singletonMap("online", cloud.device(request).online ? 1 : 0);
        });
        startWifiSetUp();
        // The looper is held until the first poll has reached the server, so the timeout below
        // falls while that poll's reply is under way.
        runUntil(() -> polls.get() == 1);
        // 60 seconds of looper time are enough for the set-up to give up with the timeout tip.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(add.getString(R.string.conf_wifi_timeout_tip), lastToast());
        cloud.devices.get(OFF3).online = true; // what the late reply says changes nothing now
        reply.countDown();
        // Two seconds of wall time with the looper running: the poll count staying at 1 shows no
        // poll after the timeout, and the activity not finishing shows the late online reply was
        // ignored.
        long settled = System.currentTimeMillis() + 2000;
        runUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, polls.get());
        assertFalse(add.isFinishing());
        // The failure screen is started for a result and carries the device id, the conf-wifi flag
        // and the home SSID.
        Intent failure = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(OFF3, failure.getStringExtra(EngineerModeActivity.EXTRA_DEVICE_ID));
        assertTrue(failure.getBooleanExtra(EngineerModeActivity.EXTRA_IS_CONF_WIFI, false));
        assertEquals("Home", failure.getStringExtra(EngineerModeActivity.EXTRA_USERHOME_SSID));
        ConfFailureActivity failed = Robolectric.buildActivity(ConfFailureActivity.class, failure).setup().get();
        // Try again only closes the failure screen; the set-up is then started again from the same
        // form, and this time it succeeds because the device is online.
        failed.findViewById(R.id.btn_conf_failure_tryagain).performClick();
        assertTrue(failed.isFinishing());

        add.findViewById(R.id.btn_configure_wifi_start).performClick();
        runUntil(add::isFinishing);
        assertEquals(add.getString(R.string.conf_wifi_success_tip), lastToast());
    }

    @Test
    public void aSetUpStoppedOrLeftWhileItsPollIsUnderWayTakesNoLateReply() {
        cloud.devices.get(OFF3).owner = "1";
        SPUtil.setDevid(OFF3);
        open(AddDeviceActivity.CONF_WIFI);
        // The semaphore starts with no permits, so each poll waits for a release, or at most 5
        // seconds, before it replies.
        Semaphore replies = new Semaphore(0);
        AtomicInteger polls = new AtomicInteger();
        cloud.on("app", "check_online", request -> {
            polls.incrementAndGet();
            try {
                replies.tryAcquire(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return Collections.singletonMap("online", cloud.device(request).online ? 1 : 0);
        });
        startWifiSetUp();
        runUntil(() -> polls.get() == 1);
        // stopped and started again while the first reply is under way: one set-up polls, once a second
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_configure_wifi_stop).performClick();
        add.findViewById(R.id.btn_configure_wifi_start).performClick();
        replies.release();
        // After the first reply and one second of looper time, exactly one more poll is made, so
        // the stopped set-up's late reply started no second chain of polls.
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        replies.release();
        settle();
        assertEquals(2, polls.get());

        // the screen is left while a reply is under way, and the purifier comes on line meanwhile
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        runUntil(() -> polls.get() == 3);
        cloud.devices.get(OFF3).online = true;
        controller.pause().stop().destroy();
        // Ten permits let every pending or later poll reply; the count staying at 3 and no success
        // tip show the destroyed screen neither polled again nor acted on the online reply.
        replies.release(10);
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(3, polls.get());
        assertFalse(add.isFinishing());
        assertFalse(add.getString(R.string.conf_wifi_success_tip).equals(lastToast()));
    }

    /** The purifier in engineer mode: its access point in the scan results, its set-up server up. */
    private void engineerMode(String router) throws Exception {
        // 2437 MHz is 2.4 GHz channel 6, matching the channel given to the setup server; the third
        // result is the purifier's access point, named "vellero-" plus its id.
        shadowOf(NetManager.getInstance(add).getWifiManager()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "a0:b1:c2:d3:e4:f5", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Home_5G", "a0:b1:c2:d3:e4:f6", "[WPA-PSK-TKIP][ESS]", -45, 5180),
                ShadowScanResult.newInstance("vellero-" + OFF3, "a0:c8:d1:e2:f3:03", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        // the router: WPA2 (4) on channel 6
        purifier = new PurifierSetupServer(cloud, OFF3, router, 4, 6, "homepass").start();
        // The property gives the app the setup server's URL.
        System.setProperty("vellero.device", purifier.getUrl());
    }

    private void startEngineerMode(EngineerModeActivity engineer, String pwd) {
        // The tip's finish button shows only on the way in, so it is pressed only when it is
        // visible.
        if (shows(engineer, R.id.btn_engineer_finish_operate)) {
            engineer.findViewById(R.id.btn_engineer_finish_operate).performClick();
        }
        assertEquals("Home", ((TextView) engineer.findViewById(R.id.tv_engineer_conf_ssid)).getText().toString());
        type(engineer, R.id.et_engineer_conf_pwd, pwd);
        ((android.widget.CheckBox) engineer.findViewById(R.id.cb_engineer_remember_pwd)).setChecked(true);
        engineer.findViewById(R.id.btn_engineer_conf_start).performClick();
    }

    @Test
    public void engineerModeFromTheFailureScreenSetsThePurifierUpThroughItsAccessPoint() throws Exception {
        open(AddDeviceActivity.ADD_NEW_DEV);
        engineerMode("Home");
        add.findViewById(R.id.btn_manual_entry).performClick();
        enterCode(OFF3);
        waitUntil(() -> shows(add, R.id.ll_conf_wifi_tipcontainer));
        startWifiSetUp();
        // The broadcast set-up ends by starting the failure screen for a result.
        runUntil(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent failureIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ConfFailureActivity failure = Robolectric.buildActivity(ConfFailureActivity.class, failureIntent).setup().get();
        // The engineer link on the failure screen starts engineer mode for a result.
        failure.findViewById(R.id.tv_conf_failure_engineer).performClick();
        Intent engineerIntent = shadowOf(failure).getNextStartedActivityForResult().intent;
        EngineerModeActivity engineer = Robolectric.buildActivity(EngineerModeActivity.class, engineerIntent).setup().get();

        startEngineerMode(engineer, "homepass");
        // Engineer mode finishes after the purifier has joined; the phone is then back on "Home".
        runUntil(engineer::isFinishing);
        assertTrue(cloud.devices.get(OFF3).online);
        assertEquals("Home", NetManager.getInstance(add).getCurrentSSID());
        assertEquals("homepass", SPUtil.getString("Home"));

        // Results are passed on by hand: engineer mode's result reaches the failure screen, which
        // finishes, and the failure screen's result reaches the add screen, whose posted work
        // idle() runs.
        shadowOf(failure).receiveResult(engineerIntent, shadowOf(engineer).getResultCode(), null);
        assertTrue(failure.isFinishing());
        shadowOf(add).receiveResult(failureIntent, shadowOf(failure).getResultCode(), null);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void engineerModeStoppedOrClosedDuringItsSearchJoinsNoPurifier() throws Exception {
        // a phone that has not joined the purifier yet (NetManager would hold an earlier test's Wi-Fi manager)
        Field netManager = NetManager.class.getDeclaredField("mInstance");
        // The static singleton is set to null so that getInstance builds a new NetManager around
        // this test's Wi-Fi manager.
        netManager.setAccessible(true);
        netManager.set(null, null);
        open(AddDeviceActivity.ADD_NEW_DEV);
        engineerMode("Home");
        WifiManager wifi = NetManager.getInstance(add).getWifiManager();
        List<ScanResult> inRange = wifi.getScanResults();
        ActivityController<EngineerModeActivity> engineerController = Robolectric.buildActivity(EngineerModeActivity.class,
                new Intent().putExtra(EngineerModeActivity.EXTRA_DEVICE_ID, OFF3)
                        .putExtra(EngineerModeActivity.EXTRA_USERHOME_SSID, "Home")).setup();
        EngineerModeActivity engineer = engineerController.get();
        engineer.findViewById(R.id.btn_engineer_finish_operate).performClick();
        // the purifier's access point goes down a while: the set-up searches for it
        shadowOf(wifi).setScanResults(new ArrayList<>(inRange.subList(0, 2)));
        startEngineerMode(engineer, "homepass");
        // After 2 seconds of searching the set-up is stopped and the access point comes back; 5
        // more seconds must not add the purifier's network to the configured ones.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_configure_wifi_stop).performClick();
        shadowOf(wifi).setScanResults(inRange);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(wifi.getConfiguredNetworks().stream().noneMatch(network -> network.SSID.contains(OFF3)));

        // the same search when the screen is closed
        shadowOf(wifi).setScanResults(new ArrayList<>(inRange.subList(0, 2)));
        startEngineerMode(engineer, "homepass");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This time the screen is left and destroyed in the middle of the search, with the same
        // check afterwards.
        engineer.onBackPressed();
        engineerController.pause().stop().destroy();
        shadowOf(wifi).setScanResults(inRange);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(wifi.getConfiguredNetworks().stream().noneMatch(network -> network.SSID.contains(OFF3)));
    }

    @Test
    public void engineerModeTellsAWrongPasswordAndOpensTheFailureScreenOnOtherFailures() throws Exception {
        open(AddDeviceActivity.ADD_NEW_DEV);
        // With no "Home" in the purifier's view, engineer mode fails and opens the failure screen
        // without its engineer link.
        engineerMode("Office"); // the purifier cannot see the phone's network
        EngineerModeActivity engineer = Robolectric.buildActivity(EngineerModeActivity.class, new Intent()
                .putExtra(EngineerModeActivity.EXTRA_DEVICE_ID, OFF3)
                .putExtra(EngineerModeActivity.EXTRA_USERHOME_SSID, "Home")).setup().get();
        startEngineerMode(engineer, "homepass");
        runUntil(() -> shadowOf(engineer).peekNextStartedActivity() != null);
        assertFalse(shows(next(engineer, ConfFailureActivity.class), R.id.ll_conf_failure_engineer));

        // A new server on "Home", which still expects "homepass", makes "wrong" fail as a
        // password: the error tip shows, the device stays offline and no screen is started.
        purifier.stop();
        engineerMode("Home");
        startEngineerMode(engineer, "wrong");
        runUntil(() -> engineer.getString(R.string.wifi_pwd_error).equals(lastToast()));
        assertFalse(cloud.devices.get(OFF3).online);
        assertNull(shadowOf(engineer).peekNextStartedActivity());
    }

    @Test
    public void step3NamesTheNewPurifierWhichTheListThenShows() {
        logInOnHomeWifi();
        ActivityController<DevManageActivity> listController = Robolectric.buildActivity(DevManageActivity.class).setup();
        DevManageActivity list = listController.get();
        // The list's add button opens the add screen; ON1 is online, so its code leads straight to
        // the name page, pre-filled with the default name.
        list.findViewById(R.id.btn_devmanage_add_del).performClick();
        add = next(list, AddDeviceActivity.class);
        add.findViewById(R.id.btn_manual_entry).performClick();
        enterCode(ON1);
        waitUntil(() -> add.getString(R.string.dev_default_name).equals(
                ((TextView) add.findViewById(R.id.et_adddevice_success_devicename)).getText().toString()));
        // A 21-character name is turned down with the name tip; "study" is accepted, saved to the
        // cloud, and closes the add screen.
        type(add, R.id.et_adddevice_success_devicename, "123456789012345678901");
        add.findViewById(R.id.btn_adddevice_success_finish).performClick();
        assertEquals(add.getString(R.string.devname_verification_tip), lastToast());
        type(add, R.id.et_adddevice_success_devicename, "study");
        add.findViewById(R.id.btn_adddevice_success_finish).performClick();
        waitUntil(add::isFinishing);
        assertEquals("study", cloud.devices.get(ON1).name);

        // Restarting and resuming the list makes it load again, so it shows one row with the new
        // name.
        listController.pause().stop().restart().resume();
        RecyclerView rows = list.findViewById(R.id.rv_devmanage_device);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("study", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_device_name)).getText().toString());
    }
}
