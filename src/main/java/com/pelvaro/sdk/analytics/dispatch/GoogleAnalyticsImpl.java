/*
 * Builds analytics hits as Bundles keyed by short codes (type "t", event, timing and screenview
 * fields, "cdN" custom dimensions) and hands each one to GoogleAnalyticsDispatcher.queueHit
 * together with this instance's tracking ID. A single process-wide instance is created by
 * initialize2, which enables AnalyticsState and stores the client ID in the dispatcher. Afterwards
 * getInstance2 returns that instance. The public save* overrides log entry and exit and delegate
 * to the private builders. shutdown disables the module, interrupts the dispatch thread and marks
 * the instance invalid, so the next initialize2 call replaces it.
 */
package com.pelvaro.sdk.analytics.dispatch;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.sdk.analytics.state.AnalyticsState;
import com.pelvaro.sdk.googleanalytics.api.GoogleAnalyticsAPI;
import com.pelvaro.sdk.googleanalytics.api.GoogleAnalyticsCustomDimension;
import com.pelvaro.sdk.googleanalytics.exception.GoogleAnalyticsException;
import com.pelvaro.sdk.logging.api.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Google Analytics API, implementation.
 */
public class GoogleAnalyticsImpl extends GoogleAnalyticsAPI {
    private static Logger logger = Logger.getLogger("AnalyticsSDK");
    /**
     * Singleton slot, written only by initialize2 and read by getInstance2, both synchronized on
     * the class.
     */
    private static GoogleAnalyticsImpl instance = null;
    // Time of the last emission of custom dimension 10
    private long lastDimensionTime = 0;
    private Context context;
    private String trackingId = null;

    private GoogleAnalyticsImpl(Context context, String clientId, String trackingId)
            throws GoogleAnalyticsException {
        // The null check runs before any state changes, so a failed construction leaves
        // AnalyticsState and the dispatcher's client ID untouched.
        if (context == null) {
            logger.error(
                    "Application context is null, cannot initialize Google Analytics API");
            throw new GoogleAnalyticsException("Failed to initialize analytics module.");
        }

        // Enabling happens on every construction, so building a new instance after shutdown turns
        // the module back on.
        AnalyticsState.setEnabled(true);
        GoogleAnalyticsDispatcher.setClientId(context, clientId);

        this.context = context;
        this.trackingId = trackingId;
    }

    public synchronized static GoogleAnalyticsImpl getInstance2()
            throws GoogleAnalyticsException {
        // Only the never-initialized case throws; an instance already shut down and marked invalid
        // is still returned.
        if (instance == null) {
            logger.error(
                    "Instance was never initialized, use initialize(Context context) or getInstance(Context context) methods instead.");
            throw new GoogleAnalyticsException(
                    "Cannot obtain Analytics was never initialized");
        }
        return instance;
    }

    public synchronized static GoogleAnalyticsImpl initialize2(Context context, String clientId, String trackingId) {
        // An instance is rebuilt only when absent or invalid; a live instance is returned as is,
        // and the new context, client ID and tracking ID are ignored.
        if (instance == null || instance.invalid) {
            logger.enter("initialize", clientId, trackingId);
            try {
                instance = new GoogleAnalyticsImpl(context, clientId, trackingId);
            } catch (GoogleAnalyticsException e) {
                logger.error("Failed to get instance: " + e.getLocalizedMessage());
            }
            logger.exit("initialize", instance);
        }
        return instance;
    }

    /**
     * Adds nothing to the payload; it queues the finished Bundle with this instance's tracking ID,
     * and every builder ends with this call.
     */
    private void addCommonParams(Bundle payload) {
        GoogleAnalyticsDispatcher.queueHit(payload, this.trackingId);
    }

    private void putCustomDimension(Bundle payload, String dimension, String value) {
        // The key is "cd" plus the index, so index "3" gives "cd3"; String.valueOf stores a null
        // value as the text "null".
        String cd = "cd" + dimension;
        payload.putString(cd, String.valueOf(value));
    }

    private void addCustomDimension(GoogleAnalyticsCustomDimension customDimension, String dimensionValue,
            boolean clientDimension,
            Bundle payload) {
        // Dimension 10 is re-emitted at least once per week, or whenever a client dimension is sent.
        if (clientDimension
                || System.currentTimeMillis() - lastDimensionTime > TimeUnit.DAYS.toMillis(7)) {
            // lastDimensionTime starts at 0, so the first dimension hit of each instance always
            // carries cd10. Later, a last emission 8 days ago exceeds the 7-day gap and cd10 is
            // sent again, while one 6 days ago is skipped unless clientDimension is true.
            lastDimensionTime = System.currentTimeMillis();
            putCustomDimension(payload, "10", GoogleAnalyticsDispatcher.getClientId());
        }
        // The requested dimension is written after cd10, so a dimension whose index is "10"
        // overwrites the client ID value.
        putCustomDimension(payload, customDimension.getIndex(), dimensionValue);
    }

    private void sendScreenView(String s) {
        Bundle payload = new Bundle();
        // Screen views store the screen name under the bare key "cd", not under an indexed
        // dimension key.
        payload.putString("t", "screenview");
        payload.putString("cd", s);
        addCommonParams(payload);
    }

    private void buildEventHit(String ec, String ea, int ev, String el, Bundle payload, GoogleAnalyticsCustomDimension customDimension,
            String dimensionValue,
            boolean clientDimension) {
        payload.putString("t", "event");

        payload.putString("ec", ec);
        payload.putString("ea", ea);
        // The integer value is sent as decimal text, for example 5 becomes "5".
        payload.putString("ev", String.valueOf(ev));
        if (customDimension != null) {
            addCustomDimension(customDimension, dimensionValue, clientDimension, payload);
        }
        // The label is optional and is left out of the hit entirely when null.
        if (el != null) {
            payload.putString("el", el);
        }
        addCommonParams(payload);
    }

    private void buildTimingHit(String utc, String utv, long utt, String utl, GoogleAnalyticsCustomDimension customDimension, String dimensionValue,
            boolean clientDimension) {
        // Unlike buildEventHit, which receives its Bundle from the caller, the timing builder
        // creates its own.
        Bundle payload = new Bundle();
        payload.putString("t", "timing");

        payload.putString("utc", utc);
        payload.putString("utv", utv);
        // The elapsed time is sent as decimal text of the long value.
        payload.putString("utt", String.valueOf(utt));
        if (customDimension != null) {
            addCustomDimension(customDimension, dimensionValue, clientDimension, payload);
        }
        if (utl != null) {
            payload.putString("utl", utl);
        }
        addCommonParams(payload);
    }

    Context getContext() {
        return context;
    }

    @Override
    public String getClientId() {
        return GoogleAnalyticsDispatcher.getClientId();
    }

    @Override
    public void saveEventHit(String eventCategory, String eventAction, int eventValue,
            String eventLabel) {
        logger.enter("saveEventHit", eventCategory, eventAction, eventValue, eventLabel);
        // No dimension is passed, so the weekly cd10 check is skipped as well.
        buildEventHit(eventCategory, eventAction, eventValue, eventLabel, new Bundle(), null, null, false);
        logger.exit("saveEventHit");
    }

    @Override
    public void saveEventHitWithCustomDimension(String eventCategory,
            String eventAction,
            int eventValue,
            String eventLabel,
            GoogleAnalyticsCustomDimension customDimension,
            String dimensionValue,
            boolean clientDimension) {
        logger.enter("saveEventHitWithCustomDimension", eventCategory, eventAction, eventValue, eventLabel);
        Bundle payload = new Bundle();
        buildEventHit(eventCategory, eventAction, eventValue, eventLabel, payload, customDimension, dimensionValue, clientDimension);
        logger.exit("saveEventHitWithCustomDimension");
    }

    @Override
    public void saveScreenViewHit(String screenName) {
        logger.enter("saveScreenViewHit", screenName);
        sendScreenView(screenName);
        logger.exit("saveScreenViewHit");
    }

    @Override
    public void saveTimingHit(String category, String variableName, long time, String label) {
        logger.enter("saveTimingHit", category, variableName, time, label, "...");
        buildTimingHit(category, variableName, time, label, null, null, false);
        logger.exit("saveTimingHit");
    }

    @Override
    public void saveTimingHitWithCustomDimension(String category, String variableName, long time, String label,
            GoogleAnalyticsCustomDimension customDimension, String dimensionValue,
            boolean clientDimension) {
        logger.enter("saveTimingHitWithCustomDimension", category, variableName, time, label);
        buildTimingHit(category, variableName, time, label, customDimension, dimensionValue, clientDimension);
        logger.exit("saveTimingHitWithCustomDimension");
    }

    @Override
    public void setClientId(String clientId) {
        // Null IDs and IDs equal to the stored one are ignored, so the dispatcher is updated only
        // when the value actually changes.
        if (clientId != null && !clientId.equals(GoogleAnalyticsDispatcher.getClientId())) {
            GoogleAnalyticsDispatcher.setClientId(context, clientId);
        }
    }

    /**
     * Disables the module, stops the dispatch thread and marks this singleton instance as invalid.
     *
     * @see {@link GoogleAnalyticsAPI#shutdown()}
     */
    @Override
    public void shutdown() {
        // Disable the module.
        AnalyticsState.setEnabled(false);
        // Shut down the dispatch thread and mark the current instance invalid.
        GoogleAnalyticsDispatcher.interruptDispatchThread();
        // The invalid flag makes the next initialize2 call construct a fresh instance.
        this.invalid = true;
    }

    @Override
    public String toString() {
        return "GoogleAnalyticsImpl " + this.trackingId;
    }
}
