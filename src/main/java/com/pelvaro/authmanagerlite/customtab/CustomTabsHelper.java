/*
 * Picks a browser package for custom tabs by checking each browser that handles a plain http VIEW
 * intent for a custom tabs service. The default browser wins if it qualifies; otherwise the first
 * qualifying browser in query order is used. The result is null when no browser qualifies.
 */
package com.pelvaro.authmanagerlite.customtab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Finds the browser package that serves custom tabs: the default browser when it supports them,
 * else the first browser that does; null when none does (the sign-in then uses the web view).
 */
public final class CustomTabsHelper {
    /**
     * A browser counts only if resolveService finds a service for this action in its package.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    public final String findCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // If no default handler is set, the returned package may not be a browser, so it never
        // matches below.
        ResolveInfo defaultHandler = pm.resolveActivity(browse, 0);
        String defaultPackage = defaultHandler != null && defaultHandler.activityInfo != null
                ? defaultHandler.activityInfo.packageName : null;
        String first = null;
        List<ResolveInfo> handlers = pm.queryIntentActivities(browse, 0);
        for (ResolveInfo info : handlers) {
            Intent service = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(info.activityInfo.packageName);
            if (pm.resolveService(service, 0) != null) {
                // Returns at once, even when a non-default browser qualified earlier.
                if (info.activityInfo.packageName.equals(defaultPackage)) {
                    return defaultPackage;
                }
                // Keeps only the earliest qualifying package as the fallback.
                if (first == null) {
                    first = info.activityInfo.packageName;
                }
            }
        }
        return first;
    }

    public final String getPackageNameToUse(Context context) {
        return findCustomTabsPackage(context);
    }
}
