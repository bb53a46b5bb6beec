package com.dranolin.website;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: runs the main looper while worker threads post to it. */
final class Screens {
    /** Starts MainActivity and waits until its config has been handled. */
    static MainActivity launchMain() {
        return awaitConfig(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Waits until the activity's config has been handled, as the page it loaded shows. */
    static MainActivity awaitConfig(MainActivity activity) {
        idleUntil(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        return activity;
    }

    /** Clicks a dialog button; the dialog posts the click, so the main looper runs it. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowMainLooper().idle();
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
