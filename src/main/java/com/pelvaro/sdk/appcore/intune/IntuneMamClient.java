/*
 * Implements the MAM client contract for the INTUNE client type, where enrollment and gateway work
 * happen outside this SDK. A client exists only after create or createClient finds the
 * EnablementChecker enabled; getInstance and reset then read or clear that one static slot. Most
 * operations give fixed answers: success callbacks for policy and resource refresh, failures for
 * device checks, tickets and gateway authentication, exceptions for enrollment and unenrollment,
 * and empty bundles or lists for certificate and URL calls. Tunnel settings are only loaded from
 * or saved to secure storage under the shared key.
 */
package com.pelvaro.sdk.appcore.intune;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.pelvaro.sdk.appcore.api.MamSdkArgs;
import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.intune2.IntuneSdkImpl;
import com.pelvaro.sdk.appcore.model.IMamClient;
import com.pelvaro.sdk.appcore.model.MamState;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntuneMamClient implements IMamClient {

    /**
     * Policy keys this client accepts, filled once in the constructor.
     */
    @NonNull
    private final Set<String> supportedKeys = new HashSet<>();
    /**
     * Fixed enrollment config built in the constructor with client name INTUNE;
     * getEnrollmentConfig returns this same object.
     */
    private EnrollmentConfig enrollmentConfig;
    private AppState appState;

    private static final Logger logger = Logger.getLogger("IntuneMamClient");

    /**
     * Creates nothing. It returns what create or createClient last stored, or null before that,
     * after reset, or when the checker reported the client disabled; its arguments are not read.
     */
    public static synchronized IMamClient getInstance(Context context, MamState mamState, MamSdkArgs sdkArgs) {
        return instance;
    }
    private static IntuneMamClient instance;

    private IntuneMamClient(Context context, MamState mamState, MamSdkArgs sdkArgs) {
        supportedKeys.add("MvpnGatewayAddress");
        supportedKeys.add("MvpnExcludeDomains");
        supportedKeys.add("BackgroundServices");
        supportedKeys.add("MvpnNetworkAccess");
        supportedKeys.add("SDKModeControl");

        // XMS logger policies
        supportedKeys.add("DefaultLoggerLevel");
        supportedKeys.add("DefaultLoggerOutput");
        supportedKeys.add("MaxLogFileSize");
        supportedKeys.add("MaxLogFiles");

        supportedKeys.add("MamSdkMvpnNetworkAccess");

        // The app counts as subscribed from construction on, with no separate subscription step.
        appState = new AppState();
        appState.setAppSubscriptionState(AppState.AppSubscriptionState.subscribed);
        enrollmentConfig = EnrollmentConfig.builder()
            .mamClientName(MamState.MAMClientType.INTUNE.name())
            .deviceId("intune-device-id")
            .build();
    }

    /**
     * Replaces the static instance on every call. A disabled checker clears it to null even if a
     * client existed, and an enabled one builds a fresh client instead of reusing the old one. The
     * method holds no lock of its own; create holds the class lock around it.
     */
    @VisibleForTesting
    static IMamClient createClient(Context context, MamState mamState, MamSdkArgs sdkArgs, EnablementChecker intuneSdkImp) {
        if (intuneSdkImp.isEnabled(context)) {
            instance = new IntuneMamClient(context, mamState, sdkArgs);
        } else {
            instance = null;
        }
        return instance;
    }

    public synchronized static void reset(Context context) {
        instance = null;
    }

    /**
     * Uses IntuneSdkImpl as the enablement check. createClient takes the checker as a parameter so
     * that another one can be supplied.
     */
    public synchronized static IMamClient create (Context context, MamState mamState, MamSdkArgs sdkArgs) {
        EnablementChecker intuneSdkImp = new IntuneSdkImpl();
        return createClient(context, mamState, sdkArgs, intuneSdkImp);
    }

    /**
     * Always fails. With a callback, the failure goes to onFailure and null is returned; without
     * one, the caller gets the results object holding the exception.
     */
    @Override
    public MamSdkResults authenticateToGateway(@NonNull Context context, @Nullable MamSdkCallback callback) {
        MamSdkResults results = new MamSdkResults();
        results.mamSdkException = new MamSdkException("authenticateToGateway: Not implemented!", new Throwable());
        if (callback != null) {
            callback.onFailure(results);
            results = null;
        }
        return results;
    }

    /**
     * Always throws MamSdkException whatever the arguments, and the callback is never called.
     */
    @Override
    public void enroll(@NonNull Context context, @Nullable Handler mainThreadHandler, @NonNull String mamHostName, @NonNull MamSdkCallback callback) {
        throw new MamSdkException("MAM Enrollment not supported, must enroll through Intune?");
    }

    @Override
    public List<String> getAGFQDNList(@NonNull Context context) {
        logger.warning("getAGFQDNList not implemented!");
        return new ArrayList<>();
    }

    @Override
    public Bundle getCert(@NonNull Context context, boolean tcpConnection) {
        logger.warning("getCert not implemented!");
        return new Bundle();
    }

    @Override
    public Map<String, String> getClientProperties() {
        return new HashMap<>();
    }

    @Override
    public MamState.MAMClientType getClientType() {
        return MamState.MAMClientType.INTUNE;
    }

    @Override
    public EnrollmentConfig getEnrollmentConfig(@NonNull Context context) throws MamSdkException {
        return enrollmentConfig;
    }

    @Override
    public Bundle getTranslatedUrl(@NonNull Context context, @NonNull String url, boolean userDataAuthorized, boolean enterpriseInfo) {
        logger.warning("getTranslatedUrl not implemented!");
        return new Bundle();
    }

    /**
     * Returns null rather than a stored configuration; loadTunnelConfiguration is the call that
     * reads secure storage.
     */
    @Override
    public TunnelConfiguration getTunnelConfiguration(@NonNull Context context) throws MamSdkException {
        return null;
    }

    @Override
    public boolean isPublishedApp() {
        return true;
    }

    /**
     * Restores the stored JSON through IntuneTunnelConfiguration.creator, so the result is an
     * IntuneTunnelConfiguration whose refresh reads app config data.
     */
    @Override
    public TunnelConfiguration loadTunnelConfiguration(@NonNull Context context) {
        logger.enter("loadTunnelConfiguration");
        return SecureStorageAPI.getInstance().getJsonObject(context, IntuneTunnelConfiguration.creator, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, 0);
    }

    @Override
    public void login(@NonNull Context context, @NonNull Messenger handler) throws MamSdkException {

    }

    /**
     * Only tags the shared MamState with the client type; nothing is stored.
     */
    @Override
    public void onEnrolled(MamState mamState) {
        mamState.mamClientType = MamState.MAMClientType.INTUNE;
    }

    /**
     * Device checks and STA tickets always report failure through the callback, while
     * refreshPolicies and refreshResources always report an empty success.
     */
    @Override
    public void refreshDeviceState(@NonNull Context context, @NonNull MamSdkCallback callback) {
        MamSdkResults results = new MamSdkResults();
        MamSdkException exception = new MamSdkException("getDeviceCheck not implemented");
        results.mamSdkException = exception;
        callback.onFailure(results);
    }

    @Override
    public void refreshPolicies(@NonNull Context context, @NonNull MamSdkCallback callback) {
        MamSdkResults results = new MamSdkResults();
        callback.onSuccess(results);
    }

    @Override
    public void refreshResources(@NonNull Context context, @NonNull MamSdkCallback callback) throws MamSdkException {
        MamSdkResults results = new MamSdkResults();
        callback.onSuccess(results);
    }

    @Override
    public void refreshSTATicket(@NonNull Context context, @NonNull MamSdkCallback callback) {
        MamSdkResults results = new MamSdkResults();
        MamSdkException exception = new MamSdkException("getSTATicket not implemented");
        results.mamSdkException = exception;
        callback.onFailure(results);
    }

    /**
     * Returns null; the policy refresh is done by
     * IntuneTunnelConfiguration.refreshTunnelConfiguration.
     */
    @Override
    public TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) throws MamSdkException {
        return null;
    }

    @Override
    public Bundle revokeCert(@NonNull Context context, boolean forTcpConnection, String fqdn) {
        logger.warning("revokeCert not implemented!");
        return new Bundle();
    }

    /**
     * Writes under the same key and flag that loadTunnelConfiguration reads, so whatever is saved
     * comes back through IntuneTunnelConfiguration.creator.
     */
    @Override
    public void saveTunnelConfiguration(@NonNull Context context, @NonNull TunnelConfiguration tunnelConfiguration) {
        logger.enter("saveTunnelConfiguration");
        SecureStorageAPI.getInstance().putJsonObject(context, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, tunnelConfiguration, 0);
    }

    /**
     * Neither this nor syncState does any work; both return false.
     */
    @Override
    public boolean startSTATicketActivityForResult(@NonNull Activity activity, int requestCode) {
        return false;
    }

    @Override
    public boolean syncState(@NonNull Context context) {
        return false;
    }

    /**
     * Always throws, like enroll; the callback is never invoked.
     */
    @Override
    public void unenroll(@NonNull Context context, @Nullable Handler mainThreadHandler, @NonNull MamSdkCallback callback) {
        throw new MamSdkException("MAM Unenrollment not supported, must unenroll through Intune?");
    }
}
