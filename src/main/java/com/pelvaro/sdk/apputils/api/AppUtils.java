package com.pelvaro.sdk.apputils.api;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class AppUtils {

    private static final Logger LOG = Logger.getLogger("AppUtils");

    private static boolean wrappedChecked = false;

    private static boolean wrapped = false;

    private static byte[] keyMaterial;

    public enum CwaStatus {
        NOT_FOUND,
        FOUND,
        THIS_APP
    }

    /**
     * Return whether CWA is installed and the signature matches
     *
     * @param context
     * @return status, including whether CWA was signature matched or is actually this app
     */
    private static CwaStatus getCwaStatus(final Context context) {
        CwaStatus retval = CwaStatus.NOT_FOUND;
        Uri uri = new Uri.Builder().scheme("content")
            .authority("com.pelvaro.sdk.shared.SecureStorageProvider")
            .path("pn").build();

        ContentProviderClient client = citrix.android.content.Context.getContentResolver(context).acquireContentProviderClient(uri);
        if (client != null) {
            try {
                Cursor cursor = client.query(uri, null, null, null, null);
                retval = getCwaStatusFromCursor(context, cursor);
            } catch (RemoteException e) {
                LOG.warning("RemoteException check if CWA installed", e);
            }
            client.close();
        }
        return retval;
    }

    /**
     * Return whether CWA is installed and the signature matches, based on returned Cursor
     *
     * @param context
     * @param cursor
     * @return status, including whether CWA was signature matched or is actually this app
     */
    private static CwaStatus getCwaStatusFromCursor(final Context context, final Cursor cursor) {
        CwaStatus retval = CwaStatus.NOT_FOUND;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String foundPkg = cursor.getString(0);
                if (foundPkg != null
                    && SignatureUtils.verifySignatureMatches(context, foundPkg, 0)) {
                    retval = foundPkg.equals(citrix.android.content.Context.getPackageName(context)) ? CwaStatus.THIS_APP : CwaStatus.FOUND;
                }
            }
            cursor.close();
        }
        return retval;
    }

    /**
     * Verify if the matching package name also matches a registered signature for this pkgname
     *
     * @param context
     * @param pkgname
     * @param resource
     * @return true if the package's signature matches the hash published in the resource
     */
    private static boolean verifyPublishedAppSignature(final Context context, final String pkgname, final Resource resource) {
        boolean retval = false;
        int resourceHash = SignatureUtils.getSignatureHashFromResource(resource);
        if (resourceHash != -1) {
            retval = SignatureUtils.verifySignatureMatches(context, pkgname, resourceHash);
        } else {
            LOG.error("Failed to get resource public key hash");
        }
        return retval;
    }

    private static void buildKeyMaterial(final Context context) {
        String deviceGuid = getOrCreateDeviceGuid(context);

        Signature[] signatures = SignatureUtils.getSignaturesForPackage(context, citrix.android.content.Context.getPackageName(context));
        int hash = 0;
        if (signatures != null) {
            for (Signature signature : signatures) {
                hash += Objects.hash(signature);
            }
        }

        try (ByteArrayOutputStream km = new ByteArrayOutputStream()) {
            km.write(deviceGuid.getBytes());
            km.write(citrix.android.content.Context.getPackageName(context).getBytes());
            km.write(String.valueOf(hash).getBytes());
            AppUtils.keyMaterial = km.toByteArray();
        }
        catch (IOException | NullPointerException exc)
        {
           LOG.critical("IOException creating keyMaterial",exc);
        }
    }

    public static String getCallingPackage(final Context context) {
        int uid = Binder.getCallingUid();
        return PackageManager.getNameForUid(citrix.android.content.Context.getPackageManager(context), uid);
    }

    public static synchronized byte[] getKeyMaterial(final Context context) {
        if (AppUtils.keyMaterial == null) {
            buildKeyMaterial(context);
        }
        return AppUtils.keyMaterial;
    }

    public static synchronized String getOrCreateDeviceGuid(final Context context) {
        String deviceGuid = "DeviceGuidForNoSharedPrefs";

        SharedPreferences settings = citrix.android.content.Context.getSharedPreferences(context, "com.pelvaro.sdk.deviceguid", Context.MODE_PRIVATE);
        if (settings != null) {
            deviceGuid = settings.getString("deviceGuid", null);
            if (deviceGuid == null) {
                deviceGuid = UUID.randomUUID().toString();
                LOG.warning("Generated new Device GUID");

                SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    editor.putString("deviceGuid", deviceGuid);
                    editor.apply();
                }
            }
        }

        return deviceGuid;
    }

    /**
     * Check if the app process is in the foreground
     *
     * @return running status
     */
    public static boolean isAppInForeground() {
        final ActivityManager.RunningAppProcessInfo myProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcessInfo);
        return myProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Return whether CWA is installed and the signature matches
     *
     * @param context
     * @return true if CWA found and signature OK
     */
    public static boolean isCWAAvailable(final Context context) {

        return getCwaStatus(context) != CwaStatus.NOT_FOUND;
    }

    /**
     * Verify if the matching package name also matches a registered signature for this pkgname
     *
     * @param context
     * @param pkgname
     * @param resources
     * @return true if a resource with this pkgname has a matching signature hash
     */
    public static boolean isPublishedApp(final Context context, final String pkgname, final List<Resource> resources) {
        boolean retval = false;
        if (resources != null) {
            for (Resource r : resources) {
                if (pkgname.equals(r.properties.get("MamBundleID"))) {
                    retval = verifyPublishedAppSignature(context, pkgname, r);
                    if (retval) {
                        LOG.debug1("Found matching published app = " + pkgname + ", r.id=" + r.properties.get("MamAppID"));
                        break;
                    } else {
                        LOG.warning("Published app matched pkgname (" + pkgname + "), but failed cert check, r.id=" + r.properties.get("MamAppID"));
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Return whether CWA is installed, the signature matches and it is this app
     *
     * @param context
     * @return true if CWA found, and is this app
     */
    public static boolean isThisAppCWA(final Context context) {

        return getCwaStatus(context) == CwaStatus.THIS_APP;
    }

    /**
     * Verify if this app matches a registered signature
     *
     * @param context
     * @param resources
     * @return true if this package is a published app with a matching signature
     */
    public static boolean isThisAppPublished(final Context context, final List<Resource> resources) {
        String pkgname = citrix.android.content.Context.getPackageName(context);
        return isPublishedApp(context, pkgname, resources);
    }

    /**
     * Return whether this app has been MAM wrapped
     *
     * @param context
     * @return true if it is a wrapped app
     */
    public static synchronized boolean isWrapped(final Context context) {
        if (!AppUtils.wrappedChecked) {
            try {
                ClassLoader loader = citrix.android.content.Context.getClassLoader(context);
                loader.loadClass("com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication");
                AppUtils.wrapped = true;
            } catch (Exception exc) {
                AppUtils.wrapped = false;
            }
            AppUtils.wrappedChecked = true;
        }
        return AppUtils.wrapped;
    }
}
