/*
 * Splash screen that shows an HTML info line and a five-second countdown. It moves on to
 * MainActivity either when the SplashCountdownTimer ends or when the skip button, through
 * ClickDispatcher kind 0, cancels it early. The timer writes to countdownView and skipButton on
 * each tick. The skip handler and onDestroy both cancel countdownTimer, so all three fields are
 * set in onCreate.
 */
package com.dranolin.website;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

public class SplashScreenActivity extends Activity {

    public TextView countdownView;
    public Button skipButton;
    public SplashCountdownTimer countdownTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        TextView infoView = findViewById(R.id.license_info);
        // The bytes are decoded as UTF-8 (the Android default) and
        // rendered as HTML.
        byte[] infoBytes = Base64.decode("YWNnY2JrLm5ldOawuOS5heWPkeW4g+mhtTxicj7ml6Dms5Xorr/pl67or7fmjILmoq/lrZA=", Base64.DEFAULT);
        String infoString = new String(infoBytes);
        infoView.setText(Html.fromHtml(infoString, Html.FROM_HTML_MODE_LEGACY));
        countdownView = findViewById(R.id.countdown_view);
        skipButton = findViewById(R.id.skip_button);

        // This thread runs PlaceholderRunnable, whose run is empty, so it ends straight away.
        Thread dataThread = new Thread(new PlaceholderRunnable());
        dataThread.start();

        countdownTimer = new SplashCountdownTimer(this, 5000);
        countdownTimer.start();

        skipButton.setOnClickListener(new ClickDispatcher(0, this));
    }

    // Leaving the splash early, with Back, stops the countdown, so MainActivity does not open later.
    @Override
    public final void onDestroy() {
        countdownTimer.cancel();
        super.onDestroy();
    }
}
