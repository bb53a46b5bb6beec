package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the library's dialog parameters: the fields the app sets, which
 * dialogs.DialogBuilder.create() applies to an AlertDialog.
 */
public class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public boolean cancelable = true;

    public AlertParams(Context context) {
        this.context = context;
    }
}
