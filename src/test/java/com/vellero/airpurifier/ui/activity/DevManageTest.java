/*
 * Drives the device list screen against the test cloud. Each test seeds accounts and device
 * records in cloud, saves a login with SPUtil, builds the activity through openList and then acts
 * on rows picked by position. Each change made through the screen is checked in the cloud's device
 * records, in the row views, or in both. Waits cover the answers that come back from other
 * threads. The controller and list fields are set only by openList, which every test calls first.
 */
package com.vellero.airpurifier.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.adddevice.AddDeviceActivity;
import com.vellero.airpurifier.ui.activity.user.ChangePwdActivity;
import com.vellero.airpurifier.ui.activity.vellero.ContactVelleroActivity;
import com.vellero.airpurifier.ui.activity.vellero.InstructionActivity;
import com.vellero.airpurifier.ui.activity.vellero.OfficialWebsiteActivity;
import com.vellero.airpurifier.ui.activity.vellero.ProtocolActivity;
import com.vellero.airpurifier.ui.widget.swipe.SwipeLayout;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cloud.CloudServer;
import cn.bingoogolapple.controltoggleview.ControlToggleView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevManageTest extends CloudTestCase {

    /**
     * The first two purifiers are drawn as on line in these tests and the third as off line.
     */
    private static final String ON1 = "A0C8D1E2F301", ON2 = "A0C8D1E2F302", OFF3 = "A0C8D1E2F303";

    private ActivityController<DevManageActivity> controller;
    private DevManageActivity list;

    /** Logs account 1 in, binds the purifiers to it and opens the list as the login does. */
    private void openList(String... devids) {
        // The cloud account and the saved login share the id "1", which is also the owner value
        // that binds a device record to this account.
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        for (String devid : devids) {
            cloud.devices.get(devid).owner = "1";
            // Names come from the devid's last two characters: "A0C8D1E2F301".substring(10) is
            // "01", giving "room 01", the name later assertions expect.
            cloud.devices.get(devid).name = "room " + devid.substring(10);
        }
        controller = Robolectric.buildActivity(DevManageActivity.class).setup();
        list = controller.get();
        // Waits for both the right row count and the loading tip to go; with no devids the count
        // is 0 from the start, so the loading tip alone decides.
        waitUntil(() -> rows().getChildCount() == devids.length && !visibleTexts(list).contains(list.getString(R.string.loading_data_tip)));
    }

    private RecyclerView rows() {
        return list.findViewById(R.id.rv_devmanage_device);
    }

    /**
     * getChildAt counts laid-out children, so the index matches the adapter position only while
     * every row is on screen, which holds for the few rows used here.
     */
    private <T extends View> T inRow(int position, int id) {
        return rows().getChildAt(position).findViewById(id);
    }

    private String text(int position, int id) {
        return this.<TextView>inRow(position, id).getText().toString();
    }

    @Test
    public void theListShowsEachPurifierOrTheEmptyViewAndReloadsOnPull() {
        openList();
        assertTrue(visibleTexts(list).contains(list.getString(R.string.emptyview_tip)));

        // These bindings are made after the first load, so the rows below can only appear through
        // the pull's reload.
        cloud.devices.get(ON1).owner = "1";
        cloud.devices.get(OFF3).owner = "1";
        cloud.devices.get(ON1).name = "bedroom";
        cloud.devices.get(ON1).state.put("run_statu", 2);
        // a pull over the empty list
        drag((View) list.findViewById(R.id.rl_devmanage_refresh).getParent(), 20, 300);
        // The pull reloads from the cloud, which now binds the first and third purifiers, so two
        // rows are expected.
        waitUntil(() -> rows().getChildCount() == 2);
        assertFalse(visibleTexts(list).contains(list.getString(R.string.emptyview_tip)));
        assertEquals("bedroom", text(0, R.id.tv_item_device_name));
        assertEquals(String.valueOf(cloud.devices.get(ON1).state.get("PM25")), text(0, R.id.tv_item_device_pm25));
        // run_statu 2, set above, is shown as manual mode.
        assertEquals(list.getString(R.string.manual_mode), text(0, R.id.tv_item_device_status));
        // An off-line purifier shows "?" for PM2.5, and its toggle is hidden.
        assertEquals("?", text(1, R.id.tv_item_device_pm25));
        assertEquals(list.getString(R.string.non_networked), text(1, R.id.tv_item_device_status));
        assertEquals(View.GONE, inRow(1, R.id.ctv_item_device_toggle).getVisibility());
    }

    @Test
    public void anOnlineRowOpensTheMainScreenAndAnOfflineRowOffersWifiSetUp() {
        openList(ON1, OFF3);
        inRow(0, R.id.ll_item_device_realcontent).performClick();
        // An on-line row saves its devid and name before starting MainActivity.
        assertEquals(ON1, SPUtil.getDevid());
        assertEquals("room 01", SPUtil.getDeviceName());
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        inRow(1, R.id.ll_item_device_realcontent).performClick();
        // An off-line row saves its devid as well, but opens a dialog instead of the main screen;
        // its positive button starts the add-device flow in its Wi-Fi set-up mode.
        assertEquals(OFF3, SPUtil.getDevid());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AddDeviceActivity.CONF_WIFI, intent.getIntExtra(AddDeviceActivity.OPERATION_TYPE, 0));
    }

    @Test
    public void aSwipedRowRenamesThePurifierWithinTwentyCharacters() {
        openList(ON1);
        ((SwipeLayout) inRow(0, R.id.sl_item_device_swipe)).open();
        View edit = inRow(0, R.id.btn_item_device_edit);
        EditText name = inRow(0, R.id.et_item_device_name);
        // The first click only enables the name field; a later click submits it.
        edit.performClick();
        assertTrue(name.isEnabled());
        // A blank name is refused by the edit button; below, a 21-character name is refused
        // through the keyboard's GO action, and the cloud keeps "room 01".
        name.setText("   ");
        edit.performClick();
        assertEquals(list.getString(R.string.devname_verification_tip), lastToast());
        name.setText("123456789012345678901");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(list.getString(R.string.devname_verification_tip), lastToast());
        assertEquals("room 01", cloud.devices.get(ON1).name);

        // Surrounding spaces are trimmed before saving, so " living room " is stored as "living
        // room". Success shows as a disabled field, a closed row and the new name in the cloud and
        // in the row.
        name.setText(" living room ");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitUntil(() -> !name.isEnabled());
        assertEquals("living room", cloud.devices.get(ON1).name);
        assertEquals("living room", text(0, R.id.tv_item_device_name));
        assertFalse(((SwipeLayout) inRow(0, R.id.sl_item_device_swipe)).isOpen());
    }

    @Test
    public void theToggleSwitchesStandbyAndAutoOnlyWhenTheCloudAgrees() {
        // run_statu 0 draws the toggle off; a click asks the cloud for 1, which the row draws as
        // auto mode.
        cloud.devices.get(ON2).state.put("run_statu", 0);
        openList(ON2);
        ControlToggleView toggle = inRow(0, R.id.ctv_item_device_toggle);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        waitUntil(toggle::isChecked);
        assertEquals(1, cloud.devices.get(ON2).state.get("run_statu"));
        assertEquals(list.getString(R.string.auto_mode), text(0, R.id.tv_item_device_status));

        // With the device off line the cloud refuses. The toast carries that refusal, and the
        // toggle and the cloud state both stay at 1.
        cloud.devices.get(ON2).online = false;
        toggle.performClick();
        waitUntil(() -> "device off line".equals(lastToast()));
        assertTrue(toggle.isChecked());
        assertEquals(1, cloud.devices.get(ON2).state.get("run_statu"));
    }

    @Test
    public void aLongPressArmsDeleteWhichTheRedButtonSendsAndAnyOtherActionDisarms() {
        openList(ON1, ON2);
        TextView button = list.findViewById(R.id.btn_devmanage_add_del);
        // A long press turns the add button into the delete button; pressing back turns it back
        // without deleting.
        inRow(0, R.id.ll_item_device_realcontent).performLongClick();
        assertEquals(list.getString(R.string.del_dev_with_x), button.getText().toString());
        list.onBackPressed();
        assertEquals(list.getString(R.string.add_new_dev_with_plus), button.getText().toString());

        inRow(1, R.id.ll_item_device_realcontent).performLongClick();
        // The delete goes to the row that was long-pressed last, so only the second purifier is
        // unbound (owner null), and the first stays as the only row.
        button.performClick();
        waitUntil(() -> rows().getChildCount() == 1);
        assertNull(cloud.devices.get(ON2).owner);
        assertEquals("room 01", text(0, R.id.tv_item_device_name));
        assertEquals(list.getString(R.string.add_new_dev_with_plus), button.getText().toString());
    }

    /**
     * Opens the overflow popup, clicks the item with the given id and returns the activity it
     * started, or null when it started none.
     */
    private Intent menu(int id) {
        list.findViewById(R.id.iv_devmanage_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensTheAboutScreensAndThePasswordChangeAndChecksForUpdates() {
        openList();
        Object[][] items = {{R.id.tv_devmanage_official_website, OfficialWebsiteActivity.class},
                {R.id.tv_devmanage_instruction, InstructionActivity.class}, {R.id.tv_devmanage_protocol, ProtocolActivity.class},
                {R.id.tv_devmanage_contact_vellero, ContactVelleroActivity.class}, {R.id.tv_devmanage_changepwd, ChangePwdActivity.class}};
        for (Object[] item : items) {
            assertEquals(((Class<?>) item[1]).getName(), menu((Integer) item[0]).getComponent().getClassName());
        }
        // With no active network the update check starts nothing and only shows the no-Wi-Fi
        // toast.
        assertNull(menu(R.id.tv_devmanage_check_app_version));
        assertEquals(list.getString(R.string.check_app_version_nowifi_tip), lastToast());
        // Once a connected Wi-Fi network is reported, the same menu item gets through to the
        // cloud, which reports the app as already the latest.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        menu(R.id.tv_devmanage_check_app_version);
        assertEquals(list.getString(R.string.app_version_already_latest), lastToast());
    }

    @Test
    public void aPushOffersTheFilterShopOrStartsASelfClean() {
        openList(ON1);
        // Pushes are for the current purifier, so its devid is saved first.
        SPUtil.setDevid(ON1);
        // A confirmed type "1" push opens the shop page in a browser view intent.
        confirmPush(list, "1", ON1);
        Intent shop = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString().startsWith("http://h5.m.taobao.com/"));

        // A confirmed type "2" push sets auto_clean to 1 in the cloud and shows the self-clean
        // dialog with its timer.
        confirmPush(list, "2", ON1);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_autoclean_timer) != null);
        assertEquals(1, cloud.devices.get(ON1).state.get("auto_clean"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a closed screen takes no push
        controller.pause().stop().destroy();
        // The receiver runs only after the looper is idled below; if the destroyed screen still
        // took the push, a new dialog would replace this one as the latest.
        Dialog shown = ShadowDialog.getLatestDialog();
        list.sendBroadcast(new Intent(BaseActivity.MESSAGE_RECEIVED_ACTION).putExtra(BaseActivity.KEY_EXTRAS,
                "{\"type\":\"1\",\"devid\":\"" + ON1 + "\",\"devname\":\"room\"}"));
        shadowOf(getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backExitsOnTheSecondPress() {
        openList();
        // The first back press only shows the exit tip, and the second finishes the screen.
        list.onBackPressed();
        assertEquals(list.getString(R.string.exit_tip), lastToast());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
