/*
 * Contract for the SDK back end used by the tunnel code. It covers building session, plain and
 * account Bundles, exposing the tunnel configuration and the intranet and FQDN lists, and
 * initialising with or without a callback. It also covers registering event callbacks and
 * reporting the SDK type and lock state. TunnelStartValidator consults isAppLocked and treats a
 * null provider as unlocked.
 */
package com.pelvaro.mvpn.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkEvent;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;

import java.util.List;

public interface TunnelSdkProvider {
    Bundle createSessionBundle(Context context, String cookie, boolean isMamEnabled, boolean isEPAEnabled);

    Bundle createBundle(Context context, boolean isMamEnabled);

    Bundle createAccountBundle(Context context, boolean isMamEnabled, String account);

    TunnelConfiguration getTunnelConfiguration();

    List<String> getIntranetAppList(Context context);

    List<String> getFqdnList(Context context);

    void initialize(Context context, Handler handler);

    void initializeWithCallback(Context context, Handler handler, @NonNull MamSdkCallback callback);

    void registerEventCallback(MamSdkEvent.EventCallback eventCallback);

    void unregisterEventCallback(MamSdkEvent.EventCallback eventCallback);

    SdkType getSdkType();

    boolean isAppLocked();

}
