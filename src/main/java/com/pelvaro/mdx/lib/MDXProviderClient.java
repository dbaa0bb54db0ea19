package com.pelvaro.mdx.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

    /** The agent's logon screen (AuthenticateToStore) in the agent's package. */
    private static final String AUTHENTICATE_ACTIVITY = "com.pelvaro.work.MAM.AuthenticateToStore";

    /** The intent that has the agent sign the user on (online); the extras say what to fetch. */
    public static Intent createAuthenticateIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MDXDiscovery.getProvider(), AUTHENTICATE_ACTIVITY));
        return intent;
    }

    /** The same logon screen, for a logon that the agent checks offline. */
    public static Intent createOfflineAuthenticateIntent() {
        Intent intent = createAuthenticateIntent();
        intent.putExtra("Offline", true);
        return intent;
    }

    /** The store page of the agent, to install or update it. */
    public static Intent createIntentToWorxHomeInStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MDXDiscovery.getProvider()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Bundle call(Context context, String method) {
        Bundle extras = new Bundle();
        extras.putString("PackageName", context.getPackageName());
        try {
            return context.getContentResolver().call(agentUri(), method, null, extras);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The DNS server the agent's full VPN hands out (an IPv4 address as an int), 0 when none. */
    public static int getVpnDnsServer(Context context) {
        Bundle reply = call(context, "getVpnDnsServer");
        return reply != null ? reply.getInt("VpnDnsServer", 0) : 0;
    }

    /** The background services (STA) ticket from the agent, null when there is none. */
    public static String getStaTicket(Context context) {
        Bundle reply = call(context, "getStaTicket");
        return reply != null ? reply.getString("StaTicket") : null;
    }
}
