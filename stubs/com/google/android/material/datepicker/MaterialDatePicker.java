package com.google.android.material.datepicker;

/**
 * Stand-in for the library's date picker that ClickDispatcher kind 1 names; nothing in the app
 * creates one.
 */
public abstract class MaterialDatePicker {
    public abstract void I();
}
