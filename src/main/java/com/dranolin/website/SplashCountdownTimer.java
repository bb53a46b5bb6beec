/*
 * Countdown for the splash screen. Each one-second tick shows the whole seconds left, and
 * finishing opens MainActivity and closes the splash.
 */
package com.dranolin.website;

import android.content.Intent;
import android.os.CountDownTimer;

public final class SplashCountdownTimer extends CountDownTimer {
    public final SplashScreenActivity activity;
    public SplashCountdownTimer(SplashScreenActivity activity, long millisUntilFinished) {
        super(millisUntilFinished, 1000);
        this.activity = activity;
        }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 4999 ms left shows 4.
        long secondsUntilFinished = millisUntilFinished / 1000;
        activity.countdownView.setText(String.valueOf(secondsUntilFinished));
        activity.skipButton.setText("跳过 " + secondsUntilFinished);
    }

    @Override
    public final void onFinish() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing keeps Back from returning to the splash.
        activity.finish();
        }
}
