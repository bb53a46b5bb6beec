/*
 * Dialog button listener that dismisses its dialog on any click, whatever code it was built with;
 * the button index is ignored.
 */
package com.dranolin.website;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int code;
    public DismissClickListener(int i) {
        this.code = i;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }
    }
}
