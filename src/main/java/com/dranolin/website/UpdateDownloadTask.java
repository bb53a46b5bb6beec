package com.dranolin.website;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One Runnable covers the direct download of the update, chosen by kind. Kind 1 runs on a worker
 * thread and downloads url into the cache folder; it chains to 2 on success and to 3 on failure,
 * both on the UI thread.
 */
public final class UpdateDownloadTask implements Runnable {
    public static final String fileName = "update.apk";

    public final MainActivity activity;
    public final String url;
    public final AlertDialog dialog;
    public final int kind;

    public UpdateDownloadTask(MainActivity activity, String url, AlertDialog dialog, int kind) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
        this.kind = kind;
    }

    // kind 1 downloads, kind 2 hands the APK to the installer, any other kind reports the failure
    @Override
    public final void run() {
        switch (kind) {
            case 1:
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), fileName))) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    activity.runOnUiThread(new UpdateDownloadTask(activity, url, dialog, 2));
                } catch (IOException ignored) {
                    activity.runOnUiThread(new UpdateDownloadTask(activity, url, dialog, 3));
                }
                break;
            case 2:
                dialog.dismiss();
                // Android 7 and later refuse a file:// URI, so the installer reads the file through
                // the app's own provider.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("content://" + CacheFileProvider.authority + "/" + fileName), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                break;
            default:
                dialog.dismiss();
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
