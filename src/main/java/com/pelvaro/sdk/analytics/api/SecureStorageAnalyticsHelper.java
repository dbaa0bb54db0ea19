/*
 * Exposes AnalyticsAPI's package-private user-property and event calls publicly, passing data
 * through unchanged, without the MAM agent, app-state and tunnel-state parameters that
 * AnalyticsHelper adds.
 */
package com.pelvaro.sdk.analytics.api;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SecureStorageAnalyticsHelper {
    public static void setUserProperty(@NonNull String id, @Nullable String value) {
        AnalyticsAPI.setUserProperty(id, value);
    }

    public static void logEvent(@Nullable String category, @NonNull String id,
            @Nullable Bundle data) {
        AnalyticsAPI.logEvent(category, id, data);
    }
}
