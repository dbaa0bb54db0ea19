/*
 * Caches the host app's package name, version name and version code, read once in init through the
 * citrix.android wrappers for Context and PackageManager. Before init runs, the getters return
 * "1.0" and 0. init is synchronized, so concurrent first calls perform a single lookup.
 */
package com.pelvaro.sdk.mamservices;

import android.content.Context;

import citrix.android.content.pm.PackageManager;

import lombok.NonNull;

public class AppVersion {
    private static String packageName;
    private static int versionCode;
    private static String versionName;
    private static boolean initialized;

    static {
        versionName = "1.0";
        AppVersion.initialized = false;
    }

    public static String getVersionName() {
        return AppVersion.versionName;
    }

    public static synchronized void init(@NonNull final Context context) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        // Once initialized is set, every later call skips the lookup, even after a fallback, so a
        // failed first read is never retried.
        if (!AppVersion.initialized) {
            packageName = citrix.android.content.Context.getPackageName(context);
            try {
                versionName = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context), packageName, 0).versionName;
                versionCode = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context), packageName, 0).versionCode;
            }
            catch (android.content.pm.PackageManager.NameNotFoundException ex) {
                // A missing package stores one fixed fallback pair; a NullPointerException from
                // the lookup stores a different one.
                AppVersion.versionName = "21.3.5";
                AppVersion.versionCode = 1;
            }
            catch (NullPointerException ex2) {
                AppVersion.versionName = "0.1";
                AppVersion.versionCode = 1;
            }
            AppVersion.initialized = true;
        }
    }

    public static int getVersionCode() {
        return AppVersion.versionCode;
    }
}
