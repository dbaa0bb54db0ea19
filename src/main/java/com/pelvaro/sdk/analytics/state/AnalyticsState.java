/*
 * Holds a process-wide enabled flag, which GoogleAnalyticsImpl sets on construction and clears on
 * shutdown, plus static helpers. The helpers read the app label, package name, version name and
 * connectivity through wrapper calls that take a Context. Lookups that fail return null.
 */
package com.pelvaro.sdk.analytics.state;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.pelvaro.sdk.logging.api.Logger;

public class AnalyticsState {

    private static final Logger logger = Logger.getLogger("AnalyticsState");

    /**
     * Starts false; reads and writes go through the class-synchronized setEnabled and isEnabled.
     */
    private static boolean enabled = Boolean.FALSE;

    public static String getAppLabel(Context context) {
        String appLabel = null;
        String pname = getPackageName(context);
        PackageManager packageManager = citrix.android.content.Context.getPackageManager(context);
        try {
            appLabel = citrix.android.content.pm.PackageManager.getApplicationLabel(packageManager,
                    citrix.android.content.pm.PackageManager.getApplicationInfo(
                            citrix.android.content.Context.getPackageManager(context), pname,
                            PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The label then stays null, and null is returned.
            logger.error("Failed to retrieve package info for " + pname);
        }
        return appLabel;
    }

    public synchronized static void setEnabled(boolean state) {
        enabled = state;
    }

    public synchronized static boolean isEnabled() {
        return enabled;
    }

    public static String getPackageName(Context context) {
        return citrix.android.content.Context.getPackageName(context);
    }

    public static String getVersionName(Context context) {
        String version = null;
        String packageName = getPackageName(context);
        PackageManager packageManager = citrix.android.content.Context.getPackageManager(context);
        try {
            // Flags 0 request no extra package details, only the basic info needed for
            // versionName.
            version = citrix.android.content.pm.PackageManager.getPackageInfo(packageManager, packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // version stays null, so null is returned.
            logger.error("Failed to retrieve package info for " + packageName);
        }
        return version;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) citrix.android.content.Context.getSystemService(context,
                        Context.CONNECTIVITY_SERVICE);

        // True only when the service exists and reports an active network; whether that network
        // has internet access is not checked.
        return cm != null && cm.getActiveNetwork() != null;
    }

}
