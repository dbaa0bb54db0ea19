/*
 * Talks to an external management app through its content provider and its logon activity. Most
 * calls first run initConfig to fix the package, provider, activity and authority, then acquire a
 * ContentProviderClient for that authority and query a URI whose path names the operation. They
 * turn the first row's bytes back into a Bundle through a Parcel read with the MAMAppInfo class
 * loader. The settings live in static fields filled once: a test provider is used when this app
 * declares one, the defaults otherwise. Provider failures are logged and give null, except in
 * getAppInfo.
 */
package com.pelvaro.sdk.appcore.securehub;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.logging.api.Logger;

import java.util.ArrayList;

/**
 *   This class is to get MDXProvider to call SecureHub.
 */
class SecureHubProvider {
    private static Logger LOG = Logger.getLogger("SecureHubImpl");
    /**
     * All five fields stay null until initConfig runs; a null providerClassName is what marks the
     * settings as not yet loaded.
     */
    private static String providerClassName = null;
    private static String activityClassName = null;
    private static String authority = null;
    private static String packageName = null;
    private static String authorityList = null;

    /**
     * API methods for communicating with Secure Hub MDX Provider.
     */

    public static Bundle getTranslatedUrl (Context context, String url, boolean SBCapable, boolean convertHTTP) {
        Bundle rc = null;
        // Must run before authority is read, because authority stays null until initConfig has
        // filled it.
        initConfig(context);
        // Null when nothing is registered for the authority, which leads to the warning branch
        // instead of a query.
        final ContentProviderClient provider = citrix.android.content.Context.getContentResolver(context).acquireContentProviderClient(authority);
        // Get url from Secure Hub MDX Provider path "getTransLatedUrl"
        if (provider != null){
            try {
                Uri.Builder uriB = new Uri.Builder();
                uriB.scheme("citrix").path("getTransLatedUrl").authority(authority);
                uriB.appendQueryParameter("urltorewrite", url);
                uriB.appendQueryParameter("SBCapable", Boolean.toString(SBCapable));
                uriB.appendQueryParameter("prefixAG", Boolean.toString(convertHTTP));
                uriB.appendQueryParameter("certPinningVersion", "2");
                // No projection, selection or sort order is passed; every input travels in the
                // query parameters built above.
                Cursor c = provider.query(uriB.build(),null,null,null,null);

                if ( c!= null) {
                    if(c.moveToFirst()) {
                        // Only the first row is read; its translatedtoken column holds Base64 text
                        // of a marshalled Parcel.
                        final String token = c.getString(c.getColumnIndex("translatedtoken"));
                        byte[] bytes;
                        try {
                            bytes = Base64.decode(token, Base64.NO_WRAP);
                        } catch (IllegalArgumentException e) {
                            // The cursor is closed before rethrowing because the outer catch only
                            // logs and skips the c.close() below; the method then returns null.
                            c.close();
                            throw e;
                        }
                        Parcel p = Parcel.obtain();
                        p.unmarshall(bytes, 0, bytes.length);
                        // unmarshall leaves the read position after the data, so it is rewound to
                        // 0 before readBundle; otherwise the read would start past the end.
                        p.setDataPosition(0);
                        rc = p.readBundle(MAMAppInfo.class.getClassLoader());
                        p.recycle();
                    } else {
                        LOG.error("Failed to read any results from call to " + "getTransLatedUrl");
                    }

                    c.close();
                } else {
                    LOG.error("Failed to get any results from call to " + "getTransLatedUrl");
                }
            } catch (IllegalArgumentException ie) {
                LOG.error("Got illegal argument exception from MDXProvider path = " + "getTransLatedUrl");
            } catch (RemoteException re) {
                LOG.error("Got remote exception from MDXProvider path = " + "getTransLatedUrl");
            } finally {
                // Runs on every path, including the rethrown decode failure, so the client is
                // always released once acquired.
                provider.close();
            }
        } else {
            LOG.warning("Failed to find MDX provider = " + providerClassName);
        }
        // Null when the provider is missing, the query gave no cursor or no row, or decoding
        // failed.
        return rc;
    }

    public static Bundle getCertificate(Context context, boolean postAM) {
        Bundle rc = null;
        initConfig(context);
        // postAM chooses the operation: true asks for getAGCert, false for getAppCert; the same
        // path string also labels the log messages.
        String path = postAM ? "getAGCert" : "getAppCert";
        final ContentProviderClient provider = citrix.android.content.Context.getContentResolver(context).acquireContentProviderClient(authority);
        // Get certificate from Secure Hub MDX Provider path postAM?"getAGCert":"getAppCert"
        if (provider != null){
            try {
                Uri.Builder uriB = new Uri.Builder();
                uriB.scheme("citrix").path(path).authority(authority);
                Cursor c = provider.query(uriB.build(),null,null,null,null);

                if ( c!= null) {
                    if(c.moveToFirst()) {
                        // Unlike the URL call, the cert column is a raw blob, so the bytes go to
                        // the Parcel without a Base64 step.
                        final byte[] token = c.getBlob(c.getColumnIndex("cert"));
                        Parcel p = Parcel.obtain();
                        p.unmarshall(token, 0, token.length);
                        p.setDataPosition(0);

                        rc = p.readBundle(MAMAppInfo.class.getClassLoader());
                        p.recycle();
                    } else {
                        LOG.warning("Failed to read any results from call to " + path);
                    }
                    c.close();
                } else {
                    LOG.error("Failed to get any results from call to " + path);
                }
            } catch (IllegalArgumentException ie) {
                LOG.error("Got illegal argument exception from MDXProvider path = " + path);
            } catch (RemoteException re) {
                LOG.error("Got remote exception from MDXProvider path = " + path);
            } finally {
                provider.close();
            }
        } else {
            LOG.warning("Failed to find MDX provider = " + providerClassName);
        }
        return rc;
    }

    public static Bundle getAppInfo(Context context, boolean policyTicketExpired, String waTicket) throws MamSdkException {
        LOG.enter("getAppInfo", policyTicketExpired, waTicket);
        Bundle rc = null;
        initConfig(context);
        final ContentProviderClient provider = citrix.android.content.Context.getContentResolver(context).acquireContentProviderClient(authority);
        // Get app information from Secure Hub MDX Provider path "appRefresh"
        if (provider != null){
            try {
                Uri.Builder uriB = new Uri.Builder();
                uriB.scheme("citrix").path("appRefresh").authority(authority);
                // The caller's own package name tells the provider which app's information to
                // refresh.
                uriB.appendQueryParameter("pkgName", citrix.android.content.Context.getPackageName(context));
                // pkgId is sent only when a ticket is given; a null waTicket leaves the parameter
                // out.
                if(waTicket != null){
                    uriB.appendQueryParameter("pkgId", waTicket);
                }
                // Sent as the literal text true or false.
                uriB.appendQueryParameter("policyRefresh", policyTicketExpired?"true":"false");
                uriB.appendQueryParameter("appType", "PREMIUM");
                Cursor c = provider.query(uriB.build(),null,null,null,null);

                if ( c!= null) {
                    if(c.moveToFirst()) {
                        // Same Base64-then-Parcel layout as getTranslatedUrl, but read from the
                        // AppInfoBundle column.
                        String tokenString = c.getString(c.getColumnIndex("AppInfoBundle"));
                        final byte[] token = Base64.decode(tokenString, Base64.DEFAULT);
                        final Parcel p = Parcel.obtain();
                        p.unmarshall(token, 0, token.length);
                        p.setDataPosition(0);
                        rc = p.readBundle(MAMAppInfo.class.getClassLoader());
                        p.recycle();
                    } else {
                        LOG.error("Failed to get any results from call to " + "getAppInfo");
                    }
                    c.close();
                } else {
                    LOG.error("Failed to read any results from call to " + "getAppInfo");
                }
            } catch (IllegalArgumentException ie) {
                LOG.error("Got illegal argument exception from MDXProvider path = " + "getAppInfo");
                // Only this method passes an IllegalArgumentException on to the caller, wrapped in
                // MamSdkException; finally still closes the provider, but LOG.exit is not reached
                // on this path.
                throw new MamSdkException(ie);
            } catch (RemoteException re) {
                // A RemoteException is only logged, so the caller receives null.
                LOG.error("Got remote exception from MDXProvider path = " + "getAppInfo");
            } finally {
                provider.close();
            }
        } else {
            LOG.error("Failed to acquire ContentProvider for MDXProvider");
        }
        LOG.exit("getAppInfo");
        return rc;
    }

    /**
     * Reads the Policies string from the bundle and lets Policies.parse fill a new object. A
     * missing key logs an error and gives null; a null bundle throws inside the try and is logged
     * by message, also giving null. If parse itself throws, the object created just before it is
     * still returned, not null.
     */
    public static Policies parsePolicies (Bundle data) throws MamSdkException{
        Policies policies = null;

        try {
            final String policyString = data.getString("Policies");
            if (policyString != null) {
                policies = new Policies();
                policies.parse(policyString);
            } else {
                LOG.error("Bundle did not contain XMS policies");
            }
        } catch (Exception exception) {
            LOG.error(exception.getMessage());
        }
        return policies;
    }

    public static void launchLogon(Activity activity, Intent intent) {
        final Intent startIntent = citrix.android.content.Intent.createObject();
        // Must run before packageName and activityClassName are used to name the target component.
        initConfig(activity);
        citrix.android.content.Intent.setClassName(startIntent, packageName, activityClassName);
        // SINGLE_TOP delivers the intent to an instance already at the top of the task instead of
        // stacking a new one.
        citrix.android.content.Intent.setFlags(startIntent, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Bundle bundle = new Bundle();
        // Four request options are copied from the caller's intent, each false when the extra is
        // absent; every other extra below is a fixed value.
        final boolean refresh = citrix.android.content.Intent.getBooleanExtra(intent, "Refresh", false);
        final boolean policies = citrix.android.content.Intent.getBooleanExtra(intent, "GetPolicies", false);
        final boolean checkDevice = citrix.android.content.Intent.getBooleanExtra(intent, "DoDeviceCheck", false);
        final boolean staTicket = citrix.android.content.Intent.getBooleanExtra(intent, "GetSTATicket", false);
        bundle.putBoolean("Force", true);
        bundle.putBoolean("Refresh", refresh);
        bundle.putBoolean("GetPolicies", policies);
        bundle.putBoolean("GetDataSAMLToken", false);
        bundle.putBoolean("GetSTATicket", staTicket);
        bundle.putBoolean("DoDeviceCheck", checkDevice);
        bundle.putInt("RequestCode", 11);
        bundle.putBoolean("BlockDnsFromUnmanagedAppsInFullVpn", true);
        bundle.putBoolean("GetEncryptionKeys", false);
        bundle.putLong("wrapperversion", 1);
        bundle.putInt("LogonAttempts", 1);
        bundle.putString("LogonReason", "Logon Reason: { online = " + "NoReason" + " }");
        citrix.android.content.Intent.putExtras(startIntent, bundle);
        // The result comes back to the calling activity's onActivityResult under this request
        // code, which is separate from the RequestCode extra put in the bundle.
        citrix.android.app.Activity.startActivityForResult(activity, startIntent, 0xC111);
    }

    /**
     * Checks that the configured package declares the provider class and that its declared
     * authority equals authorityList exactly; a missing component or any other authority gives
     * false. With the default settings the declared authority must read
     * mdxmdm;com.pelvaro.work.MDXProvider.
     */
    public static boolean isProviderPresent(Context context) {
        initConfig(context);
        final PackageManager packageManager = citrix.android.content.Context.getPackageManager(context);
        final ComponentName providerName = new ComponentName(packageName, providerClassName);

        LOG.debug1("Checking for SH provider = " + providerName.flattenToString());

        boolean rc = false;
        try {
            final ProviderInfo info = citrix.android.content.pm.PackageManager.getProviderInfo(packageManager, providerName, 0);

            LOG.debug1("Found SH provider with authority = " + info.authority);

            // authorityList holds two semicolon-separated entries, so a provider declaring only
            // the single authority used for queries would not match.
            if (info.authority.equals(authorityList)) {
                rc = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            LOG.info("Failed to find " + packageName + ":" + providerClassName);
        }
        return rc;
    }

    // Get rewrite mode
    public static Bundle getRewriteModeBundle(Context context) {
        // Reuses URL translation with a fixed service path, SBCapable false and convertHTTP true;
        // the result is whatever Bundle that call returns, or null.
        return getTranslatedUrl(context, "/AGServices/rewriteMode", false, true);
    }

    public static Bundle revokeCertificate(Context context, boolean postAM, String certId) {
        Bundle rc = null;
        initConfig(context);
        // postAM chooses revokeAGCert or revokeAppCert; certId goes in the idOfAGCertToRevoke
        // parameter in both cases.
        String path = postAM ? "revokeAGCert" : "revokeAppCert";
        final ContentProviderClient provider = citrix.android.content.Context.getContentResolver(context).acquireContentProviderClient(authority);
        // Revoke certificate through Secure Hub MDX Provider path postAM?"revokeAGCert":"revokeAppCert"
        if (provider != null){
            try {
                Uri.Builder uriB = new Uri.Builder();
                uriB.scheme("citrix").path(path).authority(authority);
                uriB.appendQueryParameter("idOfAGCertToRevoke", certId);
                Cursor c = provider.query(uriB.build(),null,null,null,null);

                if ( c!= null) {
                    if(c.moveToFirst()) {
                        // The reply uses the same blob cert column as getCertificate, so the
                        // Parcel is filled straight from the bytes.
                        final byte[] token = c.getBlob(c.getColumnIndex("cert"));
                        Parcel p = Parcel.obtain();
                        p.unmarshall(token, 0, token.length);
                        p.setDataPosition(0);

                        rc = p.readBundle(MAMAppInfo.class.getClassLoader());
                        p.recycle();
                    } else {
                        LOG.error("Failed to read any results from call to " + path);
                    }
                    c.close();
                } else {
                    LOG.error("Failed to get any results from call to " + path);
                }
            } catch (IllegalArgumentException ie) {
                LOG.error("Got illegal argument exception from MDXProvider path = " + path);
            } catch (RemoteException re) {
                LOG.error("Got remote exception from MDXProvider path = " + path);
            } finally {
                provider.close();
            }
        } else {
            LOG.warning("Failed to find MDX provider = " + providerClassName);
        }
        return rc;
    }

    /**
     * Gives the AG_FQDN_LIST string list from the decoded Bundle, or null on the same failures as
     * the other provider calls.
     */
    public static ArrayList<String> getAgFqdns(Context context) {
        ArrayList<String> rc = null;
        initConfig(context);
        final ContentProviderClient provider = citrix.android.content.Context.getContentResolver(context).acquireContentProviderClient(authority);
        // Get AG FQDN list from Secure Hub MDX Provider path "getAGFQDN"
        if (provider != null){
            try {
                final String path = "getAGFQDN";
                Uri.Builder uriB = new Uri.Builder();
                uriB.scheme("citrix").path(path).authority(authority);
                Cursor c = provider.query(uriB.build(),null,null,null,null);

                if ( c!= null) {
                    if(c.moveToFirst()) {
                        final String tokenString = c.getString(c.getColumnIndex("AG_FQDN"));
                        final byte[] token;
                        try {
                            token = Base64.decode(tokenString, Base64.NO_WRAP);
                        } catch (IllegalArgumentException e) {
                            // Closed here for the same reason as in getTranslatedUrl: the outer
                            // catch logs and skips the normal c.close() below.
                            c.close();
                            throw e;
                        }
                        final Parcel p = Parcel.obtain();
                        p.unmarshall(token, 0, token.length);
                        p.setDataPosition(0);
                        // Only the AG_FQDN_LIST entry of the decoded Bundle is kept; any other
                        // keys are dropped.
                        rc = p.readBundle(MAMAppInfo.class.getClassLoader()).getStringArrayList("AG_FQDN_LIST");
                        p.recycle();
                    } else {
                        LOG.error("Failed to read any results from call to " + path);
                    }
                    c.close();
                } else {
                    LOG.error("Failed to get any results from call to " + path);
                }
            } catch (IllegalArgumentException ie) {
                LOG.error("Got illegal argument exception from MDXProvider path = " + "getAGFQDN");
            } catch (RemoteException re) {
                LOG.error("Got remote exception from MDXProvider path = " + "getAGFQDN");
            } finally {
                provider.close();
            }
        } else {
            LOG.warning("Failed to find MDX provider = " + providerClassName);
        }
        return rc;
    }
    /**
     * Helper methods for configuration
     */
    private static synchronized void initConfig(Context context) {
        if(providerClassName == null){
            final PackageManager pm = citrix.android.content.Context.getPackageManager(context);
            // The test settings are chosen only if this app itself declares the test provider
            // class; getProviderInfo throws NameNotFoundException otherwise, which selects the
            // defaults.
            final ComponentName name = new ComponentName(citrix.android.content.Context.getPackageName(context), "com.pelvaro.sdk.appcore.TestMDXProvider");
            try {
                citrix.android.content.pm.PackageManager.getProviderInfo(pm, name, PackageManager.GET_META_DATA);
                activityClassName = "com.pelvaro.sdk.appcore.SHTestActivity";
                packageName = citrix.android.content.Context.getPackageName(context);
                providerClassName = "com.pelvaro.sdk.appcore.TestMDXProvider";
                authority = "com.pelvaro.work.MDXProvider.test";
                // Joins an extra entry and the query authority with a semicolon, giving the exact
                // string isProviderPresent compares with.
                authorityList = "somethingelse;" + authority;
            } catch (PackageManager.NameNotFoundException e) {
                //use default
                activityClassName = "com.pelvaro.work.MAM.AuthenticateToStore";
                // The defaults point at a separate package, so its provider, activity and
                // authority are all addressed from outside this app.
                packageName = "com.zenprise";
                providerClassName = "com.pelvaro.work.MAM.MDXProvider";
                authority = "com.pelvaro.work.MDXProvider";
                authorityList = "mdxmdm;" + authority;
            }
        }
    }

}
