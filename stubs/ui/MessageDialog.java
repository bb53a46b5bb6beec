package ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the library's dialog class: an android.app.AlertDialog, made by
 * dialogs.DialogBuilder.create().
 */
public class MessageDialog extends AlertDialog {
    public MessageDialog(Context context) {
        super(context);
    }
}
