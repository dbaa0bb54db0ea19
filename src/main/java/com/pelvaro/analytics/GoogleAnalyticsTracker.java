/*
 * Bridges the shared tracker API to GoogleAnalyticsAPI: the constructor initializes it with the
 * app id and a production tracking id type, and each event becomes a hit built from category, name
 * and two values read from the caller's bundle; user properties are only logged.
 */
package com.pelvaro.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.sdk.googleanalytics.api.GoogleAnalyticsAPI;
import com.pelvaro.sdk.googleanalytics.exception.GoogleAnalyticsException;
import com.pelvaro.sdk.logging.api.Logger;

public class GoogleAnalyticsTracker extends AnalyticsBase {
    private static final Logger googleLogger = Logger.getLogger("GoogleAnalytics");

    GoogleAnalyticsAPI analyticsApi;

    public GoogleAnalyticsTracker(Context context, String appId) {
        try {
            GoogleAnalyticsAPI.initialize(context , appId, GoogleAnalyticsAPI.TrackingIdType.PRODUCTION);
            // If initialize throws, analyticsApi stays null and later logEventImpl calls skip
            // the hit.
            analyticsApi = GoogleAnalyticsAPI.getInstance();
        } catch (GoogleAnalyticsException e) {
            googleLogger.critical("GoogleAnalyticsException", e);
        }
    }

    @Override
    public void logEventImpl(@Nullable String category, @NonNull String eventName, @Nullable Bundle params) {
        // Null params give label "" and value 0; otherwise the Bundle getters default a missing
        // int to 0 and a missing label to null, so {int: 5, label: home} gives value 5 and label
        // home.
        String label = "";
        int value = 0;

        if (params != null) {
            value = params.getInt("int");
            label = params.getString("label");
        }

        // The merged defaults reach only this log line, not the hit.
        String jsonStr = buildJson(category, eventName, null, mergeParams(params));
        googleLogger.detail("Analytics: Event " + jsonStr);

        if (analyticsApi != null) {
            analyticsApi.saveEventHit(category, eventName, value, label);
        }
    }

    @Override
    public void setUserPropertyImpl(@NonNull String name, @NonNull String val) {
        googleLogger.detail("Analytics: setUserProperty ( " + name + ", " + val + " ): not implemented");
    }
}
