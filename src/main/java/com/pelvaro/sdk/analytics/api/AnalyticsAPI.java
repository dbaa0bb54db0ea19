package com.pelvaro.sdk.analytics.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.analytics.AnalyticsBase;

/**
 * Thin package-private layer over AnalyticsBase; the public helpers in this package go through it.
 */
class AnalyticsAPI {

    protected AnalyticsAPI() {

    }

    /**
     * Log analytics event with category, id, and data
     *
     * @param category event category (screen, action, etc.)
     * @param id       event name
     * @param data     event data
     */
    protected static void logEvent(@Nullable String category, @NonNull String id,
            @Nullable Bundle data) {
        // Category and data may be null; only the event id is required.
        AnalyticsBase.trackEvent(category, id, data);
    }

    /**
     * Set unique client ID to correlate hits
     *
     * @param clientId guid for example 42301684-2fd3-46c4-99ba-bef1cb5d85cd
     */
    protected static void setClientId(String clientId) {
        AnalyticsBase.setAppId(clientId);
    }

    /**
     * Set commnon parameters, these params will be associated with every analytics message
     *
     * @param params common params
     */
    protected static void setCommonParams(Bundle params) {
        AnalyticsBase.addDefaultParams(params);
    }

    /**
     * Set instance of analytics provider implementation
     *
     * @param context Application context
     */
    protected static synchronized void setInstance(Context context, AnalyticsProvider provider) {
        // Synchronized so that two threads cannot initialize the provider at the same time.
        AnalyticsBase.init(context, provider);
    }

    /**
     * Set a variable to attribute analytic event to a category of users
     *
     * @param id    variable ID
     * @param value variable value
     */
    protected static synchronized void setUserProperty(@NonNull String id,
            @NonNull String value) {
        AnalyticsBase.setUserProperty(id, value);
    }
}
