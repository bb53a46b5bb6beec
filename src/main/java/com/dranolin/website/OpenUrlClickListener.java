/*
 * Dialog button listener that opens url with an ACTION_VIEW intent and then finishes the activity;
 * a null url makes the click do nothing.
 */
package com.dranolin.website;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String url;

    public OpenUrlClickListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Finishing right after handing off the URL closes this activity while the receiving app
        // opens.
        if (url != null) {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(downloadIntent);
            activity.finish();
        }
    }
}
