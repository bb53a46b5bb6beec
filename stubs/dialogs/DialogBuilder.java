package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ui.AlertParams;

/**
 * Stand-in for the library's dialog builder: it collects ui.AlertParams and create() applies every
 * field of them to a new android.app.AlertDialog.
 */
public class DialogBuilder {
    public final AlertParams params;

    public DialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public DialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog.Builder(params.context).create();
        dialog.setTitle(params.title);
        dialog.setMessage(params.message);
        dialog.setView(params.view);
        if (params.positiveButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        dialog.setCancelable(params.cancelable);
        return dialog;
    }
}
