package com.pelvaro.sdk.googleanalytics.api;

import android.content.Context;

import com.pelvaro.sdk.analytics.dispatch.GoogleAnalyticsImpl;
import com.pelvaro.sdk.googleanalytics.exception.GoogleAnalyticsException;

/**
 * Google Analytics API: one instance per process, created by initialize and handed out by
 * getInstance; GoogleAnalyticsImpl is its implementation.
 */
public abstract class GoogleAnalyticsAPI {

    /** Property to which the hits go (tracking id placeholders, as in mdx.analytics.AnalyticsSender). */
    public enum TrackingIdType {
        PRODUCTION("UA-00000000-3"),
        QA("UA-00000000-2");

        private final String trackingId;

        TrackingIdType(String trackingId) {
            this.trackingId = trackingId;
        }

        public String getTrackingId() {
            return trackingId;
        }
    }

    /** Set by shutdown; the next initialize then creates a new instance. */
    protected boolean invalid = false;

    public static GoogleAnalyticsAPI initialize(Context context, String clientId, TrackingIdType trackingIdType) {
        return GoogleAnalyticsImpl.initialize2(context, clientId, trackingIdType.getTrackingId());
    }

    public static GoogleAnalyticsAPI getInstance() throws GoogleAnalyticsException {
        return GoogleAnalyticsImpl.getInstance2();
    }

    public abstract String getClientId();

    public abstract void setClientId(String clientId);

    public abstract void saveEventHit(String eventCategory, String eventAction, int eventValue, String eventLabel);

    public abstract void saveEventHitWithCustomDimension(String eventCategory, String eventAction, int eventValue,
            String eventLabel, GoogleAnalyticsCustomDimension customDimension, String dimensionValue,
            boolean clientDimension);

    public abstract void saveScreenViewHit(String screenName);

    public abstract void saveTimingHit(String category, String variableName, long time, String label);

    public abstract void saveTimingHitWithCustomDimension(String category, String variableName, long time,
            String label, GoogleAnalyticsCustomDimension customDimension, String dimensionValue,
            boolean clientDimension);

    /** Turns the module off and stops its dispatching. */
    public abstract void shutdown();
}
