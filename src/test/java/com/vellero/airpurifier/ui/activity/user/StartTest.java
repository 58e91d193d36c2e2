/*
 * Checks start-up routing in Robolectric. On a first run GuideActivity shows its pager and hands
 * over to WelcomeActivity, which fills its city PM2.5 views from the cloud and leads to the
 * register form. Once the current version's guide flag is stored, the guide finishes at once and
 * routes by whether a login is saved.
 */
package com.vellero.airpurifier.ui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellero.airpurifier.App;
import com.vellero.airpurifier.CloudTestCase;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.ui.activity.DevManageActivity;
import com.vellero.airpurifier.ui.widget.WelcomePm25View;
import com.vellero.airpurifier.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends CloudTestCase {

    @Test
    public void firstRunShowsTheGuideThenTheWelcomeScreenWithCityReadings() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(4, ((BGABanner) guide.findViewById(R.id.banner_guide_pager)).getItemCount());

        // The guide handles the pager's click in its own onClick, which leads to the welcome
        // screen.
        guide.onClick(guide.findViewById(R.id.banner_guide_pager));
        WelcomeActivity welcome = next(guide, WelcomeActivity.class);
        assertEquals("V1.0", ((TextView) welcome.findViewById(R.id.tv_splash_version)).getText().toString());
        WelcomePm25View beijing = welcome.findViewById(R.id.wpv_welcome_beijing);
        // The Beijing view stays hidden until the cloud's city reply arrives; it then shows that
        // city's figure, which the CloudServer constructor sets to 20.
        waitUntil(() -> beijing.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(cloud.cityPm25.get("北京")),
                ((TextView) beijing.findViewById(R.id.tv_welcome_pm25_pm25)).getText().toString());

        welcome.findViewById(R.id.btn_welcome_register).performClick();
        AuthActivity auth = next(welcome, AuthActivity.class);
        assertEquals(auth.getString(R.string.register),
                ((TextView) auth.findViewById(R.id.custom_titlebar_tv_name)).getText().toString());
    }

    @Test
    public void theGuideShowsOncePerVersionAndRoutesByTheStoredLogin() {
        // Storing true under the current version name is what makes the guide skip itself; with no
        // saved login it goes to welcome.
        SPUtil.putBoolean(App.getInstance().getCurrentVersionName(), true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(guide.isFinishing());
        next(guide, WelcomeActivity.class);

        // With a saved login the guide goes straight to the device list and marks the intent as
        // coming from the guide.
        SPUtil.saveLoginInfo("13800000000", "secret1", "7");
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(DevManageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(GuideActivity.EXTRA_FROM_GUIDE, false));
    }
}
