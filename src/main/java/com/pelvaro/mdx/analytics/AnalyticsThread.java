/*
 * Runs the background loop that drains queued analytics hits. It initializes AnalyticsSender once,
 * then posts pending hits right away and again every 60 seconds for as long as analytics stays
 * enabled and ProcessStateManager.isStateExpired() returns true. Whenever it stops, it clears
 * AnalyticsSender.sendThread so the next addHit can start a fresh thread.
 */
package com.pelvaro.mdx.analytics;

import android.content.Context;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.AnalyticsPlugin;
import com.pelvaro.mdx.plugins.Logging;

import java.util.concurrent.TimeUnit;

final class AnalyticsThread extends Thread {
    @Override public void run() {
        try {
            Context context = (Context)HookSettings.context;

            // The static started flag keeps init from running again when a later thread replaces
            // this one.
            if (!AnalyticsSender.started) {
                boolean isDev = false;
                String devId = "12345";
                // A test key equal to this fixed value makes init use the development tracking ID.
                if (devId.equals(HookSettings.testKey))
                    isDev = true;
                AnalyticsSender.init(context, isDev);
                AnalyticsSender.started = true;
            }

            // On start, the wait period is 0, after that it will pause for this long
            long waitTime = 0;
            boolean appForeground;
            while (AnalyticsPlugin.isAnalyticsEnabled()) {
                // waitTime starts at 0, so the first batch goes out at once, before any sleep.
                AnalyticsSender.sendPendingHits((Context)HookSettings.context);
                appForeground = ProcessStateManager.isStateExpired();
                if (!appForeground)
                    break; // exit loop if app backgrounded
                // Sleep for 60 seconds. This time period is not configurable.
                waitTime = TimeUnit.SECONDS.toMillis(60);
                Thread.sleep(waitTime);
            }
            boolean enabled = AnalyticsPlugin.isAnalyticsEnabled();
            appForeground = ProcessStateManager.isStateExpired();
            Logging.getPlugin().Info("MDX-analytics", "Analytics thread ending, enabled=" + enabled + ", foreground=" + appForeground);
        } catch (Exception e) {
            Logging.getPlugin().Warning("MDX-analytics", "Analytics thread caught exception", e);
        }
        Logging.getPlugin().Info("MDX-analytics","Analytics thread end");
        // Runs after both normal exit and a caught exception, so addHit, which checks for null,
        // can start a new thread.
        AnalyticsSender.sendThread = null;
    }
}
