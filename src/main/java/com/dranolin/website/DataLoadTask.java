package com.dranolin.website;

import android.util.Base64;
import android.widget.Toast;

import ui.DataResultTask;

import java.io.IOException;
import java.util.Objects;

/**
 * One Runnable covers three steps chosen by kind. Kind 0 runs on a worker thread; on failure it
 * chains to 1 and then to the fallback page.
 */
public final class DataLoadTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public DataLoadTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // kind 0 fetches the remote data, kind 1 switches to the UI thread, any other kind loads the fallback page
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    byte[] decodedBytes = Base64.decode("aHR0cHM6Ly9hcHAtYWNnY2JrLnZpcC9SY2ZKVDVCdEZDNjd5SENDbkdSMWNoWVpIRW41bUl0RUl3Zk54UGhCVTVOOXloVWozVy9DYmdqV3NWaXVWVFFYRjE2cTllSC5qc29u", Base64.DEFAULT);
                    String decodedString = new String(decodedBytes);
                    // The system property config.url, when set, takes the place of the built-in address.
                    decodedString = System.getProperty("config.url", decodedString);
                    MainActivity.JsonData jsonData = Objects.requireNonNull(MainActivity.fetchJsonData(decodedString));
                    activity.runOnUiThread(new DataResultTask(activity, 3, jsonData));
                } catch (IOException | RuntimeException ignored) {
                    // Any IOException, malformed config or empty config hands off to kind 1 on the
                    // UI thread.
                    activity.runOnUiThread(new DataLoadTask(activity, 1));
                }
                break;
            case 1:
                // Already on the UI thread, so runOnUiThread runs kind 2 immediately.
                activity.runOnUiThread(new DataLoadTask(activity, 2));
                break;
            // Must run on the UI thread, because it touches the WebView and shows a Toast.
            default:
                byte[] decodedBytes = Base64.decode("aHR0cHM6Ly93d3cuYWNnY2JrLmNvbQ==", Base64.DEFAULT);
                String decodedString = new String(decodedBytes);
                activity.webView.loadUrl(decodedString);
                Toast.makeText(activity, "无法从服务器加载数据！", Toast.LENGTH_SHORT).show();
        }
    }
}
