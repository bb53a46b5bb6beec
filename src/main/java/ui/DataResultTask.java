package ui;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dranolin.website.AnnouncementDismissListener;
import com.dranolin.website.DismissClickListener;
import com.dranolin.website.DownloadClickListener;
import com.dranolin.website.MainActivity;
import com.dranolin.website.OpenUrlClickListener;
import com.dranolin.website.R;

import dialogs.DialogBuilder;

/**
 * Applies the remote config on the UI thread: loads the start page, then offers the update when
 * the config names a newer version, else shows the announcement. Every kind does the same.
 */
public final class DataResultTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final MainActivity.JsonData jsonData;

    public DataResultTask(MainActivity activity, int kind, MainActivity.JsonData jsonData) {
        this.kind = kind;
        this.activity = activity;
        this.jsonData = jsonData;
    }

    @Override
    public final void run() {
        activity.webView.loadUrl(jsonData.starturl);
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        boolean hasBulletin = !TextUtils.isEmpty(jsonData.bulletininfo);
        if (version(jsonData.versionid) > versionCode) {
            // Forced: no way to put it off, and the dialog stays until a button is used.
            boolean forced = versionCode < version(jsonData.forceupdateversion);
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle("发现新版本");
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.update_view, null);
            Button downloadButton = dialogView.findViewById(R.id.download_button);
            ProgressBar progressBar = dialogView.findViewById(R.id.download_progress);
            AlertParams alert = builder.params;
            alert.view = dialogView;
            alert.positiveButtonText = "浏览器下载";
            alert.positiveButtonListener = new OpenUrlClickListener(activity, jsonData.updataappurl);
            if (!forced) {
                alert.negativeButtonText = "以后再说";
                alert.negativeButtonListener = new DismissClickListener(1);
            }
            alert.cancelable = !forced;
            AlertDialog dialog = builder.create();
            downloadButton.setOnClickListener(new DownloadClickListener(activity, downloadButton, progressBar, jsonData.updataappurldirect, dialog));
            // The announcement follows the update dialog.
            if (hasBulletin) {
                dialog.setOnDismissListener(new AnnouncementDismissListener(activity, jsonData.bulletininfo, forced ? 1 : 0));
            }
            dialog.show();
        } else if (hasBulletin) {
            activity.showAnnouncement(jsonData.bulletininfo);
        }
    }

    /** An empty or non-numeric version reads as 0, which is below every installed version. */
    private static int version(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
