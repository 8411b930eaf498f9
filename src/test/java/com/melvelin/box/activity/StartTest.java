package com.melvelin.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    @Test
    public void launcherAfterBootStartsTheAdScreenWhichTurnsTheBundledPages() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);

        assertEquals("com.hhd.dmbservice.main.myservice", shadowOf(first).getNextStartedService().getAction());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        AdActivity ad = Robolectric.buildActivity(AdActivity.class, next).setup().get();
        ConvenientBanner banner = ad.findViewById(R.id.convenientBanner);
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ImageView page = (ImageView) banner.getChildAt(0);
            pages.add(shadowOf(page.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals(Arrays.asList(R.drawable.ad_one, R.drawable.ad_two, R.drawable.ad_three, R.drawable.ad_four), pages);
    }
}
