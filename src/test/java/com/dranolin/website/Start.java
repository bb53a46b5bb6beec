/*
 * Prints what each screen shows instead of asserting it. It resolves the launcher intent from the
 * manifest, launches the activity named in its component, and advances the clock one second at a
 * time while printing the countdown until the splash starts the next activity. It then launches
 * that activity with the started intent, waits for its config through Screens.awaitConfig, and
 * prints the loaded URL and any dialog or toast. Nothing here sets config.url, so the config
 * outcome depends on the property the test run is given.
 */
package com.dranolin.website;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as Android starts it: the manifest's launcher activity, the clock run through
 * its countdown into the activity it opens, and what each screen shows. Not named like a test, so
 * `mvn test` leaves it out; run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launch);
        System.out.println("license_info: " + ((TextView) splash.findViewById(R.id.license_info)).getText());
        Intent next;
        // The loop ends only once the splash has started an activity.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            System.out.println("countdown_view: " + ((TextView) splash.findViewById(R.id.countdown_view)).getText()
                    + ", skip_button: " + ((TextView) splash.findViewById(R.id.skip_button)).getText());
            shadowMainLooper().idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash finished: " + splash.isFinishing());

        // The cast expects the splash to open MainActivity; any other activity throws
        // ClassCastException.
        MainActivity main = Screens.awaitConfig((MainActivity) launch(next));
        System.out.println("web_view loaded: " + shadowOf(main.webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog is shown when neither an update nor an announcement applies.
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + type.getSimpleName());
        // The intent is passed in, so the activity's getIntent returns the one the splash started.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
