package textfield;

import android.widget.EditText;

/**
 * Stand-in for the library's clear-text end icon that ClickDispatcher kind 2 drives; its caller
 * hands in the field and what refresh() does.
 */
public abstract class ClearTextDelegate {
    public EditText editText;

    public abstract void refresh();
}
