/*
 * Checks the filter screen against the server's device state. It covers the life left in the
 * filter and the dust box with their day counts, the self-clean countdown and the colour of each
 * tip. It also covers the reset, self-clean and buy actions. Tests may seed the lw, jcd and
 * nextdaynum maps before opening the screen, and openSieve waits for the self-clean tip so
 * assertions run on loaded values. Confirmations go through the latest dialog's positive button,
 * and timed parts of self-clean are run by advancing the main looper's clock.
 */
package com.vellero.airpurifier.ui.activity.sieve;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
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
import java.util.Map;

import cloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SieveTest extends CloudTestCase {

    private CloudServer.Device device;

    @Before
    public void bindDevice() {
        cloud.accounts.put("13800000001", new CloudServer.Account("1", "13800000001", "secret1"));
        device = cloud.devices.get("A0C8D1E2F301");
        // Ownership and the saved login are set before the activity starts, so it opens on this
        // account's device.
        device.owner = "1";
        SPUtil.saveLoginInfo("13800000001", "secret1", "1");
        SPUtil.setDevid(device.devid);
    }

    /** The filter screen as the main menu starts it, once it shows the self-clean tip. */
    private SieveActivity openSieve(String autocleanTip) {
        SieveActivity sieve = Robolectric.buildActivity(SieveActivity.class).setup().get();
        // The self-clean tip is the text waited on, so each caller passes the day count it expects
        // from the server's state.
        waitUntil(() -> visibleTexts(sieve).contains(autocleanTip));
        return sieve;
    }

    /** Taps a view that asks for confirmation, and confirms. */
    private static void confirm(SieveActivity sieve, int id) {
        sieve.findViewById(id).performClick();
        // Assumes the click opened a confirmation dialog at once, since the latest dialog's
        // positive button is pressed without waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    private static int tipColour(SieveActivity sieve, int id) {
        Spanned tip = (Spanned) ((TextView) sieve.findViewById(id)).getText();
        // Reads the first colour span of the tip. The text must be Spanned with at least one
        // ForegroundColorSpan, or this throws.
        return tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static int dustBoxLevel(SieveActivity sieve) {
        // The dust box picture is a ClipDrawable whose level the screen sets from the space left.
        return ((ClipDrawable) ((ImageView) sieve.findViewById(R.id.dbv_sieve_jcd)).getDrawable()).getLevel();
    }

    @Test
    public void theScreenShowsTheLifeLeftOfFilterAndDustBoxAndTheSelfCleanCountdown() {
        SieveActivity sieve = openSieve("Next self-clean in 11 days");
        assertTrue(visibleTexts(sieve).containsAll(Arrays.asList("Filter life left 76%", "Replace in about 136 days",
                "Dust box space left 85%", "Empty in about 51 days")));
        // The expected level is integer arithmetic on the 85% left: 85 * 10000 * 42 / 5700 =
        // 35700000 / 5700, which truncates to 6263.
        assertEquals(85 * 10000 * 42 / 5700, dustBoxLevel(sieve));
        assertEquals(0xFF1E88E5, tipColour(sieve, R.id.tv_sieve_sieve_top_tip));
    }

    @Test
    public void lowLifeShowsTheTipsInRed() {
        // The seeded values give mixed colours. The filter's top tip is red and its bottom tip
        // blue, and the dust box is the other way round. The self-clean tip at 2 days is red, so
        // each tip is coloured on its own value.
        device.state.put("lw", Map.of("last", 4, "days", 7));
        device.state.put("jcd", Map.of("last", 30, "days", 5));
        device.state.put("nextdaynum", Map.of("days", 2));
        SieveActivity sieve = openSieve("Next self-clean in 2 days");
        int[] colours = new int[5];
        int[] tips = {R.id.tv_sieve_sieve_top_tip, R.id.tv_sieve_sieve_bottom_tip, R.id.tv_sieve_dustbox_top_tip,
                R.id.tv_sieve_dustbox_bottom_tip, R.id.tv_sieve_autoclean_tip};
        for (int i = 0; i < tips.length; i++) {
            colours[i] = tipColour(sieve, tips[i]);
        }
        int red = 0xFFE53935;
        int blue = 0xFF1E88E5;
        assertTrue(Arrays.equals(new int[]{red, blue, blue, red, red}, colours));
    }

    @Test
    public void resettingTheFilterAndTheDustBoxPutsThemBackToFullLife() {
        SieveActivity sieve = openSieve("Next self-clean in 11 days");
        // Resetting the filter brings it to 100% and 180 days while the dust box stays at 85%, so
        // the two resets are independent.
        confirm(sieve, R.id.tv_sieve_reset_sieve);
        waitUntil(() -> visibleTexts(sieve).contains("Filter life left 100%"));
        assertTrue(visibleTexts(sieve).contains("Replace in about 180 days"));
        assertTrue(visibleTexts(sieve).contains("Dust box space left 85%"));

        confirm(sieve, R.id.tv_sieve_reset_dustbox);
        waitUntil(() -> visibleTexts(sieve).contains("Dust box space left 100%"));
        assertTrue(visibleTexts(sieve).contains("Empty in about 60 days"));
        // At full space the level is 100 * 10000 * 42 / 5700 = 42000000 / 5700, which truncates to
        // 7368.
        assertEquals(100 * 10000 * 42 / 5700, dustBoxLevel(sieve));
    }

    @Test
    public void selfCleanRunsItsCountdownAndCanBeStopped() {
        SieveActivity sieve = openSieve("Next self-clean in 11 days");
        // Starting self-clean stores auto_clean 1 and shows a dialog with a stop button.
        confirm(sieve, R.id.tv_sieve_start_autoclean);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_autoclean_stop) != null);
        Dialog cleaning = ShadowDialog.getLatestDialog();
        assertTrue(cleaning.isShowing());
        assertEquals(1, device.state.get("auto_clean"));
        // Stop closes the dialog at once, while auto_clean 2 is stored only later, hence the wait.
        cleaning.findViewById(R.id.btn_autoclean_stop).performClick();
        assertFalse(cleaning.isShowing());
        waitUntil(() -> device.state.get("auto_clean").equals(2));

        // a clean that runs to its end: the screen reloads what the purifier reports then
        confirm(sieve, R.id.tv_sieve_start_autoclean);
        // The same dialog object is shown again for the second clean.
        waitUntil(cleaning::isShowing);
        // The new day count is put in before the countdown ends, so the reload that follows picks
        // it up.
        device.state.put("nextdaynum", Map.of("days", 14));
        // Twenty-five seconds on the main looper lets the clean finish and its dialog close.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(cleaning.isShowing());
        waitUntil(() -> visibleTexts(sieve).contains("Next self-clean in 14 days"));
    }

    @Test
    public void buyOpensTheShopPageInTheBrowser() {
        SieveActivity sieve = openSieve("Next self-clean in 11 days");
        sieve.findViewById(R.id.custom_titlebar_tv_function).performClick();
        // The shop link opens as a view intent, read from the activities the screen started; only
        // its host is compared.
        Intent intent = shadowOf(sieve).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("h5.m.taobao.com", intent.getData().getHost());
    }
}
