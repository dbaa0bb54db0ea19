/*
 * Sends each event to Firebase Analytics with the shared defaults merged into its bundle, after
 * logging that same merged bundle as JSON at detail level; user properties go straight to Firebase
 * with a log line.
 */
package com.pelvaro.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.sdk.logging.api.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsTracker extends AnalyticsBase {
    private static final Logger firebaseLogger = Logger.getLogger("FirebaseAnalytics");
    
    FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logEventImpl(@Nullable String category, @NonNull String eventName, @Nullable Bundle params) {
        // One merged bundle feeds both the log line and the Firebase call, so the logged JSON
        // matches what is sent.
        Bundle b = mergeParams(params);

        String jsonStr = buildJson(category, eventName, null, b);
        firebaseLogger.detail("logEvent:" + jsonStr);

        firebaseAnalytics.logEvent(eventName, b);
    }

    @Override
    public void setUserPropertyImpl(@NonNull String name, @NonNull String val) {
        firebaseLogger.detail("setUserProperty:" + name + " = " + val);

        firebaseAnalytics.setUserProperty(name, val);
    }
}
