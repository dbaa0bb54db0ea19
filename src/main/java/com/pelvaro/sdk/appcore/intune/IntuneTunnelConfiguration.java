/*
 * Holds tunnel settings whose values come from app config data rather than fixed defaults.
 * Instances are created only by creator from stored JSON, since the constructor is private.
 * refreshTunnelConfiguration filters that data to the supported keys and saves the resulting
 * Policies through ConfigAPI. It then copies the gateway address, excluded domains, background
 * services, management mode and network access onto this object.
 */
package com.pelvaro.sdk.appcore.intune;

import android.content.Context;
import android.util.ArraySet;

import androidx.annotation.NonNull;

import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.model.PolicyHelper;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.config.api.ConfigAPI;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;

public class IntuneTunnelConfiguration extends TunnelConfiguration {
    private IntuneTunnelConfiguration(@NonNull String json) throws JSONException {
      super(json);
    }

    public static final ExtJsonObject.IObjectCreator<IntuneTunnelConfiguration> creator = bytes -> IntuneTunnelConfiguration.deserialize(bytes);

    private static IntuneTunnelConfiguration deserialize(byte[] json) throws JSONException, IOException {
        return new IntuneTunnelConfiguration(new String(json));
    }

    /*
     * Builds policies from the Intune app config data, stores them and applies them to this configuration.
     */
    @Override
    public TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) throws MamSdkException {
        Set<String> supportedKeys = new ArraySet<>();
        supportedKeys.add("MvpnGatewayAddress");
        supportedKeys.add("MvpnExcludeDomains");
        supportedKeys.add("MamSdkMvpnNetworkAccess");
        supportedKeys.add("MvpnNetworkAccess");
        supportedKeys.add("SDKModeControl");

        // XMS logger policies
        supportedKeys.add("DefaultLoggerLevel");
        supportedKeys.add("DefaultLoggerOutput");
        supportedKeys.add("MaxLogFileSize");
        supportedKeys.add("MaxLogFiles");
        supportedKeys.add("BlockLogs");

        supportedKeys.add("BackgroundServices");
        // Throws MamSdkException when appConfigData is null or holds no supported key, leaving
        // this object and the stored policies unchanged.
        Policies policies = IntunePolicyBuilder.buildPolicies(supportedKeys, appConfigData);
        if (policies != null) {
            // Policies are stored before the fields change, so the ConfigAPI copy and this object
            // agree once the method returns.
            ConfigAPI.getInstance().putPolicies(context, policies);
            this.agAddress = policies.getPolicyValue("MvpnGatewayAddress");
            this.xmsReverseExcludedDomainList = PolicyHelper.getMvpnExcludeDomains(policies);
            this.xmsBackgroundServices = PolicyHelper.getBackgroundServicesList(policies);
            // Management mode is read from the policies here, not set to a fixed value.
            this.managementMode = PolicyHelper.getManagementMode(policies);
            this.mvpnNetworkAccess = PolicyHelper.getMvpnNetworkAccess(policies);
        }
        return this;
    }

    @Override
    public void resetConfig() {
    }    
}
