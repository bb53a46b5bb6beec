/*
 * Dialog dismiss listener that reacts to a dismissal by calling the activity's showAnnouncement
 * with the message it was built with.
 */
package com.dranolin.website;

import android.content.DialogInterface;

public final class AnnouncementDismissListener implements DialogInterface.OnDismissListener{
    public final int kind;
    public final MainActivity activity;
    public final String message;
    public AnnouncementDismissListener(MainActivity activity, String message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
        }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Both branches make the same call, so whatever kind holds, each dismissal opens a fresh
        // announcement dialog.
        switch(kind) {
            case 0:
                activity.showAnnouncement(message);
                break;
            default:
                activity.showAnnouncement(message);
            }
        }
}
