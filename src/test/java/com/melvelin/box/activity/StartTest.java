/*
 * Follows the launch path. FirstActivity starts a service by its action alone and hands over to
 * AdActivity, then finishes. AdActivity, built from that handover intent in a fresh process, shows
 * the bundled first ad image in its banner.
 */
package com.melvelin.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.melvelin.box.Host;
import com.melvelin.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    @Test
    public void launcherAfterBootStartsTheAdScreenShowingTheBundledAds() {
        // Moves the system clock 60 s on before launching, so FirstActivity sees a device that has
        // been up for a minute.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);

        assertEquals("com.hhd.dmbservice.main.myservice", shadowOf(first).getNextStartedService().getAction());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Built from the very intent FirstActivity sent, so any extras it set reach the ad screen.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, next).setup().get();
        ConvenientBanner banner = ad.findViewById(R.id.convenientBanner);
        ImageView page = (ImageView) banner.getChildAt(0);
        // The first banner page must come from the bundled drawable, not from a downloaded file.
        assertEquals(R.drawable.ad_one, shadowOf(page.getDrawable()).getCreatedFromResId());
    }
}
