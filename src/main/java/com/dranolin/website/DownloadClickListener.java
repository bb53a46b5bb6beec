/*
 * Click handler for a download button. It disables the button, reveals the progress bar, and hands
 * the url and dialog to an UpdateDownloadTask of kind 1 running on a new background thread.
 */
package com.dranolin.website;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public final class DownloadClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Button button;
    public final ProgressBar progressBar;
    public final String url;
    public final AlertDialog dialog;

    public DownloadClickListener(MainActivity activity, Button button, ProgressBar progressBar, String url, AlertDialog dialog) {
        this.activity = activity;
        this.button = button;
        this.progressBar = progressBar;
        this.url = url;
        this.dialog = dialog;
        }

    @Override
    public final void onClick(View v) {
        // Disabling the button first stops repeat taps from starting more download threads.
        button.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        Thread downloadThread = new Thread(new UpdateDownloadTask(activity, url, dialog, 1));
        downloadThread.start();
    }
}
