package com.pelvaro.mdx.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;

/**
 * Finds the managing agent app through the content provider it publishes: its authority, its
 * package and its label.
 */
public final class MDXDiscovery {

    /** Authority of the agent's content provider. */
    public static final String AUTHORITY = "com.pelvaro.mdx.provider";
    /** The agent's package, until the installed provider names it. */
    private static String provider = "com.pelvaro.mdx.agent";
    private static String providerLabel = "Secure Hub";

    private MDXDiscovery() {
    }

    public static String getUriAuthority() {
        return AUTHORITY;
    }

    public static String getProvider() {
        return provider;
    }

    public static String getProviderLabel() {
        return providerLabel;
    }

    /**
     * True when the agent's provider is installed; its package and label are then taken from it.
     */
    public static boolean confirmOrMigrateProvider(Context context) {
        if (context == null) {
            return false;
        }
        ProviderInfo info = context.getPackageManager().resolveContentProvider(AUTHORITY, 0);
        if (info == null) {
            return false;
        }
        provider = info.packageName;
        if (info.applicationInfo != null) {
            providerLabel = String.valueOf(context.getPackageManager().getApplicationLabel(info.applicationInfo));
        }
        return true;
    }

    /** The intent that opens the agent so the user can sign on online. */
    public static Intent getOnlineIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(provider);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
