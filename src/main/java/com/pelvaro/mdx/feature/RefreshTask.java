/*
 * Background job run by the FeatureService executor: it asks the shared provider whether a refresh
 * is due, runs and times the refresh if so, and then applies the analytics flag.
 */
package com.pelvaro.mdx.feature;

import android.content.Context;
import android.os.SystemClock;

final class RefreshTask implements Runnable {

    final Context context;

    RefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        if (FeatureService.provider.isRefreshRequired(context)) {

            FeatureService.logger.Debug1("MDX-featureSvc", "Performing refresh of features");

            boolean succeeded = false;

            long start = SystemClock.elapsedRealtime();
            // An exception is logged and leaves succeeded false, so a failed refresh does not
            // apply the analytics flag.
            try {
                succeeded = FeatureService.provider.refresh(context);
            } catch (Exception e) {
                FeatureService.logger.Error("MDX-featureSvc", "Exception thrown = " + e.getMessage(), e);
            }
            long took = SystemClock.elapsedRealtime() - start;
            FeatureService.logger.Debug1("MDX-featureSvc", "finished update, took = " + took);

            if (succeeded)
                FeatureService.applyAnalyticsFeature(context);

        } else {
            FeatureService.logger.Debug1("MDX-featureSvc", "Features refresh not required yet");
            // When no refresh is due, the cached flags are still applied.
            FeatureService.applyAnalyticsFeature(context);
        }
    }
}
