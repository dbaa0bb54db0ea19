package com.pelvaro.mvpn.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.appcore.api.MamSdkArgs;
import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkEvent;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;

import java.util.List;

/**
 * Provider backed by the MAM SDK: certificates, the gateway FQDN list, the tunnel configuration,
 * events and the lock state come from MamSdk. Session bundles and the intranet app list are not
 * offered by it.
 */
public class MamSdkProvider implements TunnelSdkProvider {

    private final MamSdk mamSdk;

    public MamSdkProvider(Context context, MamSdkArgs mamSdkArgs) {
        this.mamSdk = MamSdk.getInstance(context, mamSdkArgs);
    }

    @Override
    public Bundle createSessionBundle(Context context, String cookie, boolean isMamEnabled, boolean isEPAEnabled) {
        return null;
    }

    /** The current client certificate. */
    @Override
    public Bundle createBundle(Context context, boolean isMamEnabled) {
        return mamSdk.getCert(context, isMamEnabled);
    }

    /** Revokes the certificate with the given id and answers with the new one. */
    @Override
    public Bundle createAccountBundle(Context context, boolean isMamEnabled, String account) {
        return mamSdk.revokeCert(context, isMamEnabled, account);
    }

    @Override
    public TunnelConfiguration getTunnelConfiguration() {
        return mamSdk.getTunnelConfiguration();
    }

    @Override
    public List<String> getIntranetAppList(Context context) {
        return null;
    }

    @Override
    public List<String> getFqdnList(Context context) {
        return mamSdk.getAGFQDNList(context);
    }

    @Override
    public void initialize(Context context, Handler handler) {
        mamSdk.login(context, handler);
    }

    @Override
    public void initializeWithCallback(Context context, Handler handler, @NonNull MamSdkCallback callback) {
        mamSdk.enroll(context, handler, callback);
    }

    @Override
    public void registerEventCallback(MamSdkEvent.EventCallback eventCallback) {
        mamSdk.registerEventCallback(eventCallback);
    }

    @Override
    public void unregisterEventCallback(MamSdkEvent.EventCallback eventCallback) {
        mamSdk.unregisterEventCallback(eventCallback);
    }

    @Override
    public SdkType getSdkType() {
        return SdkType.MAMSDK;
    }

    @Override
    public boolean isAppLocked() {
        return mamSdk.isAppLocked();
    }
}
