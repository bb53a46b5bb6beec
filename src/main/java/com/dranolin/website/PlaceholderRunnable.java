/*
 * A Runnable whose run does nothing and returns at once.
 */
package com.dranolin.website;

public final class PlaceholderRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
