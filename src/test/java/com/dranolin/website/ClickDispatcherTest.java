/*
 * Checks ClickDispatcher by kind under Robolectric: kind 2 empties the field and calls refresh,
 * kind 3 passes the click on to handleClick, and kind 4 switches password masking off and on while
 * keeping the cursor. Each delegate is an anonymous subclass that counts its calls in the shared
 * refreshes field, which starts at 0 in every test because JUnit makes a new instance per test
 * method.
 */
package com.dranolin.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import textfield.ClearTextDelegate;
import textfield.IconClickDelegate;
import textfield.PasswordToggleDelegate;

@RunWith(RobolectricTestRunner.class)
public class ClickDispatcherTest {
    private final EditText field = new EditText(RuntimeEnvironment.getApplication());
    private int refreshes;

    @Test
    public void clearsTheFieldAndHandsIconClicksOn() {
        ClearTextDelegate clear = new ClearTextDelegate() {
            @Override
            public void refresh() {
                refreshes++;
            }
        };
        clear.editText = field;
        field.setText("abc");
        // With "abc" in the field, kind 2 must leave it empty and call refresh exactly once.
        new ClickDispatcher(2, clear).onClick(field);
        assertEquals("", field.getText().toString());
        assertEquals(1, refreshes);

        IconClickDelegate icon = new IconClickDelegate() {
            @Override
            public void handleClick() {
                refreshes++;
            }
        };
        // handleClick adds to the same counter, so a total of 2 means kind 3 called it once and
        // did nothing to refresh.
        new ClickDispatcher(3, icon).onClick(field);
        assertEquals(2, refreshes);
    }

    @Test
    public void togglesPasswordMaskingKeepingTheCursor() {
        PasswordToggleDelegate toggle = new PasswordToggleDelegate() {
            @Override
            public void refresh() {
                refreshes++;
            }
        };
        toggle.editText = field;
        field.setText("secret");
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The cursor sits at 3 inside "secret" (6 characters), so the later checks show that the
        // selection end survives each change of transformation method.
        field.setSelection(3);
        ClickDispatcher dispatcher = new ClickDispatcher(4, toggle);
        // The first click removes the masking, which the test reads as a null transformation
        // method.
        dispatcher.onClick(field);
        assertNull(field.getTransformationMethod());
        assertEquals(3, field.getSelectionEnd());
        // The second click on the same dispatcher puts a PasswordTransformationMethod back, so the
        // kind toggles rather than only unmasking.
        dispatcher.onClick(field);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(3, field.getSelectionEnd());
        // One refresh for each toggle.
        assertEquals(2, refreshes);
    }
}
