/*
 * Static helpers for an app under MDX or Intune management: mapping edition names, checking a
 * package's signing certificate against a configured number, building the app version string,
 * hooking Crashlytics by reflection, killing the app's own processes, and reading data from the
 * MDX content provider. Every provider read goes through queryProvider, which copies the result
 * into an in-memory MatrixCursor and releases the provider client. Several getters keep that copy
 * in a static field and return it on later calls until closeCursors closes it. initAppVersion
 * needs pendingEdition to be set first.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MatrixCursor.RowBuilder;
import android.net.Uri;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagedAppUtils {

    
    public static AppEdition edition;
    /**
     * Must be non-null before initAppVersion runs, because that method calls equals on it.
     */
    public static AppEdition pendingEdition;
    private static String appVersion;
    /**
     * Both Method fields are looked up once in initCrashlytics and stay null when the Crashlytics
     * class or its methods cannot be found.
     */
    private static Method crashlyticsSetString;
    private static Method crashlyticsLog;
    /**
     * Maps each selection key to the cursor from the latest getSamlTokenCursor call for that key.
     */
    private static Map<String, Cursor> samlTokenCursors;
    private static Cursor accountInfoCursor;
    private static Cursor mdmPoliciesCursor;
    /**
     * Caches one pinned-key cursor per pinning version until closeCursors closes and clears the
     * map.
     */
    private static Map<String, Cursor> pinnedKeyCursors;
    private static Cursor encKeyCursor;
    private static Cursor ueVaultCursor;
    private static Cursor usernameCursor;
 
    public enum AppEdition {
        GENERAL,
        PREMIUM,
        MDXONLY,
        WORXDEMO;
        
        /**
         * Matching ignores case, and any name that matches nothing, including null, gives MDXONLY.
         * For example, "premium" gives PREMIUM and "foo" gives MDXONLY.
         */
        public static AppEdition fromName(String name) {
            AppEdition ret = AppEdition.MDXONLY;
            if (GENERAL.name().equalsIgnoreCase(name)) {
                ret = GENERAL;
            } else if (PREMIUM.name().equalsIgnoreCase(name)) {
                ret = PREMIUM;
            } else if (WORXDEMO.name().equalsIgnoreCase(name)) {
                ret = WORXDEMO;
            }
            return ret;
        }
        
        /**
         * Works like fromName, except that a demo name such as "WorxDemo" gives PREMIUM instead of
         * WORXDEMO.
         */
        public static AppEdition fromNameDemoAsPremium(String name) {
            AppEdition ret = AppEdition.MDXONLY;
            if (GENERAL.name().equalsIgnoreCase(name)) {
                ret = GENERAL;
            } else if (PREMIUM.name().equalsIgnoreCase(name)) {
                ret = PREMIUM;
            } else if (WORXDEMO.name().equalsIgnoreCase(name)) {
                ret = PREMIUM;
            }
            return ret;
        }
    }
    
    public static boolean isPackageAllowed(Context context, String pkg) {
        boolean ret = true;
        
        //Certificate hash for allowed package
        String allowedPackageName = null;
        // When this setting is null, every package is allowed. Otherwise a package passes only if
        // one of its signatures matches the configured number.
        allowedPackageName = HookSettings.allowedPackageCertHash;        
            
        if (allowedPackageName != null) {
            ret = false;
            try {
                // A value that is not a decimal long throws NumberFormatException, which is caught
                // below, so the package is rejected.
                long chash = Long.valueOf(allowedPackageName);
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                for (Signature sig : packageInfo.signatures) {
                    // The signature's int hash widens to long for this comparison, so a negative
                    // configured value can still match.
                    if (chash == sig.hashCode()) {
                        ret = true;
                        break;
                    }

                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(sig.toByteArray());
                    X509Certificate x509Cert = (X509Certificate)certificateFactory.generateCertificate(byteArrayInputStream);

					// Position-weighted sum of the encoded certificate bytes, compared with the configured hash.
                    byte arrayX509Certificate[] = x509Cert.getEncoded();
                	long x509CertFingerPrint = 0;
                    for (int i = 0; i < arrayX509Certificate.length; i++) {
                		// Java bytes are signed, so each term uses a value from -128 to 127. For
                		// example, the bytes 0x30 0x82 give 0x30*0 + (-126)*1 = -126.
                		x509CertFingerPrint += arrayX509Certificate[i] * i;
					}
                	if (chash == x509CertFingerPrint) {
                        ret = true;
                        break;
                	}
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logging.getPlugin().Error("MDX-Application", "Failed to find " + pkg);
            } catch(NumberFormatException nfe) {
                Logging.getPlugin().Error("MDX-Application", "Failed to convert certificate hash, " + HookSettings.allowedPackageCertHash + " as integer.");
            }catch (CertificateException e) {
                Logging.getPlugin().Error("MDX-Application", "A certificate exception occurred.", e);
            }
        }
        
        return ret;
    }
    
    /**
     * Closes the cached provider cursors. The fields it sets to null, and the pinned-key map it
     * clears, make the matching getters query the provider again on their next call.
     */
    public static void closeCursors() {
        if (mdmPoliciesCursor != null) {
            mdmPoliciesCursor.close();
            mdmPoliciesCursor = null;
        }
        if (usernameCursor != null) {
        	usernameCursor.close();
        	usernameCursor = null;
        }
        if (ueVaultCursor != null) {
            ueVaultCursor.close();
            ueVaultCursor = null;
        }
        if (accountInfoCursor != null) {
            accountInfoCursor.close();
            accountInfoCursor = null;
        }
        
        if (samlTokenCursors != null) {
        	for (Cursor c : samlTokenCursors.values()) {
        		c.close();
        	}
        }
        
        if (pinnedKeyCursors != null) {
            for (Cursor c : pinnedKeyCursors.values()) {
                c.close();
            }
            pinnedKeyCursors.clear();
        }
    }

    /**
     * Finds the ids of the other processes running under the same UID as the current process,
     * followed by the current process id, so that they can all be killed.
     *
     * @return the process ids to kill, the current process id last
     */
    protected static ArrayList<Integer> getProcessIdsToKill(Context context) {
        // The caller's own pid is added last, so killProcesses kills the sibling processes before
        // it kills the process running the loop.
        ArrayList<Integer> pidsToKill = new ArrayList<Integer>();
        
        int pid = Process.myPid();
        int uid = getProcessUid(pid);
        // A uid of -1 means getProcessUid did not find the current pid among the running
        // processes, so only the current pid is returned.
        if (uid != -1) {
            
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (RunningAppProcessInfo runningProcessInfo : runningProcesses) {
                    // The current pid is skipped here so that it appears exactly once, at the end
                    // of the list.
                    if (runningProcessInfo.uid == uid && runningProcessInfo.pid != pid) {
                        pidsToKill.add(runningProcessInfo.pid);
                    }
                }
            }
        } else {
            Logging.getPlugin().Warning("MDX-Application", "ProcessUid could not be retrieved, only the current process id available");
        }

        // add the current app process id, so that it will be killed as well
        pidsToKill.add(pid);
        
        return pidsToKill;
    }
    
    public static Cursor getEncKeyCursor(Context context) {
        // Queried once and then kept; closeCursors leaves this field in place.
        if ( encKeyCursor == null ) {
            encKeyCursor = queryProvider(context, MDXDiscovery.getUriAuthority(), "citrix",
                    "enckey", Collections.<String, String>emptyMap(), null);
            
        }
        return encKeyCursor;
    }

    public static Cursor getMdmPoliciesCursor(Context context) {
        if ( mdmPoliciesCursor == null ) {
            // The package name goes into the query string, so the provider can answer for this
            // app.
            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("pkgName", context.getPackageName());
            mdmPoliciesCursor = queryProvider(context, MDXDiscovery.getUriAuthority(), "citrix",
                    "mdmPoliciesXML", extraParams, null);
            
        }
        return mdmPoliciesCursor;
    }

    /**
     * @return the appVersion as set up by initAppVersion.
     */
    public static synchronized String getAppVersion(Context context) {
        return appVersion;
    }
    
    public static Cursor getUeVaultStatusCursor(Context context) {
        // Unlike the cached getters, this always runs a fresh query and closes the earlier cursor,
        // so a cursor returned by an earlier call can no longer be read.
        if ( ueVaultCursor != null ) {
            ueVaultCursor.close();
        }
        ueVaultCursor = queryProvider(context, MDXDiscovery.getUriAuthority(), "citrix",
                "ueVaultStatus", Collections.<String, String>emptyMap(), null);
        
        return ueVaultCursor;
    }
    
    /**
     * Under Intune, this returns the part of the primary user before '@'. Under XM, it reads the
     * userName column of the first row. Otherwise, and on any failure, it returns an empty string.
     */
    public static String getUserName(Context context) {	    	
    	String userName = "";
        if (Agent.isManagedByIntune()) {
            userName = getIntunePrimaryUser();
            if (userName == null) {
                userName = ""; 
            }
    	} else if (Agent.isManagedByXM()) {
	    	Cursor cursor = null;
	    	try {
	    		cursor = getUsernameCursor(context);
	    	} catch (Exception e) {
	    		Log.i("MDX-Application", "Failed to get user name", e);
	    	}
	    	
	    	// queryProvider returns an empty cursor with no columns on failure, so moveToFirst is
	    	// false and the empty name stands.
	    	if (cursor != null && cursor.moveToFirst()) {
	    		userName = cursor.getString(cursor.getColumnIndex("userName"));
	    	}
    	}
    	
    	return userName;	 
    }
    
    
    public static Cursor getUsernameCursor(Context context) {   	
    	// Queries only when the provider is confirmed. Otherwise the last cached cursor is
    	// returned, which may be null.
    	if ( MDXDiscovery.confirmOrMigrateProvider(context)) {
    		Map<String, String> extraParams = new HashMap<String, String>();
    		extraParams.put("pkgName", context.getPackageName());
    		usernameCursor = queryProvider(context, MDXDiscovery.getUriAuthority(), "citrix", "getUsername", extraParams, null);
		}        
        return usernameCursor;
    }
    
    
    /** 
     * Sets up appVersion.
     * @param context
     */
    public static void initAppVersion(Context context) {
    	
        // MDXONLY uses the configured MDX version. Any other edition builds
        // versionCode_versionName_versionNamespace; for example, versionCode 42 gives "42_"
        // followed by those two settings.
        if (pendingEdition.equals(AppEdition.MDXONLY)) {
        	appVersion = HookSettings.mdxAppVersion;	
        } else {
            // Used when the package lookup fails.
            String appVersionString = "1";
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersionString = String.valueOf(pi.versionCode);
            } catch (NameNotFoundException nnf) {
                // let the default version stand
            }
            appVersion = appVersionString + "_" + HookSettings.versionName + "_" + HookSettings.versionNamespace;
        }


    }
    
    
    public static Cursor getPinningRequiredCursor(Context context) {
        // Not cached, so each call returns a new cursor that the caller must close.
        return queryProvider(context, MDXDiscovery.getUriAuthority(), "citrix",
                "isPinningRequired", Collections.<String, String>emptyMap(), null);
    }

    public static boolean hasOnlyStandardDirs(Context context) {
     	
        // The app's data directory is taken to be the parent of its cache directory.
        File cacheDir = context.getCacheDir();
        File appDir = new File(cacheDir.getParent());
        // A missing data directory counts as standard and gives true.
        if (appDir.exists()) {
            String[] files = appDir.list();
            for (String fileName : files) {
                // Any entry outside this list returns false at once. For example, the entries lib,
                // cache and shared_prefs give false when shared_prefs is reached.
                if (fileName.equals("lib") ||
                 fileName.equals("cache") ||
                 fileName.equals("code_cache") ||
                 fileName.equals("app_dex") ||
                 fileName.equals("app_outdex") ||
                 fileName.equals("app_dx")) {
                    continue;
                }
                return false;
            }
    
        }
        return true;
    }

    /**
     * Kill this application's processes, based on the process IDs returned by getProcessIdsToKill()
     */
    protected static void killProcesses(Context ctx) {
        
        ArrayList<Integer> pidsToKill = ManagedAppUtils.getProcessIdsToKill(ctx);
        for (int pid : pidsToKill) {
            Logging.getPlugin().Warning("MDX-Application", "Killing process pid= " + pid); 
            // Because getProcessIdsToKill puts the current pid last, the loop reaches every other
            // pid before this call ends the current process.
            Process.killProcess(pid);
        }
    }
    
    public static Cursor getPinnedPublicKeysCursor(Context ctx, String version) {
        if (pinnedKeyCursors == null) {
            pinnedKeyCursors = new HashMap<String, Cursor>();
        }
        Cursor c = pinnedKeyCursors.get(version);
        // The map is built lazily above, and each version is queried only once until closeCursors
        // clears the map.
        if (c == null) {
            Map<String, String> xtraArgs = new HashMap<String, String>();
            xtraArgs.put("certPinningVersion", version);
            c = queryProvider(ctx, MDXDiscovery.getUriAuthority(), "citrix",
                    "getPinnedPublicKeys", xtraArgs, null);
            pinnedKeyCursors.put(version, c);
        }
        return c;
    }
    
    public static int getProcessUid(int pid) {
        // Process lists are read through the real application context that CtxProxyApp returns.
        Context context = CtxProxyApp.getRealApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        int uid = -1;
        // Pids are unique in the list, so at most one entry matches. With no match, uid stays -1.
        for (RunningAppProcessInfo runningProcessInfo : runningProcesses) {
            if (runningProcessInfo.pid == pid) {
                uid = runningProcessInfo.uid;
                Logging.getPlugin().Info("MDX-Application", "Current process to be killed after all associated processes are killed, " 
                        + " pid - " + pid + ", " + " ProcessName - " + runningProcessInfo.processName);
            }
        }

        return uid;
    }
    
    public static Cursor getSamlTokenCursor(Context context, String key) {
        if (samlTokenCursors == null) {
            samlTokenCursors = new HashMap<String, Cursor>();
        }
        
        // Each call queries again, passing key as the selection, and stores the result under key
        // so that closeCursors can close it.
        Cursor samlCursor = queryProvider(context, MDXDiscovery.getUriAuthority(), "citrix",
                "dataSAMLToken", Collections.<String, String>emptyMap(), key);
        samlTokenCursors.put(key, samlCursor);
            
        return samlCursor;
    }

    public static Cursor getAccountInfoCursor(Context context) {   	
        // Cached after the first query until closeCursors sets the field back to null.
        if ( accountInfoCursor == null ) {
        	Map<String, String> extraParams = new HashMap<String, String>();
        	extraParams.put("pkgName", context.getPackageName());
            accountInfoCursor = queryProvider(context, MDXDiscovery.getUriAuthority(), "citrix",
                    "accountInfo", extraParams, null);
            
        }
        
        return accountInfoCursor;
    }
    
    static void waitForEncryptionInit(Context ctx, String msgTooLong, String makePin, Object[] pinRes) {
        
        // Delegates to the Encryption plugin, passing all arguments through unchanged.
        Encryption.getPlugin().waitForInitialization(ctx, msgTooLong, makePin, pinRes);
        
    }
    
    public static void initCrashlytics(Context context) {
        
        // Reflection keeps Crashlytics an optional dependency, and the lookup is tried only while
        // setString is still unresolved.
        if (crashlyticsSetString == null) {
            ClassLoader classLoader = context.getClassLoader();
            try {
                Class<?> fabricClass = classLoader.loadClass("com.crashlytics.android.Crashlytics");
                crashlyticsSetString = fabricClass.getDeclaredMethod("setString", String.class, String.class);
                crashlyticsLog = fabricClass.getDeclaredMethod("log", Integer.TYPE, String.class, String.class);
            } catch (ClassNotFoundException e) {
                // SDK not linked
            } catch (NoSuchMethodException e) {
                // expected methods not available
            }
        }
        
        if (crashlyticsSetString != null) {
            // For productName "App" and productVersion "1.2", the key value becomes "App(1.2)-".
            StringBuilder ident = new StringBuilder(64);
            ident.append(HookSettings.productName);
            ident.append("(");
            ident.append(HookSettings.productVersion);
            ident.append(")-");
            try {
                // setString is invoked with a null receiver, which is how a static method is
                // called through reflection. Any failure is only logged.
                crashlyticsSetString.invoke(null, "Citrix MDX", ident.toString());
            } catch (IllegalArgumentException e) {
                Logging.getPlugin().Warning("MDX-Application", "IllegalArgumentException invoking Crashlytrics.setString() on " + ident.toString());
            } catch (IllegalAccessException e) {
                Logging.getPlugin().Warning("MDX-Application", "IllegalAccessException invoking Crashlytrics.setString() on " + ident.toString());
            } catch (InvocationTargetException e) {
                Logging.getPlugin().Warning("MDX-Application", "InvocationTargetException invoking Crashlytrics.setString() on " + ident.toString());
            }
        }

    }
    
    /**
     * Returns the text before the first '@'; for example, "user@domain" gives "user". A null user,
     * or one with no '@', gives an empty string.
     */
    public static String getIntunePrimaryUser() {
        String result = "";
        String user = IntuneUtils.getPrimaryUser();
        if (user != null) {
            Logging.getPlugin().Info("MDX-Application", "Obtained primary user from Intune SDK = " + user);
            int atIndex = user.indexOf('@');
            if (atIndex != -1) {
                result = user.substring(0, atIndex);
            }
        }

        return result;
    }
    
    private static Cursor queryProvider(Context context, String uriAuthority, String protocol, String path,
            Map<String, String> extraParams, String selection) {
        
        // An empty cursor with no columns is the fallback, so callers never receive null.
        MatrixCursor matrixCursor = new MatrixCursor(new String[] {});
        ContentResolver cr = context.getContentResolver();
        // The client is acquired for MDXDiscovery.getUriAuthority(), which may differ from the
        // uriAuthority used to build the URI.
        ContentProviderClient client = cr.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
        
        if (client != null) {
            try {
                
                final Uri.Builder builder = new Uri.Builder();
                builder.authority(uriAuthority);
                builder.scheme(protocol);
                builder.path(path);
                for (Map.Entry<String, String> xtr : extraParams.entrySet()) {
                    builder.appendQueryParameter(xtr.getKey(), xtr.getValue());
                }
                
                // Only the selection is passed; projection, selection arguments and sort order are
                // all null.
                Cursor providerCursor = client.query(builder.build(), null, selection, null, null);
                if (providerCursor != null) {
                    // The rows are copied into memory so that the provider cursor and client can
                    // be released while the caller keeps the data.
                    matrixCursor = copyCursor(providerCursor);
                    providerCursor.close();
                }
            } catch (RemoteException e) {
                Logging.getPlugin().Info("MDX-Application", "Failed to query MDX provider", e);
            }
            // This runs after the catch block, so the client is also released when the query
            // throws RemoteException.
            client.release();
        }
        return matrixCursor;
    }
    
    /**
     * Copies the rows from the cursor's current position onward, which is all rows for a freshly
     * returned cursor, and closes the source cursor before returning.
     */
    public static MatrixCursor copyCursor(Cursor cursor) {
        MatrixCursor copy = new MatrixCursor(cursor.getColumnNames());
        while (cursor.moveToNext()) {
            RowBuilder row = copy.newRow();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Object toAdd = null;
                // FIELD_TYPE_NULL matches no case, so that cell is stored as null. Float columns
                // are read with getFloat and stored as Float.
                switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    toAdd = Long.valueOf(cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    toAdd = Float.valueOf(cursor.getFloat(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    toAdd = cursor.getString(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    toAdd = cursor.getBlob(i);
                    break;
                }
                row.add(toAdd);
            }
        }
        cursor.close();
        
        return copy;
    }
}
