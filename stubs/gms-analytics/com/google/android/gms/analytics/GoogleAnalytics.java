/* Stand-in for Google Analytics for Android (play-services-analytics: its classes are in play-services-analytics-impl, which no public registry serves). No device services run here: hits are kept in memory and sent nowhere. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Map<Integer, Tracker> trackers = new HashMap<>();
    private volatile boolean appOptOut;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** One tracker per tracker configuration (an xml resource). */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = trackers.get(configResId);
        if (tracker == null) {
            tracker = new Tracker(this, configResId);
            trackers.put(configResId, tracker);
        }
        return tracker;
    }

    /** While opted out, trackers drop every hit. */
    public void setAppOptOut(boolean optOut) { appOptOut = optOut; }

    boolean getAppOptOut() { return appOptOut; }
}
