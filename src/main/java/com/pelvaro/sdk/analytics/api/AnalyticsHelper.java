package com.pelvaro.sdk.analytics.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.appcore.model.TunnelState;
import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.auth.api.AuthSDK;
import com.pelvaro.sdk.core.api.CoreSdk;
import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

/**
 * Public entry point that adds the MAM agent, app state and tunnel state to events before they are
 * logged.
 */
public class AnalyticsHelper {

    public static final String CATEGORY_MAM = "MAM";
    public static final String EVENT_LAUNCH = "MamLaunch";
    public static final String EVENT_FTU = "MamFtu";
    public static final String EVENT_STATE_CHANGE = "MamStateChange";
    public static final String EVENT_REFRESH = "MamRefresh";

    /**
     * Writes into the caller's bundle when one is given, so that bundle comes back with the MAM
     * keys added to it.
     */
    private static Bundle addMamParams(@Nullable Bundle params) {
        if (params == null) {
            params = new Bundle();
        }

        params.putString("MAMAgent", MamSdk.getAgent());
        Context appContext = MamSdk.getAppContext();
        // App state and tunnel state are added only when an app context exists; the agent is
        // always added.
        if (appContext != null) {
            putAppState(appContext, params);
            putTunnelState(appContext, params);
        }
        return params;
    }

    /**
     * Constructs and adds sdk.version params. These params will be associated with every analytics message
     */
    private static void addSdkVersionParams() {
        Bundle sdkVersionsProperties = new Bundle();
        sdkVersionsProperties.putString("SDK_AppCore_Version", MamSdk.getVersionInfo());
        sdkVersionsProperties.putString("SDK_Auth_Version", AuthSDK.getVersionInfo());
        sdkVersionsProperties.putString("SDK_MAMServices_Version", MAMServices.getVersionInfo());
        sdkVersionsProperties.putString("SDK_Core_Version", CoreSdk.getVersionInfo());
        AnalyticsAPI.setCommonParams(sdkVersionsProperties);
    }

    /**
     * A missing stored AppState leaves the key out, while a stored state without an application
     * state writes null.
     */
    private static void putAppState(Context context, Bundle params) {
        AppState appState =
                SecureStorageAPI.getInstance().getJsonObject(context, AppState.CREATOR,
                        "AppState", 2);
        if (appState != null) {

            params.putString("AppState",
                    appState.getApplicationState() != null ? appState.getApplicationState().name()
                            : null);
        }
    }

    /**
     * Priority order: a listening socket means Established, then an expired cookie, then the
     * failure reason, otherwise NotTunneled.
     */
    private static void putTunnelState(Context context, Bundle params) {
        TunnelState tunnelState = SecureStorageAPI.getInstance()
                .getJsonObject(context, TunnelState.CREATOR, "TunnelState", 1);
        if (tunnelState != null) {
            String tunnelStateStr = tunnelState.isMitmSocketListening() ?
                    "Established" :
                    tunnelState.isNsgCookieExpired() ? "Expired" :
                            tunnelState.getTunnelFailureReason() != null ?
                                    tunnelState.getTunnelFailureReason() :
                                    "NotTunneled";
            params.putString("TunnelState", tunnelStateStr);
        }
    }

    /**
     * Log analytics event with category, id, and data
     *
     * @param category event category (screen, action, etc.)
     * @param id       event name
     * @param data     event data
     */
    public static void logEvent(@Nullable String category, @NonNull String id,
            @Nullable Bundle data) {
        // Every event logged through this helper carries the MAM params.
        AnalyticsAPI.logEvent(category, id, addMamParams(data));
    }

    /**
     * Set unique client ID to correlate hits
     *
     * @param clientId guid for example 42301684-2fd3-46c4-99ba-bef1cb5d85cd
     */
    public static void setClientId(String clientId) {
        AnalyticsAPI.setClientId(clientId);
    }

    /**
     * Set commnon parameters, these params will be associated with every analytics message
     *
     * @param params common params
     */
    public static void setCommonParams(@NonNull Bundle params) {
        AnalyticsAPI.setCommonParams(params);
    }

    /**
     * Set instance of analytics provider implementation
     *
     * @param context Application context
     */
    public static void setInstance(Context context, AnalyticsProvider provider) {
        // The provider must be initialized before the SDK version params are registered as common
        // params.
        AnalyticsAPI.setInstance(context, provider);
        addSdkVersionParams();
    }

    /**
     * Set a variable to attribute analytic event to a category of users
     *
     * @param id    variable ID
     * @param value variable value
     */
    public static void setUserProperty(@NonNull String id, @Nullable String value) {
        AnalyticsAPI.setUserProperty(id, value);
    }
}
