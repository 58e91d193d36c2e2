/*
 * Robolectric tests of the city air screen, the city change list, the city ranking and the map of
 * purifiers, all against the cloud fake. login gives account 1 the purifier "Living room" and
 * keeps its state map in mOwn, so tests can seed the readings the cloud serves and read back what
 * the app writes there, such as the chosen city or a moved location. touch sends single motion
 * events stamped with the current uptime. The map helpers turn coordinates into screen points
 * through the map's projection and read the snippet of the marker whose info window a tap opened.
 */
package com.vellero.airpurifier.ui.activity.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.jallevik.JalleVikActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.RankingActivity;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import cloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityTest extends CloudTestCase {

    /**
     * This is the cloud device's own state map, assigned by reference, so the app's writes through
     * the cloud can be read here.
     */
    private Map<String, Object> mOwn;

    @Before
    public void login() {
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        CloudServer.Device own = cloud.devices.get("A0C8D1E2F301");
        own.owner = "1";
        own.name = "Living room";
        // Tests read both the readings the cloud serves and the values the app writes back, such
        // as "city", "latitude" and "longitude", through this map.
        mOwn = own.state;
        SPUtil.setDevid(own.devid);
        SPUtil.setDeviceName(own.name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens city air the way the main screen's city strip does. */
    private static ActivityController<CityInfoActivity> openCity(String city) {
        // The city travels in the "EXTRA_CITY_NAME" extra, and setup() runs create, start and
        // resume.
        return Robolectric.buildActivity(CityInfoActivity.class, new Intent().putExtra("EXTRA_CITY_NAME", city)).setup();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cityAirShowsTheReadingsTipsAndExplanations() {
        CityInfoActivity info = openCity("武汉").get();
        // 武汉: PM2.5 158, AQI 208
        waitUntil(() -> text(info, R.id.tv_cityinfo_pm25).equals("158"));
        assertEquals("武汉" + info.getString(R.string.klimatronic), text(info, R.id.custom_titlebar_tv_name));
        // The AQI and rank circles hold a padded title, a line break, then the value.
        assertEquals("  AQI  \n208", text(info, R.id.ctv_cityinfo_aqi));
        assertEquals(info.getString(R.string.airpurifier_quality) + info.getString(R.string.rundata_lightly_polluted),
                text(info, R.id.tv_cityinfo_quality));
        assertEquals(info.getString(R.string.mask_tip3), text(info, R.id.tv_cityinfo_mask));
        assertEquals("  排名  \n1", text(info, R.id.ctv_cityinfo_sort));

        // Tapping the O₃ cell opens a popup that explains it, titled "O₃".
        info.findViewById(R.id.ll_cityinfo_o3).performClick();
        View explain = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("O₃", ((TextView) explain.findViewById(R.id.tv_explain_title)).getText().toString());
    }

    @Test
    public void withoutDataEveryReadingIsUnknown() {
        // the main screen passes "" until get_city answers
        CityInfoActivity info = openCity("").get();
        // An empty city name ends in the unknown-quality toast, and every reading shows the
        // unknown string.
        waitUntil(() -> lastToast() != null);
        assertEquals(info.getString(R.string.airpurifier_quality_unknown), lastToast());
        String unknown = info.getString(R.string.unknown);
        assertEquals(unknown, text(info, R.id.tv_cityinfo_pm25));
        assertEquals(unknown, text(info, R.id.tv_cityinfo_airpurifier));
        assertEquals("  AQI  \n" + unknown, text(info, R.id.ctv_cityinfo_aqi));
    }

    @Test
    public void changingTheCityGroupsCitiesByPinyinAndShowsTheChosenOne() {
        ActivityController<CityInfoActivity> controller = openCity("北京");
        CityInfoActivity info = controller.get();
        waitUntil(() -> text(info, R.id.tv_cityinfo_pm25).equals("20"));
        info.findViewById(R.id.custom_titlebar_tv_function).performClick();
        // City air is paused and stopped as though the change screen covered it, so the return can
        // be replayed below.
        controller.pause().stop();
        ChangeCityActivity change = next(info, ChangeCityActivity.class);
        RecyclerView cities = change.findViewById(R.id.rv_changecity_city);
        waitUntil(() -> cities.getChildCount() > 0);
        // a letter heads the first city of its group; 重庆 goes under C
        assertEquals(Arrays.asList("北京", "B", "北京", "C", "成都", "重庆"), visibleTexts(change).subList(3, 9));

        View index = change.findViewById(R.id.indexview);
        // The index holds 26 letters in equal rows; 18.5/26 of the height is the middle of row 19,
        // counting from 1, which is S.
        touch(index, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 18.5f / 26);
        waitUntil(() -> true);
        assertEquals("S", text(change, R.id.tv_changecity_dialog));
        // Adapter position 7 is 上海, the first city under S, so its catalog letter is shown.
        RecyclerView.ViewHolder shanghai = cities.findViewHolderForAdapterPosition(7);
        assertEquals("上海", ((TextView) shanghai.itemView.findViewById(R.id.tv_item_city_name)).getText().toString());
        assertEquals("S", ((TextView) shanghai.itemView.findViewById(R.id.tv_item_city_catalog)).getText().toString());
        touch(index, MotionEvent.ACTION_UP, 5, 0);

        shanghai.itemView.findViewById(R.id.tv_item_city_name).performClick();
        waitUntil(change::isFinishing);
        // The chosen city is written into the own purifier's state through the cloud.
        assertEquals("上海", mOwn.get("city"));
        // back on city air: onRestart/onStart, then the result, then onResume
        controller.restart();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(change).getResultIntent());
        controller.resume();
        // 上海's PM2.5 of 43 shows once the result has been handled.
        waitUntil(() -> text(info, R.id.tv_cityinfo_pm25).equals("43"));
        assertEquals("上海" + info.getString(R.string.klimatronic), text(info, R.id.custom_titlebar_tv_name));
    }

    @Test
    public void rankingPagesThroughTheCitysPurifiersUpToTheLastPage() {
        // Every purifier is placed in 北京, so all of them rank in that city.
        for (CloudServer.Device device : cloud.devices.values()) {
            device.state.put("city", "北京");
        }
        CityInfoActivity info = openCity("北京").get();
        waitUntil(() -> text(info, R.id.tv_cityinfo_pm25).equals("20"));
        info.findViewById(R.id.ctv_cityinfo_sort).performClick();
        RankingActivity ranking = next(info, RankingActivity.class);
        ListView list = ranking.findViewById(R.id.store_list);
        // the header and the first page, 3 purifiers, the cleanest first
        waitUntil(() -> list.getCount() == 4);
        assertTrue(visibleTexts(ranking).containsAll(Arrays.asList("Living room", "第1名", "A0C8D1E2F303", "第3名", "175")));

        // Dragging up from y 300 to y 100 loads page 2, adding the fourth purifier.
        drag(list, 300, 100);
        waitUntil(() -> list.getCount() == 5);
        assertTrue(visibleTexts(ranking).containsAll(Arrays.asList("A0C8D1E2F304", "第4名", "245")));

        // two pages were reported: a third one is not asked for, though the cloud has one by now
        for (int i = 5; i <= 7; i++) {
            // This makes the ids A0C8D1E2F305 to A0C8D1E2F307, all in 北京.
            CloudServer.Device device = new CloudServer.Device("A0C8D1E2F30" + i, true);
            device.state.put("city", "北京");
            cloud.devices.put(device.devid, device);
        }
        drag(list, 300, 100);
        assertEquals(5, list.getCount());

        // back to the top, then pull down: page 1 again
        list.setSelection(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(list, 100, 400);
        waitUntil(() -> list.getCount() == 4);

        // The ranking's title button starts JalleVikActivity.
        ranking.findViewById(R.id.custom_titlebar_tv_function).performClick();
        assertEquals(JalleVikActivity.class.getName(), shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
    }

    private static Point at(MapView map, double latitude, double longitude) {
        // The result is the screen pixel where the map's projection places the coordinates.
        return map.getMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
    }

    private static String tapSnippet(MapView map, Point p) {
        // A second of looper time lets the map settle; a down and an up at one point make a tap,
        // and the result throws if no info window is open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(map, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(map, MotionEvent.ACTION_UP, p.x, p.y);
        return map.getMap().getInfoWindowMarker().getSnippet();
    }

    /** As on a device, the purifiers arrive after the map is laid out (and its loading dialog shown). */
    private JalleVikActivity openMapBeforeItsData() {
        // The lock on cloud is held across set-up and the wait for a laid-out map with a dialog,
        // so any cloud work that needs the same lock waits until both hold.
        synchronized (cloud) {
            JalleVikActivity jalleVik = Robolectric.buildActivity(JalleVikActivity.class).setup().get();
            waitUntil(() -> jalleVik.findViewById(R.id.map).getWidth() > 0 && ShadowDialog.getLatestDialog() != null);
            return jalleVik;
        }
    }

    @Test
    public void theMapGathersNearPurifiersAndMovesTheOwnOne() {
        CloudServer.Device neighbour = cloud.devices.get("A0C8D1E2F302");
        // Moving 0.01 degrees north of the own purifier keeps the neighbour close enough to share
        // one group marker with it.
        neighbour.state.put("latitude", (Double) mOwn.get("latitude") + 0.01);
        neighbour.state.put("longitude", mOwn.get("longitude"));
        neighbour.name = "Living room"; // names repeat: the own purifier is the one with its id
        // the ranking's title button starts it so
        JalleVikActivity jalleVik = openMapBeforeItsData();
        MapView map = jalleVik.findViewById(R.id.map);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // without permission or network the location client answers with an error
        AMapLocation noFix = new AMapLocation("");
        noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        // A permission error is handed straight to the activity's location listener.
        jalleVik.mLocationListener.onLocationChanged(noFix);
        Point own = at(map, (Double) mOwn.get("latitude"), (Double) mOwn.get("longitude"));
        // The tap lands 4 px above the own point, on the group marker, whose snippet counts 2.
        assertEquals("此区域有2台小蛋", tapSnippet(map, new Point(own.x, own.y - 4)));

        // long press a place, tap its marker and confirm: the own purifier moves there
        Point place = new Point(own.x, own.y + 120);
        // A long press 120 px below the own point, then a tap on the marker it leaves and OK, move
        // the own purifier there.
        touch(map, MotionEvent.ACTION_DOWN, place.x, place.y);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(map, MotionEvent.ACTION_UP, place.x, place.y);
        tapSnippet(map, place);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        // the redraw after the move closes the open info window
        waitUntil(() -> map.getMap().getInfoWindowMarker() == null);
        LatLng chosen = map.getMap().getProjection().fromScreenLocation(place);
        // The stored latitude must equal the projection of the pressed point within 1e-6.
        assertEquals(chosen.latitude, (Double) mOwn.get("latitude"), 1e-6);
        // At the new place the tap shows the own purifier with 35; at the old point the same name
        // now shows 105, the neighbour's reading.
        assertEquals("Living room\nPM2.5   35", tapSnippet(map, place));
        assertEquals("Living room\nPM2.5   105", tapSnippet(map, own));

        // Sharing from the map sends the map-data text and a captured image to Weibo.
        jalleVik.findViewById(R.id.custom_titlebar_tv_function).performClick();
        int weibo = WeiboShareSDK.SENT.size();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_share_xlwb).performClick();
        WeiboMultiMessage post = WeiboShareSDK.SENT.get(weibo).multiMessage;
        assertEquals(jalleVik.getString(R.string.share_map_data), post.textObject.text);
        assertTrue(post.imageObject.imageData.length > 0);
    }

    @Test
    public void theOwnPurifierWithNoPlaceYetTakesTheOneLongPressed() {
        // Removing the coordinates leaves the own purifier without a place; the values are kept to
        // work out screen points.
        double latitude = (Double) mOwn.remove("latitude"), longitude = (Double) mOwn.remove("longitude");
        JalleVikActivity jalleVik = openMapBeforeItsData();
        MapView map = jalleVik.findViewById(R.id.map);
        Point own = at(map, latitude, longitude);
        Point place = new Point(own.x, own.y + 120);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The long press leaves a marker; the tap on it and OK give the own purifier that place.
        touch(map, MotionEvent.ACTION_DOWN, place.x, place.y);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(map, MotionEvent.ACTION_UP, place.x, place.y);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(map, MotionEvent.ACTION_DOWN, place.x, place.y);
        touch(map, MotionEvent.ACTION_UP, place.x, place.y);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        // The wait ends when the latitude has been written back and the dialog has closed.
        waitUntil(() -> mOwn.containsKey("latitude") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(map.getMap().getProjection().fromScreenLocation(place).latitude, (Double) mOwn.get("latitude"), 1e-6);
    }
}
