package com.pelvaro.common;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells single clicks apart from rapid successive clicks.
 * Whenever a rapid successive press is detected, a separate callback is
 * invoked instead of the normal click callback.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Holds the elapsedRealtime of the previous click. It starts at 0, so the first click is
     * normally treated as a single click.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Detect rapid successive events as double-tap, call this back to inform it,
        // otherwise respond to it.
        final long clickTime = SystemClock.elapsedRealtime();
        // A click that lands within 500 ms of the previous one counts as rapid. For example,
        // clicks at 1000 ms and 1400 ms are 400 ms apart, so the second one calls onRapidClick.
        if (clickTime - lastClickTime < 500) {
            onRapidClick();
        } else {
            onSingleClick(v);
        }

        // The time is updated for rapid clicks too, so a steady run of taps each under 500 ms
        // apart keeps reporting rapid clicks.
        lastClickTime = clickTime;
    }

    /** Called in response to a normal click. */
    public abstract void onSingleClick(View v);

    /** Called in response to rapid click (or double-tap). */
    public abstract void onRapidClick();
}
