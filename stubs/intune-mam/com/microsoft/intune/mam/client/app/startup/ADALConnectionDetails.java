/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.app.startup;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The sign-in settings (authority, client id, redirect uri) the SDK would use. */
public class ADALConnectionDetails {
    private final String clientId;
    private final String nonBrokerRedirectUri;

    public ADALConnectionDetails(String authority, String clientId, String nonBrokerRedirectUri, boolean skipBroker) {
        this.clientId = clientId;
        this.nonBrokerRedirectUri = nonBrokerRedirectUri;
    }

    public String getClientId() { return clientId; }
    public String getNonBrokerRedirectUri() { return nonBrokerRedirectUri; }

    /** Reads the details from the app's manifest meta-data (com.microsoft.intune.mam.aad.*); missing values stay null. */
    public static ADALConnectionDetails getAppManifestConnectionDetails(String packageName, PackageManager packageManager) {
        Bundle meta = null;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            meta = null;
        }
        if (meta == null) meta = new Bundle();
        return new ADALConnectionDetails(meta.getString("com.microsoft.intune.mam.aad.Authority"),
                meta.getString("com.microsoft.intune.mam.aad.ClientID"),
                meta.getString("com.microsoft.intune.mam.aad.NonBrokerRedirectURI"),
                meta.getBoolean("com.microsoft.intune.mam.aad.SkipBroker", false));
    }
}
