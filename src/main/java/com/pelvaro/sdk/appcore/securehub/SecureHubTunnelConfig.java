package com.pelvaro.sdk.appcore.securehub;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pelvaro.sdk.appcore.model.PolicyHelper;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.util.List;

import org.json.JSONException;

/**
 * Tunnel configuration captured from Secure Hub: the gateway it knows and the policies it handed
 * over, kept in secure storage under the tunnel configuration key.
 */
public class SecureHubTunnelConfig extends TunnelConfiguration {
    private SecureHubTunnelConfig() {}

    private SecureHubTunnelConfig(@NonNull String json) throws JSONException {
        super(json);
    }

    public static final ExtJsonObject.IObjectCreator<SecureHubTunnelConfig> creator = bytes -> new SecureHubTunnelConfig(new String(bytes));

    /** The stored configuration, or an empty (not yet valid) one when none is stored. */
    public static SecureHubTunnelConfig fromContext(@NonNull Context context) {
        SecureHubTunnelConfig config = SecureStorageAPI.getInstance().getJsonObject(context, creator, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, 0);
        return config != null ? config : new SecureHubTunnelConfig();
    }

    /** Valid once a gateway is known. */
    public boolean isValid() {
        return getAgHost() != null && getAgHost().length() > 0;
    }

    @Override
    public boolean isSecureHubTunnelConfig() {
        return true;
    }

    @Override
    public TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) {
        Policies policies = ConfigAPI.getInstance().getPolicies(context);
        if (policies != null) {
            setXmsBackgroundServices(PolicyHelper.getBackgroundServicesList(policies));
            setManagementMode(PolicyHelper.getManagementMode(policies));
            setMvpnNetworkAccess(PolicyHelper.getMvpnNetworkAccess(policies));
            setXmsReverseExcludedDomainList(PolicyHelper.getMvpnExcludeDomains(policies));
        }
        List<String> agFqdns = SecureHubProvider.getAgFqdns(context);
        if (agFqdns != null && !agFqdns.isEmpty()) {
            setAgHost(agFqdns.get(0));
            setAgAddress("https://" + agFqdns.get(0));
        }
        SecureStorageAPI.getInstance().putJsonObject(context, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, this, 0);
        return this;
    }

    @Override
    public void resetConfig() {
        // Secure Hub holds the configuration; refreshTunnelConfiguration fetches it again.
    }
}
