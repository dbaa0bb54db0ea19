package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelvaro.mdx.plugins.Logging;

/**
 * Writes diagnostic entries (logon reasons and results, and a summary of the app and device before
 * the logs are zipped for the diagnostics provider) into the app's log, so they travel with it.
 */
final class DiagnosticsWriter {

    private static final String TAG = "MDX-Diagnostics";

    private DiagnosticsWriter() {
    }

    static void write(Context context, String entry) {
        Logging.getPlugin().Info(TAG, entry);
    }

    static void writeDiagnostics(Context context) {
        String version = "unknown";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.getLongVersionCode() + ")";
        } catch (PackageManager.NameNotFoundException e) {
            Logging.getPlugin().Warning(TAG, "No package info for " + context.getPackageName());
        }
        write(context, "Package " + context.getPackageName() + " " + version
                + ", device " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
    }
}
