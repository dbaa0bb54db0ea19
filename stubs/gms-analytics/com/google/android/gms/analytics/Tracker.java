/* Stand-in for Google Analytics for Android (play-services-analytics: its classes are in play-services-analytics-impl, which no public registry serves). No device services run here: hits are kept in memory and sent nowhere. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the hits sent through one tracker configuration. */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final int configResId;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, int configResId) {
        this.analytics = analytics;
        this.configResId = configResId;
    }

    public synchronized void send(Map<String, String> hit) {
        if (analytics.getAppOptOut()) return;
        Map<String, String> copy = new HashMap<>(hit);
        copy.put("_config", Integer.toString(configResId));
        hits.add(copy);
    }

}
