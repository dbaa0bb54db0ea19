/*
 * Delays size changes that arrive within 200 ms of the last one applied, and hands them to the
 * superclass later through a scheduler that calls processPendingLoad on the main handler. Generic
 * scroll motion events are dropped.
 */
package com.pelvaro.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvaro.email.BackoffScheduler;
import com.pelvaro.email.Clock;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mvpn.TunnelledWebView;

/**
 * WebView subclass that throttles rapid size changes.
 */
public class RigidWebView extends TunnelledWebView {

    /**
     * Compared against the time since the last applied size change; for example, one applied at
     * 1000 ms and a new one at 1150 ms gives 150 < 200, so the new one is deferred, while one at
     * 1250 ms gives 250 and is applied at once.
     */
    private static final int THROTTLE_WINDOW_MS = 200;
    private static final int THROTTLE_THRESHOLD = 300;

    private final Clock clock = Clock.SYSTEM;
    private final BackoffScheduler throttler =
            new BackoffScheduler(getClass().getName(), this::processPendingLoad,
                    CommonUtils.getMainHandler(), THROTTLE_WINDOW_MS, THROTTLE_THRESHOLD);

    private int width;
    private int height;
    /**
     * Starting at -1 makes the first change always apply at once, since clock.now() minus -1 far
     * exceeds the window.
     */
    private long lastSizeChangeTime = -1;

    public RigidWebView(Context context) {
        super(context);
    }

    public RigidWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RigidWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // Returns false without calling super, so the WebView never handles scroll-wheel events.
        if (MotionEvent.ACTION_SCROLL == ev.getAction()) {
            // Scroll events are purposefully swallowed.
            return false;
        } else {
            return super.onGenericMotionEvent(ev);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // The newest size is stored even when it is deferred, so a later apply uses the most
        // recent values.
        width = w;
        height = h;

        if (clock.now() - lastSizeChangeTime < THROTTLE_WINDOW_MS) {
            throttler.schedule();
        } else {
            applySizeChange(ow, oh);
        }
    }

    private void applySizeChange(int ow, int oh) {
        // allow original implementation to run
        super.onSizeChanged(width, height, ow, oh);
        // Records when a change was applied, not when it was requested.
        lastSizeChangeTime = clock.now();
    }

    private void processPendingLoad() {
        // The current view size is passed as the old size, not the size from before the deferred
        // change.
        applySizeChange(getWidth(), getHeight());
    }
}
