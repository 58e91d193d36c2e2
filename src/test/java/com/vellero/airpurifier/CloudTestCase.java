/*
 * Base for Robolectric tests that talk to a CloudServer started before each test. startCloud
 * points HttpClient's redirect at the server's URL through the vellero.server property, and
 * stopCloud cancels pending requests, stops the server and clears the property. Subclasses drive
 * the app with the static helpers, which all run the main looper so that posted replies,
 * broadcasts and animations take effect.
 */
package com.vellero.airpurifier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.nineoldandroids.animation.ValueAnimator;
import com.vellero.airpurifier.ui.activity.BaseActivity;
import com.vellero.airpurifier.utils.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh cloud stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestCase {

    /**
     * A fresh instance for each test, set in startCloud and stopped in stopCloud.
     */
    protected CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // endless animations of an earlier test would hold the animation library's shared clock
        ValueAnimator.clearAllAnimations();
        cloud = new CloudServer(0).start();
        // Set after start so that getUrl is known; every app request is rewritten to this URL
        // until stopCloud clears it.
        System.setProperty("vellero.server", cloud.getUrl());
    }

    @After
    public void stopCloud() throws Exception {
        // requests still under way would answer into the next test
        Field client = HttpClient.class.getDeclaredField("sClient");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(null)).cancelAllRequests(true);
        cloud.stop();
        System.clearProperty("vellero.server");
    }

    /**
     * Runs the main looper until the condition holds (the app's HTTP replies arrive there); a
     * condition that throws does not hold yet.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Thirty seconds in all; a condition that is still throwing after that is rethrown, so the
        // test shows the real error.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper runs before each check, so replies posted since the last round are
            // handled.
            shadowOf(getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause lets the client's worker threads deliver replies to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one started last, and returns it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This takes the intent off Robolectric's list, so each started activity is returned only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        // setup runs the activity through create, start and resume with the started intent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A finger's drag down (or up) over the view, then a second for what it starts. */
    public static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        // x stays at 10; the move events follow in ten equal 20 ms steps, e.g. a drag from 100 to
        // 300 passes 120, 140 and so on up to 300.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 10,
                    fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 10, toY, 0));
        // idleFor advances the looper's clock, so delayed posts that fall due within a second of
        // release run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A push as the push service's receiver hands it on, confirmed with OK. */
    public static void confirmPush(Activity activity, String type, String devid) {
        // The extras hold the push's JSON with a fixed device name.
        activity.sendBroadcast(new Intent(BaseActivity.MESSAGE_RECEIVED_ACTION).putExtra(BaseActivity.KEY_EXTRAS,
                "{\"type\":\"" + type + "\",\"devid\":\"" + devid + "\",\"devname\":\"room\"}"));
        // Delivers the broadcast so the receiving activity can show its dialog.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_alert_ok).performClick();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the views shown on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is also false when any ancestor is hidden, so a whole hidden branch is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses count; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
