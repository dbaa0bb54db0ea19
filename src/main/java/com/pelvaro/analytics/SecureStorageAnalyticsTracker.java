/*
 * Hands analytics data to a content provider: each event or user property becomes one JSON row
 * inserted under a path that marks its kind. The constructor picks the authority; writeToProvider
 * builds the URI, acquires a client, inserts and closes it.
 */
package com.pelvaro.analytics;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.sdk.logging.api.Logger;

public class SecureStorageAnalyticsTracker extends AnalyticsBase {
    private static final Logger secureStorageLogger = Logger.getLogger("SecureStorageAnalytics");
    private final Context context;
    /**
     * Replaced in the constructor only when this package declares the test authority.
     */
    private String providerAuthority = "com.pelvaro.sdk.shared.SecureStorageProvider";

    // Switches to the test provider authority when this package declares that provider.
    public SecureStorageAnalyticsTracker(Context context) {
        this.context = context;

        try {
            PackageInfo pInfo = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context),
                    citrix.android.content.Context.getPackageName(context), android.content.pm.PackageManager.GET_PROVIDERS);

            if (pInfo != null && pInfo.providers != null) {
                for (ProviderInfo pi : pInfo.providers) {
                    if ("test.com.citrix.sdk.shared.SecureStorageProvider".equals(pi.authority)) {
                        providerAuthority = "test.com.citrix.sdk.shared.SecureStorageProvider";
                        break;
                    }
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {}
    }

    private void writeToProvider(String type, String category, String action, String value, Bundle params) {
        final ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        final Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).
                authority(providerAuthority).
                appendPath(type).
                build();

        ContentProviderClient contentProviderClient = resolver.acquireContentProviderClient(uri);

        if (contentProviderClient != null) {
            String jsonStr = buildJson(category, action, value, params);

            // Null means buildJson failed, so nothing is inserted, yet the client is still closed
            // below.
            if (jsonStr != null) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("json", jsonStr);

                try {
                    contentProviderClient.insert(uri, contentValues);
                } catch (RemoteException e) {
                    // Logged and swallowed so the caller never sees the failure and the close
                    // below still runs.
                    secureStorageLogger.warning("RemoteException thrown sending Analytic data via SecureStorage", e);
                }
            }
            contentProviderClient.close();
        }
    }

    @Override
    public void logEventImpl(@Nullable String category, @NonNull String eventName, @Nullable Bundle params) {
        writeToProvider("ae", category, eventName, null, mergeParams(params));
    }

    @Override
    public void setUserPropertyImpl(@NonNull String name, @NonNull String val) {
        // Path ap with no shared defaults: Theme = dark stores {"name":"Theme","value":"dark"}.
        writeToProvider("ap", null, name, val, null);
    }
}
