/*
 * Checks the splash screen's countdown on Robolectric's paused main looper: the countdown text and
 * skip label after each tick, the start of MainActivity when time runs out or skip is pressed, and
 * that back stops the countdown. idleFor advances the looper clock, so the ticks run without
 * waiting in real time.
 */
package com.dranolin.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @Test
    public void countsDownThenOpensMainActivity() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertFalse(((TextView) activity.findViewById(R.id.license_info)).getText().toString().isEmpty());
        // The first tick comes once the timer has started, with a little less than 5 s left.
        assertEquals("4", activity.countdownView.getText().toString());
        // One simulated second later, both the countdown and the skip label read 3.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals("3", activity.countdownView.getText().toString());
        assertEquals("跳过 3", activity.skipButton.getText().toString());
        assertFalse(activity.isFinishing());

        // Four more seconds take the total past five, so MainActivity must have been started and
        // the splash must be finishing.
        shadowMainLooper().idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainActivityOnce() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Skip is expected to start MainActivity at once, without waiting for the clock.
        activity.skipButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Ten more seconds must start nothing further, so the countdown does not open MainActivity
        // a second time.
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backStopsTheCountdown() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Back followed by teardown must leave nothing started, even after the clock runs ten
        // seconds.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
