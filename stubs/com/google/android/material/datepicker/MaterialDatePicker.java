package com.google.android.material.datepicker;

/**
 * Stand-in for the library's date picker that ClickDispatcher kind 1 names; nothing in the app
 * creates one.
 */
public abstract class MaterialDatePicker {
    public static int B0;

    public abstract void I();
}
