/*
 * Stands in for the MAM client when the app is not managed. Most methods only log a warning with
 * their own name, then either report an "Unmanaged app" failure or return null, false or UNKNOWN.
 * Callback-taking methods other than login go through reportUnmanaged, which calls onFailure
 * synchronously on the calling thread. resultHandler arguments are ignored. No state is kept
 * between calls, so the methods can be called in any order.
 */
package com.pelvaro.sdk.appcore.unmanaged;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.model.IMamClient;
import com.pelvaro.sdk.appcore.model.MamState;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.core.api.CoreSdk;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;

import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link IMamClient} for non-managed (unmanaged) applications.
 * All APIs only log a warning and either report an "Unmanaged app" failure or return an empty result.
 */
public class UnmanagedMamClient implements IMamClient {
    private static final Logger logger = Logger.getLogger("UnmanagedApp");

    /**
     * Construction's only effect is setting the CoreSdk logging targets for the given context.
     */
    public UnmanagedMamClient(@NonNull Context context) {
        CoreSdk coreSdk = CoreSdk.getInstance(context);
        coreSdk.loggingSetTargets(3);
    }

    @Override
    public void enroll(@NonNull Context context, @Nullable Handler resultHandler,
                       @NonNull String enrollID, @NonNull MamSdkCallback callback) {
        logger.warning("enroll");
        // resultHandler is not used, so the failure is delivered directly on the caller's thread
        // before enroll returns.
        reportUnmanaged(callback);
    }

    @Override
    public void login(@NonNull Context context, @NonNull Messenger messenger) {
        // No reply is ever sent to the messenger, so a caller waiting on it receives no message.
        logger.warning("login");
    }

    @Override
    public void refreshPolicies(@NonNull Context context, @NonNull MamSdkCallback callback) {
        logger.warning("refreshPolicies");
        reportUnmanaged(callback);
    }

    @Override
    public void refreshResources(@NonNull Context context, @NonNull MamSdkCallback callback) {
        logger.warning("refreshResources");
        reportUnmanaged(callback);
    }

    /**
     * Returns null when a callback was given and notified, and otherwise a results object carrying
     * the "Unmanaged app" exception, so a caller without a callback can still read the failure.
     * Example: authenticateToGateway(ctx, null) returns results with mamSdkException set; with a
     * callback it returns null after onFailure.
     */
    private MamSdkResults reportUnmanaged(MamSdkCallback callback) {
        MamSdkResults results = new MamSdkResults();
        results.mamSdkException = new MamSdkException("Unmanaged app");
        if (callback != null) {
            results.mamSdkException = new MamSdkException("Unmanaged app");
            callback.onFailure(results);
            // Cleared so the failure is reported once, through the callback, and not also through
            // the return value.
            results = null;
        }
        return results;
    }

    @Override
    public void refreshDeviceState(@NonNull Context context, @NonNull MamSdkCallback callback) {
        logger.warning("refreshDeviceState");
        reportUnmanaged(callback);
    }

    @Override
    public void refreshSTATicket(@NonNull Context context, @Nullable MamSdkCallback callback) {
        logger.warning("refreshSTATicket");
        // callback is @Nullable here; with a null callback the call has no visible effect beyond
        // the log.
        reportUnmanaged(callback);
    }

    @Override
    public boolean syncState(@NonNull Context context) {
        logger.warning("syncState");
        // Returns false without contacting anything.
        return false;
    }

    @Override
    public void unenroll(@NonNull Context context, @Nullable Handler resultHandler, @NonNull MamSdkCallback callback) {
        logger.warning("unenroll");
        reportUnmanaged(callback);
    }

    @Override
    public boolean isPublishedApp() {
        logger.warning("isPublishedApp");
        // meaningless for unmanaged app
        return false;
    }

    @Override
    public void onEnrolled(MamState mamState) {
        // enrolled state is possible only for managed apps, so the client type stays unknown
        mamState.mamClientType = MamState.MAMClientType.UNKNOWN;
    }

    @Override
    public Map<String, String> getClientProperties() {
        logger.warning("getClientProperties");
        // Null rather than an empty map, so callers must check before reading properties.
        return null;
    }

    /**
     * Like the other getters, returns null, so callers must handle a missing tunnel configuration.
     */
    @Override
    public TunnelConfiguration getTunnelConfiguration(@NonNull Context context) {
        logger.warning("getTunnelConfiguration");
        return null;
    }

    @Override
    public List<String> getAGFQDNList(@NonNull Context context) {
        logger.warning("getAGFQDNList");
        return null;
    }

    @Override
    public MamState.MAMClientType getClientType() {
        logger.warning("getClientType, return = UNKNOWN");
        return MamState.MAMClientType.UNKNOWN;
    }

    @Override
    public Bundle getTranslatedUrl(@NonNull Context context, @NonNull String appAlias,
                            boolean forceRetry, boolean skipDuringRedirect) {
        logger.warning("getTranslatedUrl");
        return null;
    }

    @Override
    public EnrollmentConfig getEnrollmentConfig(@NonNull Context context) {
        logger.warning("getEnrollmentConfig");
        return null;
    }

    @Override
    public TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) {
        logger.warning("refreshTunnelConfiguration");
        return null;
    }

    @Override
    public void saveTunnelConfiguration(@NonNull Context context, @NonNull TunnelConfiguration tunnelConfig) {
        // The passed configuration is discarded; a later loadTunnelConfiguration still returns
        // null.
        logger.warning("saveTunnelConfiguration");
    }

    @Override
    public TunnelConfiguration loadTunnelConfiguration(@NonNull Context context) {
        logger.warning("loadTunnelConfiguration");
        return null;
    }

    @Override
    public boolean startSTATicketActivityForResult(@NonNull Activity activity, int requestCode) {
        logger.warning("startSTATicketActivityForResult");
        // No activity is started, so no result ever arrives for requestCode.
        return false;
    }

    @Override
    public Bundle getCert(@NonNull Context context, boolean isClientCert) {
        logger.warning("getCert");
        return null;
    }

    @Override
    public Bundle revokeCert(@NonNull Context context, boolean isClientCert, String certId) {
        logger.warning("revokeCert");
        return null;
    }

    @Override
    public MamSdkResults authenticateToGateway(@NonNull Context context, @Nullable MamSdkCallback callback) {
        logger.warning("authenticateToGateway");
        // Returns whatever reportUnmanaged gives: null after notifying a callback, or the failed
        // results when callback is null.
        return reportUnmanaged(callback);
    }
}
