package com.pelvaro.mdx.lib;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pelvaro.mdx.common.MDXDiscovery;

/** Calls into the managing agent's content provider. */
public final class MDXProviderClient {

    private MDXProviderClient() {
    }

    private static Uri agentUri() {
        return Uri.parse("content://" + MDXDiscovery.getUriAuthority());
    }

    /**
     * Registers this app with the agent under the given profile; the agent's reply carries the
     * app's policies ("Policies") once it is managed. Null when the agent is not there.
     */
    public static Bundle registerWithProfile(Context context, String profileHash, String appVersion) {
        Bundle extras = new Bundle();
        extras.putString("PackageName", context.getPackageName());
        extras.putString("ProfileHash", profileHash);
        extras.putString("AppVersion", appVersion);
        try {
            return context.getContentResolver().call(agentUri(), "registerWithProfile", null, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
    }
}
