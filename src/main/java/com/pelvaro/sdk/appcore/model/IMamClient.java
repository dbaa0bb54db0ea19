/*
 * Declares the contract for a MAM client: reporting its properties, type and published status,
 * reading, storing and refreshing tunnel configuration and certificates, enrolling and unenrolling
 * against a server URL, and refreshing policies, tickets, resources and device state. Most
 * long-running operations take a MamSdkCallback for their outcome; the rest return a Bundle, a
 * list, a boolean or results directly.
 */
package com.pelvaro.sdk.appcore.model;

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
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;

import java.util.List;
import java.util.Map;

public interface IMamClient {
    Map<String, String> getClientProperties();

    boolean isPublishedApp();

    MamState.MAMClientType getClientType();

    EnrollmentConfig getEnrollmentConfig(@NonNull Context context);

    TunnelConfiguration getTunnelConfiguration(@NonNull Context context);

    <T extends TunnelConfiguration> T loadTunnelConfiguration(@NonNull Context context);

    <T extends TunnelConfiguration> void saveTunnelConfiguration(@NonNull Context context, @NonNull T tunnelConfig);

    boolean syncState(@NonNull Context context);

    void onEnrolled(MamState mamState);

    /**
     * Unlike the callback-based refresh methods, this reports failure by throwing the checked
     * MamSdkException, which callers must handle.
     */
    TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) throws MamSdkException;

    Bundle getCert(@NonNull Context context, boolean updateTunnelConfig);

    void enroll(@NonNull Context context, @Nullable Handler handler, @NonNull String mamServerUrl, @NonNull MamSdkCallback callback);

    void unenroll(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback callback);

    void refreshPolicies(@NonNull Context context, @NonNull MamSdkCallback callback);

    void refreshSTATicket(@NonNull Context context, @NonNull MamSdkCallback callback);

    void refreshResources(@NonNull Context context, @NonNull MamSdkCallback callback);

    void refreshDeviceState(@NonNull Context context, @NonNull MamSdkCallback callback);

    /**
     * The requestCode is the caller's own value passed with the activity request.
     */
    boolean startSTATicketActivityForResult(@NonNull Activity activity, int requestCode);

    List<String> getAGFQDNList(@NonNull Context context);

    Bundle getTranslatedUrl(@NonNull Context context, @NonNull String url, boolean addQueries, boolean isOD);

    Bundle revokeCert(@NonNull Context context, boolean resetPassword, String certLabel);

    /**
     * Returns results directly, and the callback may be null when the caller only needs that
     * return value.
     */
    MamSdkResults authenticateToGateway(@NonNull Context context, @Nullable MamSdkCallback callback);

    /**
     * Results go to the caller as Message objects sent through the given Messenger rather than via
     * a MamSdkCallback.
     */
    void login(@NonNull Context context, @NonNull Messenger messenger);
}
