package com.pelvaro.mdx.lib;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pelvaro.mdx.common.MDXDiscovery;

/**
 * Client of the managing agent's MAM provider: each request is a call on the agent's content
 * provider; with no agent (or no answer) each returns its "nothing known" value.
 */
public final class MAMProviderClient {

    /** Whether the agent manages only the device (MDM) and not the apps, as it last reported. */
    private static volatile boolean mdmOnly = false;

    /** The agent's API version, as it last reported (0: not known). */
    public static volatile int apiVersion = 0;

    private MAMProviderClient() {
    }

    public static boolean isMDMOnly() {
        return mdmOnly;
    }

    private static Bundle call(Context context, String method, Bundle extras) {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().call(Uri.parse("content://" + MDXDiscovery.getUriAuthority()), method, null, extras);
        } catch (RuntimeException e) {
            // no agent provider, or it refused the call
            return null;
        }
    }

    private static Bundle withPackage(Context context) {
        Bundle extras = new Bundle();
        extras.putString("PackageName", context.getPackageName());
        return extras;
    }

    /** The agent's API version (0 when there is no agent); kept in apiVersion. */
    public static int getVersion(Context context) {
        Bundle reply = call(context, "getVersion", null);
        apiVersion = reply != null ? reply.getInt("Version", 0) : 0;
        return apiVersion;
    }

    /** True when the agent reports that it must be upgraded to serve this app. */
    public static boolean isWorxHomeUpgradeRequiredDueToVersionMismatch() {
        return agentUpgradeRequired;
    }

    private static volatile boolean agentUpgradeRequired = false;

    /**
     * The app's information from the agent (its policies under "Policies", "ClientProperties",
     * the management state); register asks the agent to register the app, online to refresh it
     * online. Null when there is no agent.
     */
    public static Bundle getAppInfo(Context context, boolean register, boolean online, String query) {
        Bundle extras = withPackage(context);
        extras.putBoolean("Register", register);
        extras.putBoolean("Online", online);
        extras.putString("Query", query);
        Bundle reply = call(context, "getAppInfo", extras);
        if (reply != null) {
            mdmOnly = reply.getBoolean("MDMOnly", false);
            agentUpgradeRequired = reply.getBoolean("UpgradeRequired", false);
        }
        return reply;
    }

    /** The last user interaction (elapsed realtime) the agent knows of any managed app; 0 when none. */
    public static long getLastUserInteraction(Context context) {
        Bundle reply = call(context, "getLastUserInteraction", withPackage(context));
        return reply != null ? reply.getLong("LastUserInteraction", 0L) : 0L;
    }

    /** Tells the agent of this app's last user interaction; false when it did not take it. */
    public static boolean setLastUserInteraction(Context context, long lastUserInteraction) {
        Bundle extras = withPackage(context);
        extras.putLong("LastUserInteraction", lastUserInteraction);
        Bundle reply = call(context, "setLastUserInteraction", extras);
        return reply != null && reply.getBoolean("Result", false);
    }

    /** The agent's device and app state check: a bundle for the plugins, or null with no agent. */
    public static Bundle deviceCheck(Context context, int version) {
        Bundle extras = withPackage(context);
        extras.putInt("Version", version);
        return call(context, "deviceCheck", extras);
    }

    /** The agent's session check: 0 when the online session is alive, -1 otherwise. */
    public static int getSessionCheck(Context context) {
        Bundle reply = call(context, "getSessionCheck", withPackage(context));
        return reply != null ? reply.getInt("Result", -1) : -1;
    }

    /** True when the agent serves the resource refresh request (it says so when asked). */
    public static boolean isResourceRefreshApiAvailable(Context context) {
        Bundle reply = call(context, "isResourceRefreshApiAvailable", null);
        return reply != null && reply.getBoolean("Result", false);
    }

    /** The agent's file-sharing connector settings for this app, null when there are none. */
    public static Bundle getShareFileConnector(Context context) {
        return call(context, "getShareFileConnector", withPackage(context));
    }

    /** The security group's key half, as the agent handed it to this process (null: not had). */
    public static volatile byte[] mHalfKey;

    /** The agent provider's table for a request: content://authority/request/apiVersion. */
    private static Uri requestUri(int request, int version) {
        return Uri.parse("content://" + MDXDiscovery.getUriAuthority() + "/" + request + "/" + version);
    }

    /** A query of the agent's provider, the request's values in selection; null with no agent. */
    public static android.database.Cursor query(Context context, int request, int version, Bundle selection) {
        try {
            return context.getContentResolver().query(requestUri(request, version), null,
                    selection != null ? selection : new Bundle(), null);
        } catch (RuntimeException e) {
            // no agent provider, or it refused the request
            return null;
        }
    }

    /** An update of the agent's provider; the rows it changed (0 with no agent). */
    public static int update(Context context, int request, int version, Bundle selection, android.content.ContentValues values) {
        try {
            return context.getContentResolver().update(requestUri(request, version), values,
                    selection != null ? selection : new Bundle());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A delete in the agent's provider; the rows it removed (0 with no agent). */
    public static int delete(Context context, int request, int version, Bundle selection, String where, String[] whereArgs) {
        Bundle extras = selection != null ? new Bundle(selection) : new Bundle();
        if (where != null) {
            extras.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, where);
            extras.putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, whereArgs);
        }
        try {
            return context.getContentResolver().delete(requestUri(request, version), extras);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The certificates the user accepted in the agent (USER_ACCEPTED_CERTS_KEY_STORE and its password); null with no agent. */
    public static Bundle getUserAcceptedKeystore(Context context) {
        return call(context, "getUserAcceptedKeystore", withPackage(context));
    }
}
