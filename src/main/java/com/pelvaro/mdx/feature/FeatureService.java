/*
 * Static entry point for feature flags: initialize creates one shared provider, isFeatureEnabled
 * initializes it on first use and queries it, and refreshFeatures hands a RefreshTask to a
 * one-thread executor that refreshes the provider and then applies the extended-analytics flag.
 * Each public method returns early when FedRAMP mode is on, so no provider is created and every
 * flag reads as disabled.
 */
package com.pelvaro.mdx.feature;

import android.content.Context;
import android.util.Log;

import com.pelvaro.MAM.Android.ManagedApp.ClientProperties;
import com.pelvaro.mdx.feature.launchdarkly.LaunchDarklyFeatureCache;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.Logging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeatureService {

    static FeatureProvider provider;
    /**
     * With a single worker, refresh tasks run one at a time in the order they were submitted.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    static Logging logger = Logging.getPlugin();

    private static Object lock = new Object();

    /**
     * Needs provider to be set first by initialize or an earlier isFeatureEnabled, because it is
     * used here with no null check.
     */
    public static void refreshFeatures(final Context context) {

        if (ClientProperties.isFedRampEnabled()) {
            logger.Debug10("MDX-featureSvc", "Updating features aborted to comply with FedRAMP standards.");
            return;
        }

        // Load the currently cached features.
        provider.getFeatures(context);

        // The refresh runs off the caller's thread, so this method returns before the refresh
        // finishes.
        executor.submit(new RefreshTask(context));
    }

    /**
     * Raises analytics to AGGRESSIVE when the flag is on; when it is off, lowers the level to
     * APPLICATION only if it was AGGRESSIVE and leaves other levels alone.
     */
    static synchronized void applyAnalyticsFeature(Context context) {
        if (isFeatureEnabled(context, "extended-analytics")) {
            logger.Info("MDX-featureSvc", "Feature extended-analytics has been enabled for " + context.getPackageName());
            Log.i("MDX-featureSvc", "Feature extended-analytics has been enabled for " + context.getPackageName());
            Analytics.getPlugin().setLevel(context, Analytics.Level.AGGRESSIVE);
        } else if (Analytics.getPlugin().getLevel() == Analytics.Level.AGGRESSIVE) {
            logger.Info("MDX-featureSvc", "Feature extended-analytics has been disabled for " + context.getPackageName());
            Log.i("MDX-featureSvc", "Feature extended-analytics has been disabled for " + context.getPackageName());
            Analytics.getPlugin().setLevel(context, Analytics.Level.APPLICATION);
        }
    }

    public static void initialize(Context context) {

        logger.Debug10("MDX-featureSvc", "Initializing service - LaunchDarkly.");

        if (ClientProperties.isFedRampEnabled()) {
            logger.Debug10("MDX-featureSvc", "Initializing service - LaunchDarkly - aborted to comply with FedRAMP standards.");
            return;
        }

        // Guard against creating the provider more than once.
        synchronized (lock) {
            // Checking inside the lock means concurrent first callers create only one provider.
            if (provider == null) {
                provider = new LaunchDarklyFeatureCache(context);
                logger.Debug10("MDX-featureSvc", "Initializing service - LaunchDarkly - completed.");
            } else {
                logger.Debug10("MDX-featureSvc", "Initializing service - LaunchDarkly - cancelled, service is already started.");
            }
        }
    }

    public static boolean isFeatureEnabled(Context context, String featureName) {

        boolean featureEnabled = false;

        if (ClientProperties.isFedRampEnabled()) {
            logger.Debug10("MDX-featureSvc", "Feature flag checks are disabled to comply with FedRAMP standards, feature " + featureName + " is disabled.");
            return false;
        }

        initialize(context);

        // Only ENABLED counts as on; DISABLED and NOT_DEFINED both give false.
        FeatureProvider.FeatureState featureState = provider.getFeatureState(context, featureName);

        if (featureState == FeatureProvider.FeatureState.ENABLED) {
            featureEnabled = true;
        }

        return featureEnabled;
    }
}
