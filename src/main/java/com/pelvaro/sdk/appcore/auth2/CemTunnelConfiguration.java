/*
 * Supplies the tunnel settings used when the SDK runs in its own app mode, as one process-wide
 * instance. getInstance first tries to restore that instance from secure storage through creator.
 * On the first run it builds defaults instead, takes the FIPS flag from the enrollment config and
 * writes the result back, so later calls and later launches read the same stored object.
 * refreshTunnelConfiguration then overlays policy-derived values on that instance, and resetConfig
 * leaves it unchanged.
 */
package com.pelvaro.sdk.appcore.auth2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.model.PolicyHelper;
import com.pelvaro.sdk.appcore.model.SplitTunnelRules;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.io.IOException;

import org.json.JSONException;

public class CemTunnelConfiguration extends TunnelConfiguration  {
    private static final Logger logger = Logger.getLogger("CEMTunnelConfig");
    /**
     * Cached singleton, assigned only in getInstance and never cleared in this class, so the
     * stored copy is read at most once per process.
     */
    private static CemTunnelConfiguration instance = null;

    private CemTunnelConfiguration() {}

    @VisibleForTesting
    public CemTunnelConfiguration(@NonNull String json) throws JSONException {
      super(json);
    }

    /**
     * Synchronized so that two concurrent first calls cannot both miss the cache and each build
     * and store its own default.
     */
    public static synchronized CemTunnelConfiguration getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = SecureStorageAPI.getInstance().getJsonObject(context, creator, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, 0);
            if (instance == null) {
                // No stored configuration yet: create a default one and persist it
                instance = new CemTunnelConfiguration();

                EnrollmentConfig enrollmentConfig = EnrollmentConfig.load(context);

                instance.setNsSplitTunnelMode(SplitTunnelRules.SplitTunnelMode.REVERSE);
                instance.setDebugEnabled(true);
                instance.setTrustAllCerts(false);
                instance.setAgAddress(instance.getAgHost());
                // FIPS stays off unless an enrollment config exists and its flag is non-null, so a
                // null Boolean is never unboxed.
                boolean enableFips = false;
                if (enrollmentConfig != null && enrollmentConfig.getEnableFIPSMode() != null) {
                    enableFips = enrollmentConfig.getEnableFIPSMode();
                }
                instance.setFipsMode(enableFips);

                // Persisting at once means the next process restores these defaults rather than
                // rebuilding them, even if the enrollment config's FIPS flag changes later.
                SecureStorageAPI.getInstance().putJsonObject(context, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, instance, 0);
            }
        }
        return instance;
    }

    /**
     * Used by SecureStorageAPI.getJsonObject to turn the stored bytes back into an instance.
     */
    public static final ExtJsonObject.IObjectCreator<CemTunnelConfiguration> creator = bytes -> CemTunnelConfiguration.deserialize(bytes);

    private static CemTunnelConfiguration deserialize(byte[] buffer) throws JSONException, IOException {
        // new String(byte[]) decodes with the platform default charset.
        return new CemTunnelConfiguration(new String(buffer));
    }

    @Override
    public boolean isSDKAppMode() {
        return true;
    }

    @Override
    public TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) throws MamSdkException {
        logger.enter("refreshTunnelConfiguration");
        Policies policies = ConfigAPI.getInstance().getPolicies(context);
        if (policies != null) {
            setXmsBackgroundServices(PolicyHelper.getBackgroundServicesList(policies));
            setManagementMode(PolicyHelper.ManagementMode.SDKApp);
            setMvpnNetworkAccess(PolicyHelper.getMvpnNetworkAccess(policies));
            setXmsReverseExcludedDomainList(PolicyHelper.getMvpnExcludeDomains(policies));
        } else {
            logger.warning("Unable to get policies");
        }

        logger.exit("refreshTunnelConfiguration", toString());
        return this;
    }

    @Override
    public void resetConfig() {
        //cemTunnelConfiguration will load stored configuration from SecureStorage.
        //don't have anything to reset.
    }
}
