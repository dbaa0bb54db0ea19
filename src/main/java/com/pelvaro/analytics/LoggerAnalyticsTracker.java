/*
 * Log-only backend, used when no provider was chosen: events are written as JSON with the shared
 * defaults merged in, and user properties as name = value, both at info level.
 */
package com.pelvaro.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.sdk.logging.api.Logger;

public class LoggerAnalyticsTracker extends AnalyticsBase {
    private static final Logger analyticsLogger = Logger.getLogger("LoggerAnalytics");

    @Override
    public void logEventImpl(@Nullable String category, @NonNull String eventName, @Nullable Bundle params) {

        String jsonStr = buildJson(category, eventName, null, mergeParams(params));

        analyticsLogger.info("Analytics Event: " + jsonStr);
    }

    @Override
    public void setUserPropertyImpl(@NonNull String name, @NonNull String val) {
        analyticsLogger.info("Analytics setUserProperty: " + name + " = " + val);
    }


}
