package com.pelvaro.sdk.analytics.api;

/** The analytics back ends the SDK can report to. */
public enum AnalyticsProvider {
    FIREBASE,
    GOOGLE_ANALYTICS
}
