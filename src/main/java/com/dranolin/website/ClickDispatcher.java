/*
 * One click listener shared by several views. The kind value picks the action and also fixes the
 * runtime type of target, which is cast again on every use. Kind 0 skips the splash countdown into
 * MainActivity, kind 2 empties a text field and kind 3 forwards to an icon delegate. Kinds other
 * than 0 to 3 toggle password visibility. A kind paired with the wrong target type fails with
 * ClassCastException on click.
 */
package com.dranolin.website;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;

import textfield.ClearTextDelegate;
import textfield.IconClickDelegate;
import textfield.PasswordToggleDelegate;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    // Its type depends on kind.
    public final Object target;
    public ClickDispatcher(int kind, Object t) {
        this.kind = kind;
        this.target = t;
    }
    @Override
    public final void onClick(View v) {
        switch (kind) {
            // The timer is cancelled first so that its onFinish cannot start a second MainActivity
            // after this one. Finishing removes the splash from the back stack.
            case 0:
                ((SplashScreenActivity) target).countdownTimer.cancel();
                Intent intent = new Intent(((SplashScreenActivity) target), MainActivity.class);
                ((SplashScreenActivity) target).startActivity(intent);
                ((SplashScreenActivity) target).finish();
                break;
            case 1:
                MaterialDatePicker materialDatePicker = (MaterialDatePicker) target;
                materialDatePicker.I();
                throw null;
            case 2:
                if (((ClearTextDelegate) target).editText != null) {
                    Editable text = ((ClearTextDelegate) target).editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    ((ClearTextDelegate) target).refresh();
                }
                break;
            case 3:
                ((IconClickDelegate) target).handleClick();
                break;
            default:
                if (((PasswordToggleDelegate) target).editText != null) {
                    // The caret is read before the transformation changes and is put back
                    // afterwards, so toggling keeps it in place. For example, a caret at 5 is
                    // restored to 5, while -1, which means no selection, skips the restore.
                    int cursorPosition = ((PasswordToggleDelegate) target).editText.getSelectionEnd();
                    if (((PasswordToggleDelegate) target).editText != null && ((PasswordToggleDelegate) target).editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        ((PasswordToggleDelegate) target).editText.setTransformationMethod(null);
                    } else {
                        ((PasswordToggleDelegate) target).editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (cursorPosition >= 0) {
                        ((PasswordToggleDelegate) target).editText.setSelection(cursorPosition);
                    }
                    ((PasswordToggleDelegate) target).refresh();
                }
        }
    }
}
