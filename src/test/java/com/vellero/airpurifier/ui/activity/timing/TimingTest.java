/*
 * Exercises the timer list and the add and edit screen against the timeOpList the server holds for
 * the device. Tests seed timers as maps straight into that list, open the list with the row count
 * they expect, and read the list again after the app has added, changed or deleted entries. The
 * list is opened through an ActivityController, so a test can pause and restart it around the add
 * screen as the platform would. Days travel as a comma list where 1 is Monday and 7 Sunday, and 0
 * means once.
 */
package com.vellero.airpurifier.ui.activity.timing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.widget.wheel.WheelView;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimingTest extends CloudTestCase {

    /**
     * The device's timer list as the server holds it; seeding and assertions both go through this
     * reference.
     */
    private List<Map<String, Object>> timers;

    @Before
    @SuppressWarnings("unchecked")
    public void bindDevice() {
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        CloudServer.Device device = cloud.devices.get("A0C8D1E2F301");
        device.owner = "1";
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        SPUtil.setDevid(device.devid);
        // The cast is unchecked, hence the annotation, and the list must already exist in the
        // device state or later adds fail.
        timers = (List<Map<String, Object>>) device.state.get("timeOpList");
    }

    /**
     * Builds one entry in insertion order. Status 1 is on and 0 off, operate is open or close, and
     * isloop holds the day list or 0 for once.
     */
    private void addTimer(int tid, String time, int status, String operate, String isloop) {
        Map<String, Object> timer = new LinkedHashMap<>();
        timer.put("tid", tid);
        timer.put("time", time);
        timer.put("status", status);
        timer.put("operate", operate);
        timer.put("isloop", isloop);
        timers.add(timer);
    }

    /** The timer list as the main menu starts it, once it shows its rows or its empty view. */
    private ActivityController<TimingActivity> openList(int rows) {
        ActivityController<TimingActivity> controller = Robolectric.buildActivity(TimingActivity.class).setup();
        TimingActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_timming);
        // An empty list is recognised by the empty-view text. Otherwise both the item count and a
        // laid-out first row are needed, so row(activity, 0) has a view holder to return.
        waitUntil(() -> rows == 0 ? visibleTexts(activity).contains(activity.getString(R.string.emptyview_tip))
                : list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null);
        return controller;
    }

    private static View row(TimingActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_timming);
        // findViewHolderForAdapterPosition gives null for rows not laid out, so this works only
        // for positions on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static WheelView wheel(AddTimingActivity add, int id) {
        return add.findViewById(id);
    }

    private static void save(AddTimingActivity add) {
        // The title bar's function button saves, and the screen finishing is taken as the sign the
        // timer was accepted.
        add.findViewById(R.id.custom_titlebar_tv_function).performClick();
        waitUntil(add::isFinishing);
    }

    @Test
    public void theListPutsStartupBeforeShutdownWithASectionTitleEachAndTheHeaderFollowsTheScroll() {
        // Shutdown and startup timers are mixed in the order added. The eight 23:xx ones, 23:10 to
        // 23:17, make the list long enough to scroll.
        addTimer(1, "22:30", 1, "close", "0");
        addTimer(2, "07:00", 1, "open", "1,2,3,4,5");
        addTimer(3, "09:15", 0, "open", "6,7");
        for (int tid = 10; tid < 18; tid++) {
            addTimer(tid, "23:" + tid, 1, "close", "0");
        }
        TimingActivity list = openList(11).get();

        // Startup timers come first although the first one added was a shutdown, and a disabled
        // timer (status 0) is still listed.
        assertEquals("Startup", text(row(list, 0), R.id.tv_item_timing_title));
        assertEquals("07:00", text(row(list, 0), R.id.tv_item_timing_time));
        // Each day name is followed by a space, including the last.
        assertEquals("Mon Tue Wed Thu Fri ", text(row(list, 0), R.id.tv_item_timing_repeat));
        // Only the first row of a section shows its title.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_item_timing_title).getVisibility());
        assertEquals("Sat Sun ", text(row(list, 1), R.id.tv_item_timing_repeat));
        assertEquals("Shutdown", text(row(list, 2), R.id.tv_item_timing_title));
        assertEquals("Once ", text(row(list, 2), R.id.tv_item_timing_repeat));
        TextView header = list.findViewById(R.id.tv_timing_listtitle);
        assertEquals("Startup", header.getText().toString());
        ((RecyclerView) list.findViewById(R.id.rv_timming)).scrollBy(0, 2000);
        assertEquals("Shutdown", header.getText().toString());
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        TimingActivity list = openList(0).get();
        // With no timers the RecyclerView is not shown, and the empty view's text is.
        assertFalse(list.findViewById(R.id.rv_timming).isShown());
    }

    @Test
    public void theRowToggleSwitchesATimerOffAndOn() {
        addTimer(4, "07:00", 1, "open", "0");
        TimingActivity list = openList(1).get();
        // Each click sends the opposite status, 0 then 1, and the row's toggle follows the stored
        // value.
        row(list, 0).findViewById(R.id.ctv_item_timing_operate).performClick();
        waitUntil(() -> timers.get(0).get("status").equals(0));
        waitUntil(() -> !((Checkable) row(list, 0).findViewById(R.id.ctv_item_timing_operate)).isChecked());
        row(list, 0).findViewById(R.id.ctv_item_timing_operate).performClick();
        waitUntil(() -> timers.get(0).get("status").equals(1));
    }

    @Test
    public void aLongPressArmsDeleteAndTheButtonDeletesTheTimer() {
        addTimer(5, "07:00", 1, "open", "0");
        addTimer(6, "23:00", 1, "close", "0");
        TimingActivity list = openList(2).get();
        TextView button = list.findViewById(R.id.btn_timing_add_del);
        // A long press turns the add button into delete, and back leaves that mode instead of
        // closing the screen.
        row(list, 1).findViewById(R.id.rl_item_timing_content).performLongClick();
        assertEquals(list.getString(R.string.del_timingplan_with_x), button.getText().toString());
        list.onBackPressed();
        assertEquals(list.getString(R.string.add_timingplan_with_plus), button.getText().toString());
        assertFalse(list.isFinishing());

        row(list, 1).findViewById(R.id.rl_item_timing_content).performLongClick();
        // With delete mode armed on the second row, the button removes that timer (tid 6) and
        // turns back into add.
        button.performClick();
        waitUntil(() -> timers.size() == 1 && ((RecyclerView) list.findViewById(R.id.rv_timming)).getAdapter().getItemCount() == 1);
        assertEquals(5, timers.get(0).get("tid"));
        assertEquals(list.getString(R.string.add_timingplan_with_plus), button.getText().toString());
    }

    @Test
    public void addingATimerSendsTheTimeAndDaysAndTheListShowsIt() {
        ActivityController<TimingActivity> controller = openList(0);
        TimingActivity list = controller.get();
        list.findViewById(R.id.btn_timing_add_del).performClick();
        AddTimingActivity add = next(list, AddTimingActivity.class);
        // The list is paused and stopped as it would be under the add screen, and it is restarted
        // below, after which the new timer appears.
        controller.pause().stop();
        // Wheel positions are the hour and minute values themselves: 7 and 5 give 07:05.
        wheel(add, R.id.wv_addtiming_hour).setCurrentItem(7);
        wheel(add, R.id.wv_addtiming_minute).setCurrentItem(5);
        add.findViewById(R.id.rb_addtiming_close).performClick();
        // The weekday box stands for day 7, so Monday, Wednesday and it give 1,3,7.
        for (int day : new int[]{R.id.cb_addtiming_monday, R.id.cb_addtiming_wednesday, R.id.cb_addtiming_weekday}) {
            add.findViewById(day).performClick();
        }
        save(add);
        // A new timer is stored enabled, with status 1.
        assertEquals(Arrays.asList("07:05", 1, "close", "1,3,7"), Arrays.asList(timers.get(0).get("time"),
                timers.get(0).get("status"), timers.get(0).get("operate"), timers.get(0).get("isloop")));

        controller.restart().resume();
        waitUntil(() -> visibleTexts(list).contains("07:05"));
        assertTrue(visibleTexts(list).contains("Mon Wed Sun "));

        // no day checked: once, "0"
        list.findViewById(R.id.iv_timming_adddev).performClick();
        // Saving without touching anything gives the defaults 00:00 and open.
        save(next(list, AddTimingActivity.class));
        assertEquals(Arrays.asList("00:00", "open", "0"), Arrays.asList(timers.get(1).get("time"),
                timers.get(1).get("operate"), timers.get(1).get("isloop")));
    }

    @Test
    public void tappingARowEditsThatTimerWithItsDaysChecked() {
        // A disabled shutdown timer on Monday, Wednesday and Sunday.
        addTimer(8, "06:45", 0, "close", "1,3,7");
        TimingActivity list = openList(1).get();
        row(list, 0).findViewById(R.id.rl_item_timing_content).performClick();
        AddTimingActivity edit = next(list, AddTimingActivity.class);

        // The screen opens with the alter title and the wheels at the stored hour and minute.
        assertTrue(visibleTexts(edit).contains(edit.getString(R.string.timing_alter)));
        assertEquals(6, wheel(edit, R.id.wv_addtiming_hour).getCurrentItem());
        assertEquals(45, wheel(edit, R.id.wv_addtiming_minute).getCurrentItem());
        assertTrue(((CompoundButton) edit.findViewById(R.id.rb_addtiming_close)).isChecked());
        int[] days = {R.id.cb_addtiming_monday, R.id.cb_addtiming_tuesday, R.id.cb_addtiming_wednesday,
                R.id.cb_addtiming_thursday, R.id.cb_addtiming_friday, R.id.cb_addtiming_saturday, R.id.cb_addtiming_weekday};
        StringBuilder checked = new StringBuilder();
        for (int day : days) {
            checked.append(((CheckBox) edit.findViewById(day)).isChecked() ? 'x' : '-');
        }
        // One mark per box from Monday to the weekday box, so x-x---x matches 1,3,7.
        assertEquals("x-x---x", checked.toString());

        // Saving after unchecking Monday and switching to open updates the same tid. It drops 1
        // from the days and sets status back to 1, although the timer was stored off.
        edit.findViewById(R.id.cb_addtiming_monday).performClick();
        edit.findViewById(R.id.rb_addtiming_open).performClick();
        save(edit);
        assertEquals(Arrays.asList(8, "06:45", 1, "open", "3,7"), Arrays.asList(timers.get(0).get("tid"),
                timers.get(0).get("time"), timers.get(0).get("status"), timers.get(0).get("operate"), timers.get(0).get("isloop")));
    }
}
