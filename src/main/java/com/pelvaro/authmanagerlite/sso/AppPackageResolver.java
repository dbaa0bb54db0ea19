/*
 * Resolves the app's package name through static Context helpers, giving null when the context or
 * its application context is null; database names pass through unchanged.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.Context;

public final class AppPackageResolver {

    public final String getPackageName(Context context) {
        if(context != null) {
            Context appContext = citrix.android.content.Context.getApplicationContext(context);
            if(appContext != null) {
                return citrix.android.content.Context.getPackageName(appContext);
            }
        }
        return null;
    }

    public final String getDatabaseName(String databaseName) {
        return databaseName;
    }
}
