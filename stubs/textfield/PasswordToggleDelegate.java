package textfield;

import android.widget.EditText;

/**
 * Stand-in for the library's password-toggle end icon that ClickDispatcher kind 4 and up drive;
 * its caller hands in the field and what refresh() does.
 */
public abstract class PasswordToggleDelegate {
    public EditText editText;

    public abstract void refresh();
}
