/*
 * Drives the purifier settings screen and its sub-screens against the cloud server object the base
 * class holds as cloud, and checks both what the screens show and what the server's device record
 * holds afterwards. Each test logs in as the owner of one device and opens SettingActivity through
 * Robolectric. It then waits for the loaded values before touching anything. Toggles are exercised
 * through tap, which expects a control to flip only once the server has answered and then reads
 * the stored state value. Sub-screens are reached by clicking a settings row and taking the
 * activity it started with next.
 */
package com.vellero.airpurifier.ui.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cloud.CloudServer;
import cn.bingoogolapple.controltoggleview.ControlToggleView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends CloudTestCase {

    /**
     * The test expects the server to already hold a device under this id; otherwise device is null
     * and bindDevice fails on the owner assignment.
     */
    private static final String DEV = "A0C8D1E2F301";

    /**
     * The server's own record for DEV. Tests change its online flag, owner and state map, and read
     * them back to see what the app sent.
     */
    private CloudServer.Device device;

    @Before
    public void bindDevice() {
        // The account's first value is the id that device.owner refers to, and the same id is
        // saved with the login below.
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        device = cloud.devices.get(DEV);
        // Set before any activity starts, so every screen opens as the owner's.
        device.owner = "1";
        // Puts the login and the selected device into preferences, so the activities start as if
        // the user had already signed in and picked DEV.
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        SPUtil.setDevid(DEV);
    }

    /** The settings screen as the main menu starts it, once the device's settings are shown. */
    private SettingActivity openSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // "Firmware" appearing shows the screen has drawn its rows.
        waitUntil(() -> visibleTexts(setting).contains("Firmware"));
        // The firmware row's right-hand text starts empty and is filled once the settings are
        // shown, so waiting on it keeps tests from acting on values that are not yet loaded.
        waitUntil(() -> !((TextView) setting.findViewById(R.id.sva_setting_firmware).findViewById(R.id.tv_setting_with_arrow_right)).getText().toString().isEmpty());
        return setting;
    }

    /** The sub-screen a settings row opens, once the shown row is checked. */
    private <T extends BaseSettingActivity> T openRow(int rowId, Class<T> screen, int shownId) {
        SettingActivity setting = openSettings();
        // Clicking the row starts the sub-screen, and next returns the activity of the given class
        // that the settings screen started.
        setting.findViewById(rowId).performClick();
        T row = next(setting, screen);
        // shownId names a row the device's starting state is expected to check, so its turning on
        // shows the sub-screen has applied the server's values.
        waitUntil(() -> toggle(row, shownId).isChecked());
        return row;
    }

    /**
     * Setting rows hold either a toggle or a radio control under different ids. This looks for the
     * toggle first and falls back to the radio, so both kinds come back as ControlToggleView.
     */
    private static ControlToggleView toggle(Activity activity, int rowId) {
        View row = activity.findViewById(rowId);
        View toggle = row.findViewById(R.id.ctv_setting_with_toggle_toggle);
        return (ControlToggleView) (toggle != null ? toggle : row.findViewById(R.id.ctv_setting_with_radio_toggle));
    }

    /** Taps a row's toggle, waits until it shows the server's answer, and checks the stored value. */
    private void tap(Activity activity, int rowId, String key, Object stored) {
        ControlToggleView toggle = toggle(activity, rowId);
        // The expected state is worked out before the click, since the control must not flip until
        // the server answers.
        boolean checked = !toggle.isChecked();
        toggle.performClick();
        // If the server refuses, the control keeps its old state and this condition never becomes
        // true.
        waitUntil(() -> toggle.isChecked() == checked);
        // Compared with equals, so stored must have the boxed type the server keeps, for example
        // Integer 2 rather than Long 2.
        assertEquals(stored, device.state.get(key));
    }

    /**
     * Fills one field of a dialog and presses its positive button. Whether the dialog then closes
     * is up to the screen, which the phone checks rely on.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
    }

    @Test
    public void theOverviewShowsTheDeviceSettingsAndEachToggleSendsItsCommand() {
        SettingActivity setting = openSettings();
        // The label is the fixed prefix followed by the bound device id.
        assertEquals("Purifier ID: " + DEV, ((TextView) setting.findViewById(R.id.tv_setting_airpurifierid)).getText().toString());
        // Only a non-null drawable is checked for the QR code, not what it encodes.
        assertNotNull(((ImageView) setting.findViewById(R.id.iv_setting_qrcode)).getDrawable());
        assertTrue(visibleTexts(setting).containsAll(Arrays.asList("Balanced", "On", "New version available", "Simple mode", "Who may control")));

        // In the starting state prompt tone is on and auto sleep off. The stored values show these
        // toggles keep 1 for on and 2 for off: turning prompt tone off stores 2, and turning auto
        // sleep on stores 1.
        assertTrue(toggle(setting, R.id.svt_setting_prompt_tone).isChecked());
        tap(setting, R.id.svt_setting_prompt_tone, "prompt_tone", 2);
        assertFalse(toggle(setting, R.id.svt_setting_auto_sleep).isChecked());
        tap(setting, R.id.svt_setting_auto_sleep, "auto_sleep", 1);
        // Going by the values stored after each flip, the indicator light starts on and the child
        // lock off.
        tap(setting, R.id.svt_setting_indicator_light, "power_light", 2);
        tap(setting, R.id.svt_setting_childlock, "lock_status", 1);

        // This toggle is read back from SPUtil rather than device.state, and is checked straight
        // after the click without waiting.
        toggle(setting, R.id.svt_setting_show_childlock_main).performClick();
        assertTrue(SPUtil.getShowChildlock());
        assertTrue(toggle(setting, R.id.svt_setting_show_childlock_main).isChecked());

        // Copying puts DEV into the system clipboard as the first item of the primary clip.
        setting.findViewById(R.id.tv_setting_copydevid).performClick();
        ClipboardManager clipboard = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DEV, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a reopened screen shows what was chosen; old firmware and no access control hide their rows
        device.state.put("firmware_version", 1.2);
        device.state.put("isshowctrl", 0);
        SettingActivity again = openSettings();
        // Prompt tone and indicator light stay off because the server kept what the earlier taps
        // sent.
        assertFalse(toggle(again, R.id.svt_setting_prompt_tone).isChecked());
        assertFalse(toggle(again, R.id.svt_setting_indicator_light).isChecked());
        List<String> texts = visibleTexts(again);
        assertFalse(texts.contains("Simple mode") || texts.contains("Who may control"));
    }

    @Test
    public void aRefusedToggleShowsTheOfflineAlertWhoseOkClosesWithResult1002() {
        SettingActivity setting = openSettings();
        // Going offline after the screen has loaded makes the next command fail, not the initial
        // load.
        device.online = false;
        toggle(setting, R.id.svt_setting_prompt_tone).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.device_offline_tip), ((TextView) alert.findViewById(R.id.tv_alert_msg)).getText().toString());
        // The refused tap leaves the toggle checked and the stored prompt tone at 1, on.
        assertTrue(toggle(setting, R.id.svt_setting_prompt_tone).isChecked());
        assertEquals(1, device.state.get("prompt_tone"));

        // OK finishes the settings screen with result code 1002, which the activity that started
        // it receives.
        alert.findViewById(R.id.btn_alert_ok).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(1002, shadowOf(setting).getResultCode());
    }

    @Test
    public void runPreferenceMovesTheRadioWhenTheServerAgrees() {
        RunPreferencesActivity run = openRow(R.id.sva_setting_run_preferences, RunPreferencesActivity.class, R.id.svr_run_preferences_balance);
        // run_favor 3 is what the server stores for the effective preference.
        tap(run, R.id.svr_run_preferences_effective, "run_favor", 3);
        // The radios act as one group: once the server agrees on effective, balance, which started
        // checked, is cleared.
        assertFalse(toggle(run, R.id.svr_run_preferences_balance).isChecked());
    }

    @Test
    public void ringLampSetsTheLampStateAndItsColourSource() {
        RingLampActivity lamp = openRow(R.id.sva_setting_ring_lamp, RingLampActivity.class, R.id.svr_ring_lamp_open);
        // In the starting state the lamp is open and its colour follows HCHO.
        assertTrue(toggle(lamp, R.id.ring_lamp_color_hcho).isChecked());
        // Auto stores night_light_status 2 and unchecks open. Picking PM2.5 as the colour source
        // stores night_light_model 0 and unchecks HCHO.
        tap(lamp, R.id.svr_ring_lamp_auto, "night_light_status", 2);
        assertFalse(toggle(lamp, R.id.svr_ring_lamp_open).isChecked());
        tap(lamp, R.id.ring_lamp_color_pm25, "night_light_model", 0);
        assertFalse(toggle(lamp, R.id.ring_lamp_color_hcho).isChecked());
    }

    @Test
    public void powerButtonModeSwitchesToComplex() {
        PowerButtonModeActivity mode = openRow(R.id.sva_setting_power_button_mode, PowerButtonModeActivity.class, R.id.svr_power_button_mode_simple);
        // Complex is stored as power_button_mode 0, and simple, which started checked, is cleared.
        tap(mode, R.id.svr_power_button_mode_complex, "power_button_mode", 0);
        assertFalse(toggle(mode, R.id.svr_power_button_mode_simple).isChecked());
    }

    @Test
    public void firmwareUpgradesThenTheLaterCheckShowsTheLatestVersion() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.sva_setting_firmware).performClick();
        FirmwareActivity firmware = next(setting, FirmwareActivity.class);
        TextView upgrade = firmware.findViewById(R.id.tv_firmware_upgrade);
        // Once the upgrade button is enabled the version check has answered, so the texts below
        // are read after it.
        waitUntil(upgrade::isEnabled);
        assertTrue(visibleTexts(firmware).containsAll(Arrays.asList("Current version: 1.3", "New version available:1.4",
                "What's new: Quieter night mode, steadier Wi-Fi", "Update now")));

        upgrade.performClick();
        // The upgrade dialog is recognised by its timer view, so another dialog shown first is not
        // mistaken for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_firware_upgrade_timer) != null);
        Dialog counting = ShadowDialog.getLatestDialog();
        assertTrue(counting.isShowing());
        // Advancing the main looper's clock by 116 seconds runs the countdown's delayed steps
        // without waiting in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(116));
        waitUntil(() -> !counting.isShowing());
        // After the upgrade the button is disabled and reads firmware_latest, and the current
        // version shows 1.4.
        assertFalse(upgrade.isEnabled());
        assertEquals(firmware.getString(R.string.firmware_latest), upgrade.getText().toString());
        assertTrue(visibleTexts(firmware).contains("Current version: 1.4"));
    }

    @Test
    public void accessControlRestrictsThenAddsListsAndDeletesAllowedPhones() {
        AclActivity acl = openRow(R.id.sva_setting_acl, AclActivity.class, R.id.svt_acl_anyone_control);
        // Turning anyone-control off stores privctrl 1 and shows the empty user list.
        toggle(acl, R.id.svt_acl_anyone_control).performClick();
        waitUntil(() -> visibleTexts(acl).contains("No users yet"));
        assertEquals(1, device.state.get("privctrl"));

        // the phone rule: the dialog stays open until the number is 1 and ten digits
        acl.findViewById(R.id.tv_setting_adduser).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // An empty number and a number not starting with 1 each give their own toast and leave the
        // dialog open.
        type(add, R.id.et_adduser_phone, "");
        assertEquals(acl.getString(R.string.invalid_phone_emp_tip), lastToast());
        type(add, R.id.et_adduser_phone, "23800000002");
        assertEquals(acl.getString(R.string.invalid_phone_tip), lastToast());
        assertTrue(add.isShowing());
        ListView users = acl.findViewById(R.id.lv_managecontrol_user);
        for (String phone : new String[]{"13800000002", "13800000003", "13800000004"}) {
            // The dialog may have closed after the previous add, so it is reopened before the next
            // number is typed.
            if (!add.isShowing()) {
                acl.findViewById(R.id.tv_setting_adduser).performClick();
                add = ShadowDialog.getLatestDialog();
            }
            type(add, R.id.et_adduser_phone, phone);
            // A new number may not show in the collapsed list, so the wait also ends when the Show
            // all users entry is visible.
            waitUntil(() -> visibleTexts(acl).contains(phone) || visibleTexts(acl).contains("Show all users"));
        }
        // Show all expands the list to the three numbers added.
        acl.findViewById(R.id.tv_managecontrol_show_alluser).performClick();
        assertEquals(3, users.getAdapter().getCount());

        // populateItems makes Robolectric create the row views, so the first row's delete button
        // exists to click.
        shadowOf(users).populateItems();
        users.getChildAt(0).findViewById(R.id.tv_item_user_delete).performClick();
        waitUntil(() -> users.getAdapter().getCount() == 2);
        // Deleting the first row removes the first number added on the server and keeps the other
        // two in order.
        assertEquals(Arrays.asList("13800000003", "13800000004"), device.state.get("priv_list"));
    }

    @Test
    public void handingOverGivesTheDeviceToTheOtherAccount() {
        // The receiving account must exist on the server before the hand-over, and its phone is
        // what the dialog takes.
        cloud.accounts.put("13800000009", new CloudServer.Account("9", "13800000009", "secret9"));
        AclActivity acl = openRow(R.id.sva_setting_acl, AclActivity.class, R.id.svt_acl_anyone_control);
        // The title bar's function button opens the hand-over dialog.
        acl.findViewById(R.id.custom_titlebar_tv_function).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.et_giveup_permission_phone, "13800000009");
        // The ACL screen finishes once ownership has moved, and device.owner then holds the new
        // account's id.
        waitUntil(acl::isFinishing);
        assertEquals("9", device.owner);
    }
}
