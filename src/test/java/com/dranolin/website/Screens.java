package com.dranolin.website;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: runs the main looper while worker threads post to it. */
final class Screens {
    /** Starts MainActivity and waits until its config has been handled, as the page it loaded shows. */
    static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        return activity;
    }

    static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowMainLooper().idle();
        }
    }
}
