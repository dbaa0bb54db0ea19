/*
 * Implements the provider contract around a configuration built from a Bundle. Only the
 * configuration, SDK type and lock state return real values. The bundle and list builders return
 * null, and initialisation and callback registration do nothing. Because isAppLocked returns
 * false, the validator's app-locked check never fails for this provider.
 */
package com.pelvaro.mvpn.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkEvent;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;

import java.util.List;

public class WorkspaceSdkProvider implements TunnelSdkProvider {

    private BundleTunnelConfiguration config;

    /**
     * Throws IllegalArgumentException when the bundle lacks the gateway address or cookie, so a
     * provider never exists without a configuration.
     */
    public WorkspaceSdkProvider(Bundle configBundle) {
        this.config = new BundleTunnelConfiguration(configBundle);
    }

    @Override
    public Bundle createSessionBundle(Context context, String cookie, boolean isMamEnabled, boolean isEPAEnabled) {
        return null;
    }

    @Override
    public Bundle createBundle(Context context, boolean isMamEnabled) {
        return null;
    }

    @Override
    public Bundle createAccountBundle(Context context, boolean isMamEnabled, String account) {
        return null;
    }

    @Override
    public TunnelConfiguration getTunnelConfiguration() {
        // Returns the same instance on every call, created once in the constructor.
        return this.config;
    }

    @Override
    public List<String> getIntranetAppList(Context context) {
        // Callers get null here, not an empty list.
        return null;
    }

    @Override
    public List<String> getFqdnList(Context context) {
        return null;
    }

    @Override
    public void initialize(Context context, Handler handler) {

    }

    @Override
    public void initializeWithCallback(Context context, Handler handler, MamSdkCallback callback) {

    }

    @Override
    public void registerEventCallback(MamSdkEvent.EventCallback eventCallback) {

    }

    @Override
    public void unregisterEventCallback(MamSdkEvent.EventCallback eventCallback) {

    }

    @Override
    public SdkType getSdkType() {
        return SdkType.WORKSPACESDK;
    }

    @Override
    public boolean isAppLocked() {
        return false;
    }
}
