package com.pelvaro.sdk.googleanalytics.api;

/**
 * A Google Analytics custom dimension; its index names the hit parameter ("cd" + index).
 */
public interface GoogleAnalyticsCustomDimension {
    String getIndex();
}
