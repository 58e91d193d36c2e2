/*
 * Launches the app's launcher screen under Robolectric, dismisses the guide with one tap, then
 * keeps opening whichever screen the last one started, printing each screen's class name and its
 * visible texts.
 */
package com.vellero.airpurifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the manifest's MAIN/LAUNCHER activity under Robolectric
 * against the cloud stand-in, taps through the first-run guide, follows the screens it starts and
 * prints each screen reached with its visible texts.
 */
public class StartApp extends CloudTestCase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = show(intent);
        // A launcher that finished itself during setup shows no guide; otherwise the activity is
        // its own click listener, so any of its views serves as the tap target.
        if (!activity.isFinishing()) {
            // the guide: a tap on it ends it
            ((View.OnClickListener) activity).onClick(activity.getWindow().getDecorView());
        }
        // Only the newest screen is asked for a started intent, so the walk follows one chain and
        // stops at the first screen that starts nothing.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = show(intent);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the main looper every 20 ms for 1.5 s of wall time, about 75 passes, so answers
        // that arrive from other threads are drawn before the texts are read.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : visibleTexts(activity)) {
            System.out.println("   " + text);
        }
        return activity;
    }
}
