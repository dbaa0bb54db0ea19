/*
 * Connects an app to a managed-app runtime by finding that runtime's classes through reflection
 * and calling their static methods, whether or not the runtime is loaded in the same process. Most
 * public accessors first call initialize(Context), which runs provider discovery once and then
 * stores the resolved Method handles in static fields. Each accessor calls a handle only when it
 * is non-null. It turns a missing handle, a thrown exception or an empty cursor into a fixed
 * fallback value. Results come back either as direct return values or as a Cursor, whose first row
 * is read by column name and then closed. Crypto handles are resolved separately by
 * initializeCrypto, which initialize(ClassLoader) also calls, and wipeData works on the app's data
 * directory without touching the runtime.
 */
package com.pelvaro.mdx.sdk;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.pelvaro.mdx.common.MDXDiscovery;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class MDXProvider {

    /**
     * Probed first by initialize(ClassLoader); finding it sets bIsWrapped, and its static methods
     * supply the app handles unless its getForceSDKMode reports true.
     */
    static final public String MDX_MANAGED_APPLICATION_CLASS_NAME = "com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication";
    /**
     * Fallback class for both the app handles and the crypto handles; finding it on either path
     * sets bIsESDKApp.
     */
    static final public String ESDK_MDX_WORX_CLASS_NAME = "com.pelvaro.sdk.appcore.model.MdxWorx";


    /**
     * Looked up first in initializeCrypto; the crypto lookup falls back to
     * ESDK_MDX_WORX_CLASS_NAME only when this class is absent.
     */
    private static final String MDX_CRYPTO_FUNCTIONS_CLASS = "com.pelvaro.mdx.lib.MDXCryptoFunctions";

    /**
     * Names of runtime methods resolved near the end of initialize(ClassLoader); each must exist
     * on the chosen class with the parameter types given there.
     */
    private static final String METHOD_EDP_CHECK_COMPLIANCE = "edpCheckCompliance";
    private static final String METHOD_EDP_GET_MIGRATION_FILE_LIST = "edpGetMigrationFileList";
    private static final String METHOD_EDP_GET_MIGRATION_STATUS = "edpGetMigrationStatus";
    private static final String METHOD_EDP_MIGRATE_FILE = "edpMigrateFile";
    private static final String METHOD_EDP_SET_MIGRATION_STATUS = "edpSetMigrationStatus";
    private static final String METHOD_GET_POLICIES_HASHMAP = "getPoliciesHashMap";
    private static final String METHOD_GET_POLICY_VALUE = "getPolicyValue";
    private static final String METHOD_IS_ENCRYPTION_SUPPORTED = "isEncryptionSupported";


    /* Methods from the MDXProvider.apk */
    protected static Method mPBEncrypt;
    /**
     * Crypto handles, filled only by initializeCrypto; they stay null when neither crypto class is
     * found.
     */
    protected static Method mPBDecrypt;
    protected static Method mperformHash;
    protected static Method mfillWithRandom;
    protected static Method mIsCryptoSupported;

    // Methods to get appconfig and some of the pieces of authentication info.
    /* package */ static Method mGetFeatureFlags;
    /* package */ static Method mGetPoliciesXML;
    /* package */ static Method mGetMDMPoliciesXML;
    /* package */ static Method mGetAccountInfo;
    /* package */ static Method mGetDataSAMLTokenXMLImpl;
    /* package */ static Method mGetEncryptionKey;
    /* package */ static Method mGetUserName;
    /* package */ static Method mGetUEVaultStatus;

    // Methods to help pin MDM certs.
    /* package */ static Method mGetPinnedPublicKeys;
    /* package */ static Method mIsCertPinningRequired;

    /* package */ static Method mGetStaTicketBackground;
    /* package */ static Method mGetStaTicketForeground;

    /* package */ static Method mGetXMSupportEmailAddress;

    /* package */ static Method mGetClientCertForeground;

    // WorxHome methods
    /* package */ static Method mCreateWorxHomeLogonNotification;

    // AuthInfo methods
    /* package */ static Method mHasRequiredKeys;
    /* package */ static Method mSetUserAgent;
    /* package */ static boolean bIsESDKApp;
    /* package */ static boolean bIsWrapped;

    /* package */ static Method mSetPolicies;
    /* package */ static Method mRefreshPolicies;
    /* package */ static Method mSetPolicy = null;
    /**
     * Resolved last in initialize(ClassLoader), so any earlier failed lookup leaves it null.
     */
    protected static Method mIsEncryptionSupported;

    /* package */ static Method mGetClientPropertyValueForKey;
    /* package */ static Method mIsSecureBrowseEnabled;
    /* package */ static Method mIsSBEnabled;

    /**
     * These start null and keep that value until initialize(ClassLoader) reaches their lookups;
     * callers treat null as a runtime method that is unavailable.
     */
    protected static Method mGetPolicyValue = null;
    protected static Method mGetPoliciesHashMap = null;
    protected static Method mEDPMigrateFile = null;
    protected static Method mEDPCheckCompliance = null;
    protected static Method mEDPGetMigrationStatus = null;
    protected static Method mEDPSetMigrationStatus = null;
    protected static Method mEDPGetMigrationFileList = null;

    /**
     * Set after the first crypto lookup attempt, whatever its outcome, so a missing class or
     * method is not looked up again in this process.
     */
    static private boolean isCryptoInitialized = false; // Static initialisation variables
    /**
     * Set by initialize(Context) only when it is given a non-null context; after that, discovery
     * and handle lookup are not repeated, even if they failed.
     */
    static private boolean isInitialized = false; // Static initialisation variables ..

    static final private String TAG = "MDXSDKProvider";

    /**
     * Sent as the second argument to the runtime's getPinnedPublicKeys.
     */
    static final private String CERT_PINNING_VERSION = "2";


    /**
     * delRecur skips any file with this name, at any depth under the data directory.
     */
    static final private String SHARED_PREFERENCES_FILENAME = "ctxmdx_preferences.xml";


    /**
     * Column names read from the cursors the runtime returns; getColumnIndex looks each one up on
     * every call.
     */
    static final private String COLUMN_DATA_SAML_TOKEN = "DataSAMLToken";
    static final private String COLUMN_DATA_SAML_RESULT = "DataSAMLResult";
    static final private String COLUMN_POLICIES_XML = "PoliciesXML";
    static final private String COLUMN_ACCOUNT_TYPE = "AccountType";
    static final private String COLUMN_ACCOUNT_AUTH_TYPE = "AccountAuthType";
    static final private String COLUMN_PINNING_REQUIRED = "pinningRequired";
    static final private String COLUMN_HOST = "host";
    static final private String COLUMN_KEY = "pinnedPublicKey";
    static final private String COLUMN_VAULT_STATUS = "VaultStatus";
    static final private String COLUMN_USERNAME = "userName";
    /**
     * Holds the Base64 text of the encryption key in the cursor read by getEncryptionKey.
     */
    static final private String MANAGED_APP_COLUMN_KEY = "key";


    /**
     * Triggers WorxHome to display a notification that the user has logged on.
     *
     * @param context the application context
     */
    public static boolean createWorxHomeLogonNotification(Context context) {

        // Stays false when the runtime handle is missing or the call throws one of the caught
        // reflection exceptions.
        boolean result = false;
        initialize(context);
        if (mCreateWorxHomeLogonNotification != null) {
            try {
                // The runtime method is static, so the receiver is null; its Boolean is unboxed
                // into the result.
                result = (Boolean) mCreateWorxHomeLogonNotification.invoke(null, context);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets the user agent through the managed application class.
     *
     * @param context the application context
     */
    public static boolean setUserAgent(Context context, String agentName, String agentValue) {

        // The context only drives initialization; the runtime receives just the two strings,
        // unchanged.
        boolean result = false;
        initialize(context);
        if (mSetUserAgent != null) {
            try {
                result = (Boolean) mSetUserAgent.invoke(null, agentName, agentValue);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Checks whether the required keys are present.
     *
     * @param context the application context
     */
    public static boolean hasRequiredKeys(Context context) {

        // Defaults to false, so an app without the runtime reports the keys as absent.
        boolean result = false;
        initialize(context);
        if (mHasRequiredKeys != null) {
            try {
                result = (Boolean) mHasRequiredKeys.invoke(null);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Gets a string containing an Access Token (STA)
     *
     * @param context the application context
     */
    public static String getSTATicket(Context context) {

        initialize(context);
        if (mGetStaTicketBackground != null) {
            try {
                return (String) mGetStaTicketBackground.invoke(null, context);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "Exception thrown", e);
            }
        }

        // An empty string, not null, signals that no handle exists or that the call threw; a null
        // returned by the runtime itself is passed through unchanged.
        return "";
    }

    /**
     * Gets the data SAML token, or null if none is available.
     *
     * @param context the application context
     */
    public static String getDataSAMLTokenXML(Context context, String samlAssertionUrl) {
        // Exceptions from the lookup are swallowed, so callers see only a token or null;
        // getDataSAMLTokenXML2 reports why a token is missing.
        initialize(context);
        String token = null;
        Cursor cursor = null;
        try {
            cursor = getDataSAMLTokenXMLImpl(context, samlAssertionUrl);
        } catch (NullPointerException | RemoteException ignored) {
        }
        if (cursor != null) {
            // Only the first row is read; when there is no row, the token stays null.
            if (cursor.moveToFirst()) {
                token = cursor.getString(cursor.getColumnIndex(COLUMN_DATA_SAML_TOKEN));
            }
            cursor.close();
        }
        return token;
    }

    /**
     * Gets the data SAML token together with the local and remote outcome of the request.
     *
     * @param context the application context
     */
    public static DataSAMLTokenResult getDataSAMLTokenXML2(Context context) {
        DataSAMLTokenResult result = new DataSAMLTokenResult();
        // Starts as LocalException and is overwritten as the steps below succeed or fail.
        result.localResult = DataSAMLTokenResult.LocalResult.LocalException;
        initialize(context);
        Cursor cursor = null;
        try {
            cursor = getDataSAMLTokenXMLImpl(context, null);
            // Reached only if the lookup returned without throwing; the cursor checks below may
            // still replace this value.
            result.localResult = DataSAMLTokenResult.LocalResult.Success;
        } catch (NullPointerException e) {
            result.localResult = DataSAMLTokenResult.LocalResult.LocalException;
        } catch (RemoteException e) {
            result.localResult = DataSAMLTokenResult.LocalResult.RemoteException;
        }
        // The cursor checks run after the exception handlers, so they decide the final value. For
        // example, a caught NullPointerException leaves the cursor null and the result ends as
        // NoCursor, and Success survives only with a cursor that has at least one row.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result.token = cursor.getString(cursor.getColumnIndex(COLUMN_DATA_SAML_TOKEN));
                // The result column is optional: getColumnIndex returns -1 when the column is
                // absent, and remoteResult then stays unset.
                int resultColumn = cursor.getColumnIndex(COLUMN_DATA_SAML_RESULT);
                if (resultColumn >= 0) {
                    result.remoteResult = cursor.getString(resultColumn);
                }
            } else {
                // An open cursor with no rows leaves both token and remoteResult unset.
                result.localResult = DataSAMLTokenResult.LocalResult.EmptyCursor;
            }
            cursor.close();
        } else {
            result.localResult = DataSAMLTokenResult.LocalResult.NoCursor;
        }
        return result;
    }

    /**
     * Deletes the application's data directory contents, except the "lib" folder
     * and the MDX shared preferences file.
     *
     * @param context the application context
     */
    public static void wipeData(Context context) {
        File cacheDir = context.getCacheDir();
        // The data directory is taken to be the parent of the cache directory, so the cache
        // directory is itself one of the children deleted below.
        File dataDir = new File(cacheDir.getParent());
        if (dataDir.exists()) {
            String[] children = dataDir.list();
            if (children != null) {
                for (String child : children) {
                    // "lib" is skipped only at the top level; every other child is removed
                    // recursively, and a failure is logged without stopping the loop.
                    if (!child.equals("lib") && !delRecur(new File(dataDir, child))) {
                        Log.w(TAG, "Failed to clear " + dataDir.getPath() + File.separator + child);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when every file in the subtree was deleted. A missing file, the preserved
     * preferences file, or anything that is neither a file nor a directory yields false.
     */
    private static boolean delRecur(File file) {
        if (!file.exists()) {
            return false;
        }
        boolean result = true;
        // The preferences file fails this test and, since it is not a directory, falls through to
        // return false; the parent directory folds that false into its own result.
        if (file.isFile() && !file.getName().equals(SHARED_PREFERENCES_FILENAME)) {
            return file.delete();
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // &= keeps deleting the remaining children after one fails, recording the
                    // failure instead of stopping.
                    result &= delRecur(child);
                }
            }
            // The directory's own delete result is ignored. That delete fails while a preserved or
            // undeletable child remains, and the return value already reports this through the
            // children.
            file.delete();
            return result;
        }
        return false;
    }


    /**
     * Gets the Account Info used to access the server.
     *
     * @param context the android.content.Context instance
     */
    public static AccountInfo getAccountInfo(Context context) {
        // Returned even when nothing is found, so callers get an AccountInfo whose fields were
        // never set rather than null.
        AccountInfo accountInfo = new AccountInfo();
        initialize(context);
        Cursor cursor = null;
        if (mGetAccountInfo != null) {
            try {
                // Catches every exception, including the runtime's own wrapped in
                // InvocationTargetException, and continues with a null cursor.
                cursor = (Cursor) mGetAccountInfo.invoke(null, context);
            } catch (Exception e) {
                Log.i(TAG, "Failed to get account info.", e);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Both values come from the first row; any further rows are ignored.
                    accountInfo.setAccountType(cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT_TYPE)));
                    accountInfo.setAuthType(cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT_AUTH_TYPE)));
                }
                cursor.close();
            }
        }
        return accountInfo;
    }

    /**
     * Gets the username of the currently authenticated user.
     *
     * @param context the android.content.Context instance
     * @return String containing username
     */
    public static String getUserName(Context context) {
        initialize(context);
        if (mGetUserName != null) {
            try {
                return (String) mGetUserName.invoke(null, context);
            } catch (Exception e) {
                Log.i(TAG, "Failed to get user name", e);
            }
        }
        // Empty string when the handle is missing or the call failed; a null from the runtime is
        // returned as null.
        return "";
    }

    /**
     * Gets the status of MDX UE Vault proxy config on auth
     *
     * @param context the android.content.Context instance
     */
    public static int getUEVaultStatus(Context context) {
        Log.i(TAG, "getUEVaultStatus");
        initialize(context);
        Cursor cursor = null;
        // Three outcomes: 0 when there is no handle or no cursor (including after an exception), 1
        // when the cursor is empty, otherwise the first row's VaultStatus column.
        int vaultStatus = 0;
        if (mGetUEVaultStatus != null) {
            try {
                cursor = (Cursor) mGetUEVaultStatus.invoke(null, context);
            } catch (Exception e) {
                Log.i(TAG, "Failed to get UE vault status", e);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    vaultStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_VAULT_STATUS));
                    Log.i(TAG, "getUEVaultStatus = " + vaultStatus);
                } else {
                    // Empty result: vault status not available
                    vaultStatus = 1;
                }
                cursor.close();
            }
        }
        return vaultStatus;
    }


    /**
     * Returns the raw cursor, and the caller must close it; getDataSAMLTokenXML and
     * getDataSAMLTokenXML2 both do. Null means there is no handle or the call failed, because
     * every exception from the invoke is caught and logged here.
     */
    public static Cursor getDataSAMLTokenXMLImpl(Context context, String samlAssertionUrl) throws RemoteException {

        Cursor cursor = null;
        initialize(context);
        if (mGetDataSAMLTokenXMLImpl != null) {
            try {
                // samlAssertionUrl may be null; getDataSAMLTokenXML2 always passes null.
                cursor = (Cursor) mGetDataSAMLTokenXMLImpl.invoke(null, context, samlAssertionUrl);
            } catch (Exception e) {
                Log.i(TAG, "Failed to get data SAML token.", e);
            }
        }
        /*
         * At this point, cursor has been set to the result of your provider call or null
         * because of an exception thrown.
         */
        return cursor;
    }


    /**
     * Gets a string containing the Mobile Device Management policies for this user in XML format.
     *
     * @param context the application context
     */
    public static String getMDMPoliciesXML(Context context) {

        Cursor cursor = null;
        // Stays an empty string, not null, when the handle, cursor or row is missing.
        String MDMPoliciesXML = "";
        initialize(context);
        if (mGetMDMPoliciesXML != null) {
            try {
                cursor = (Cursor) mGetMDMPoliciesXML.invoke(null, context);
            } catch (Exception e) {
                Log.i(TAG, "Failed to get MDM policies.", e);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row's PoliciesXML column is read.
                    MDMPoliciesXML = cursor.getString(cursor.getColumnIndex(COLUMN_POLICIES_XML));
                }
                cursor.close();
            }
        }

        return MDMPoliciesXML;
    }


    /**
     * Gets a string containing the MDX client application's config XML.
     *
     * @param context the application context
     */
    public static String getPoliciesXML(Context context) {


        // Starts as an empty string; the value the runtime returns replaces it as is, including a
        // null.
        String appConfigXML = new String();

        initialize(context);

        if (mGetPoliciesXML != null) {
            try {
                // The runtime method takes no arguments, unlike getMDMPoliciesXML, which receives
                // the context.
                appConfigXML = (String) mGetPoliciesXML.invoke(null);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return appConfigXML;

    }

    public static boolean isCertPinningRequired(Context context) {

        Cursor cursor = null;
        // Defaults to true, so a missing handle, a failed call, a null cursor or an empty cursor
        // all still force a pin check.
        boolean pinningRequired = true;
        initialize(context);
        if (mIsCertPinningRequired != null) {
            try {
                cursor = (Cursor) mIsCertPinningRequired.invoke(null, context);
            } catch (Exception e) {
                // If we fail let's return true and force a check on the provider for certs to pin.
                Log.i(TAG, "Failed to check if cert pinning is required. Defaulting to true to require check.", e);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Boolean.parseBoolean yields true only for the text "true" in any letter
                    // case, so a row holding null or any other text makes this method return
                    // false.
                    pinningRequired = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_PINNING_REQUIRED)));
                }
                cursor.close();
            }
        }
        return pinningRequired;
    }

    public static HashMap<String, ArrayList<String>> getPinnedPublicKeys(Context context) {

        // Maps each pinnedPublicKey value to the list of hosts that appear with it; the map is
        // empty, not null, when nothing is found.
        HashMap<String, ArrayList<String>> result = new HashMap<>();
        Cursor cursor = null;
        String key;
        String host;
        initialize(context);
        if (mGetPinnedPublicKeys != null) {
            try {
                cursor = (Cursor) mGetPinnedPublicKeys.invoke(null, context, CERT_PINNING_VERSION);
            } catch (Exception e) {
                Log.i(TAG, "Failed to get pinned public keys.", e);
            }
            if (cursor != null) {
                // moveToNext starts before the first row, so every row is visited. Rows (k1,a),
                // (k1,b), (k2,c) give {k1=[a,b], k2=[c]}, and a repeated row adds its host twice.
                while (cursor.moveToNext()) {
                    key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
                    host = cursor.getString(cursor.getColumnIndex(COLUMN_HOST));
                    ArrayList<String> keys = result.get(key);
                    if (keys == null) {
                        keys = new ArrayList<>();
                    }
                    keys.add(host);
                    // put matters only for a new list; for an existing list it stores the same
                    // list again.
                    result.put(key, keys);
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * With a null loader, Class.forName uses this class's own loader. A class that cannot be found
     * yields null instead of an exception, and callers use that null to tell whether a runtime is
     * present.
     */
    private static Class<?> getClass(ClassLoader classLoader, String className) {

        Class<?> providerClass = null;
        try {
            if (classLoader == null)
                providerClass = (Class<?>) Class.forName(className);
            else
                providerClass = (Class<?>) classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            // this means the provider is not present
        }
        return providerClass;
    }

    /**
     * Synchronized and guarded by isCryptoInitialized, so concurrent first calls resolve the
     * handles once; later calls return immediately, even with a different loader.
     */
    public static synchronized void initializeCrypto(ClassLoader loader) {

        if (isCryptoInitialized) {
            return;
        }

        Class<?> cryptoClass = getClass(loader, MDX_CRYPTO_FUNCTIONS_CLASS);
        if (cryptoClass == null) {
            // This fallback also marks the app as an eSDK app, independently of what
            // initialize(ClassLoader) decides.
            cryptoClass = getClass(loader, ESDK_MDX_WORX_CLASS_NAME);
            if (cryptoClass != null) {
                bIsESDKApp = true;
            } else {
                Log.wtf(TAG, "Failed to find Crypto Functions Class, not MDX nor eSDK app?");
            }
        }

        if (cryptoClass != null) {
            try {
                // Methods from MDXProvider
                mfillWithRandom = cryptoClass.getDeclaredMethod("fillWithRandom", byte[].class);
                mperformHash = cryptoClass.getDeclaredMethod("performHash", int.class, byte[].class);
                mPBEncrypt = cryptoClass.getDeclaredMethod("PBEncrypt", byte[].class, byte[].class, int.class, char[].class);
                mPBDecrypt = cryptoClass.getDeclaredMethod("PBDecrypt", byte[].class, byte[].class, int.class, char[].class);
                mIsCryptoSupported = cryptoClass.getDeclaredMethod("isCryptoSupported");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "Failed to find crypto method", e);
            }
        }
        isCryptoInitialized = true;
    }


    /**
     * Returns false when the class has no getForceSDKMode, when that method throws, or when it
     * returns null, because the NullPointerException from unboxing is also caught.
     */
    private static boolean checkIfForceSDKModeIsEnabled(Class<?> mdxAppClass) {
        boolean forceSDKModeEnabled = false;

        try {
            Method isForceSDKModeEnabledMthd = mdxAppClass.getDeclaredMethod("getForceSDKMode");
            forceSDKModeEnabled = (Boolean) isForceSDKModeEnabledMthd.invoke(null);
        } catch (Exception e) {
            // Ignored: the method may not exist on this class
        }
        return forceSDKModeEnabled;
    }

    /**
     * Chooses the class that supplies the app handles: normally the managed-app class, and the
     * eSDK class when the managed-app class is absent or force SDK mode is on.
     */
    static synchronized void initialize(ClassLoader loader) throws NoSuchMethodException, ClassNotFoundException {

        boolean forceSDKModeEnabled = false;
        Class<?> mdxAppClass = getClass(loader, MDX_MANAGED_APPLICATION_CLASS_NAME);
        Class<?> cryptoClass = null;

        if (mdxAppClass != null) {
            bIsWrapped = true;
            forceSDKModeEnabled = checkIfForceSDKModeIsEnabled(mdxAppClass);
        }

        if ((mdxAppClass == null) || forceSDKModeEnabled) {
            // loadClass throws ClassNotFoundException when the class is absent, which ends this
            // method before initializeCrypto runs; initialize(Context) catches that exception.
            cryptoClass = loader.loadClass(ESDK_MDX_WORX_CLASS_NAME);
            if (cryptoClass != null) {
                bIsESDKApp = true;
                // In force SDK mode the eSDK class replaces the managed-app class, while
                // bIsWrapped stays true.
                mdxAppClass = cryptoClass;
            }
        }

        // Initialize the crypto class methods...
        initializeCrypto(loader);

        if (mdxAppClass == null) {
            return;
        }

        // Methods used by application
        mGetStaTicketBackground = mdxAppClass.getDeclaredMethod("getStaTicketBackground", Context.class);
        // Any lookup below can throw NoSuchMethodException, which ends the method at that point.
        // Handles already assigned keep their values and the rest stay null, and because
        // initialize(Context) then marks initialization as done, the gap lasts for the rest of the
        // process.
        mGetStaTicketForeground = mdxAppClass.getDeclaredMethod("getStaTicketForeground", Activity.class, Integer.TYPE);
        mCreateWorxHomeLogonNotification = mdxAppClass.getDeclaredMethod("createWorxHomeLogonNotification", Context.class);
        mSetPolicies = mdxAppClass.getDeclaredMethod("setPolicies", Context.class, String.class);
        mSetPolicy = mdxAppClass.getDeclaredMethod("setPolicy", String.class, String.class);
        mRefreshPolicies = mdxAppClass.getDeclaredMethod("refreshPolicies", Context.class);
        mGetClientCertForeground = mdxAppClass.getDeclaredMethod("getClientCertForeground",
                Activity.class, Integer.TYPE);
        mSetUserAgent = mdxAppClass.getDeclaredMethod("setUserAgent", String.class, String.class);
        mHasRequiredKeys = mdxAppClass.getDeclaredMethod("hasRequiredKeys");
        mGetFeatureFlags = mdxAppClass.getDeclaredMethod("getFeatureFlags", Context.class);
        mGetPoliciesXML = mdxAppClass.getDeclaredMethod("getPoliciesXML");
        mGetAccountInfo = mdxAppClass.getDeclaredMethod("getAccountInfo", Context.class);
        mGetDataSAMLTokenXMLImpl = mdxAppClass.getDeclaredMethod("getDataSAMLTokenXMLImpl", Context.class, String.class);
        mIsCertPinningRequired = mdxAppClass.getDeclaredMethod("isCertPinningRequired", Context.class);
        mGetPinnedPublicKeys = mdxAppClass.getDeclaredMethod("getPinnedPublicKeys", Context.class, String.class);
        mGetMDMPoliciesXML = mdxAppClass.getDeclaredMethod("getMDMPoliciesXML", Context.class);
        mGetEncryptionKey = mdxAppClass.getDeclaredMethod("getEncryptionKey", Context.class);
        mGetUEVaultStatus = mdxAppClass.getDeclaredMethod("getUEVaultStatus", Context.class);
        mGetUserName = mdxAppClass.getDeclaredMethod("getUserName", Context.class);
        mIsSBEnabled = mdxAppClass.getDeclaredMethod("isSBEnabled");
        mGetXMSupportEmailAddress = mdxAppClass.getDeclaredMethod("getXMSupportEmailAddress");
        mGetClientPropertyValueForKey = mdxAppClass.getDeclaredMethod("getClientPropertyValueForKey", String.class);
        mIsSecureBrowseEnabled = mdxAppClass.getDeclaredMethod("isSecureBrowseEnabled", Context.class, String.class);
        // The last eight lookups take their method names from the constants declared at the top of
        // the class.
        mGetPolicyValue = mdxAppClass.getDeclaredMethod(METHOD_GET_POLICY_VALUE, Context.class, String.class);
        mGetPoliciesHashMap = mdxAppClass.getDeclaredMethod(METHOD_GET_POLICIES_HASHMAP);
        mEDPMigrateFile = mdxAppClass.getDeclaredMethod(METHOD_EDP_MIGRATE_FILE, File.class);
        mEDPCheckCompliance = mdxAppClass.getDeclaredMethod(METHOD_EDP_CHECK_COMPLIANCE, Context.class);
        mEDPGetMigrationStatus = mdxAppClass.getDeclaredMethod(METHOD_EDP_GET_MIGRATION_STATUS);
        mEDPSetMigrationStatus = mdxAppClass.getDeclaredMethod(METHOD_EDP_SET_MIGRATION_STATUS, int.class, int.class);
        mEDPGetMigrationFileList = mdxAppClass.getDeclaredMethod(METHOD_EDP_GET_MIGRATION_FILE_LIST, Context.class);
        mIsEncryptionSupported = mdxAppClass.getDeclaredMethod(METHOD_IS_ENCRYPTION_SUPPORTED);
    }

    /**
     * Reflects both the app-handle selection and the crypto fallback, since either path may set
     * the flag.
     */
    public static boolean isESDKApp(Context context) {
        initialize(context);
        return bIsESDKApp;
    }

    /**
     * True whenever the managed-app class was found, even when force SDK mode switched the handles
     * to the eSDK class.
     */
    public static boolean isThisAppWrapped(Context context) {
        initialize(context);
        return bIsWrapped;
    }

    public static synchronized void initialize(Context context) {

        // A null context leaves isInitialized false, so a later call with a real context still
        // initializes.
        if (!isInitialized && context != null) {
            // Discovery affects only logging here; the reflection lookup below runs whether or not
            // a provider was found.
            if (!MDXDiscovery.confirmOrMigrateProvider(context)) {
                Log.e(TAG, "Did not discover provider");
            } else {
                Log.i(TAG, "Discovered provider = " + MDXDiscovery.getProviderLabel());
            }

            try {
                // Uses the context's class loader, so the runtime classes are found only when that
                // loader can see them.
                initialize(context.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            } catch (NoSuchMethodException ignored) {
            }
            isInitialized = true;
        }
    }

    /**
     * Gets the encryption key from the MDX Provider
     *
     * @return byte array with encryption key
     */
    public static byte[] getEncryptionKey(Context context) {
        Cursor cursor = null;
        // Stays null unless the cursor yields a key or the fallback below applies.
        byte[] encryptionKey = null;
        initialize(context);
        if (mGetEncryptionKey != null) {
            try {
                cursor = (Cursor) mGetEncryptionKey.invoke(null, context);
            } catch (Exception e) {
                Log.i(TAG, "Failed to get encryption keys", e);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Retrieve the encryption key if available
                    String encryptionKeyString = cursor.getString(cursor.getColumnIndex(MANAGED_APP_COLUMN_KEY));
                    // Decoded with Base64.DEFAULT; malformed text makes decode throw
                    // IllegalArgumentException, which is not caught here.
                    encryptionKey = Base64.decode(encryptionKeyString, Base64.DEFAULT);
                }
                cursor.close();
            }
        }

        // Only apps without the managed-app class build a key locally: the package name followed
        // by the decimal hashCode of the package name and of the code path. For a package "a.b"
        // with hashes 12 and -34, the key is the bytes of "a.b12-34" in the platform default
        // charset. A wrapped app with no key from the runtime gets null.
        if (encryptionKey == null && !bIsWrapped && context != null) {
            int hash1 = context.getPackageName().hashCode();
            int hash2 = context.getPackageCodePath().hashCode();
            encryptionKey = (context.getPackageName() + hash1 + hash2).getBytes();
        }

        return encryptionKey;
    }

    /**
     * Gets a HashMap containing feature flags
     *
     * @param context the application context
     */
    public static HashMap<String, String> getFeatureFlags(Context context) {

        // Null, not an empty map, when the handle is missing or the call fails; the cast is
        // unchecked, so the key and value types are not verified here.
        HashMap<String, String> features = null;
        initialize(context);
        if (mGetFeatureFlags != null) {
            try {
                features = (HashMap<String, String>) mGetFeatureFlags.invoke(null, context);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "An Exception was thrown", e);
            }

        }
        return features;
    }

    /**
     * Checks whether secure browse is enabled.
     *
     * @param context the application context
     */
    public static boolean isSBEnabled(Context context) {

        // False when the handle is missing or the call throws; the runtime method receives no
        // arguments.
        boolean result = false;
        initialize(context);
        if (mIsSBEnabled != null) {
            try {
                result = (Boolean) mIsSBEnabled.invoke(null);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        }
        return result;
    }

    /**
     * Gets the support email address from the server
     *
     * @param context the application context
     */
    public static String getXMSupportEmailAddress(Context context) {

        // Null when unavailable, unlike getUserName, which falls back to an empty string.
        String supportEmailAddress = null;
        initialize(context);
        if (mGetXMSupportEmailAddress != null) {
            try {
                supportEmailAddress = (String) mGetXMSupportEmailAddress.invoke(null);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        }
        return supportEmailAddress;
    }

    private static final String VALUE_CUSTOMER_ENV_US_GOVT = "us_government";
    private static final String KEY_CUSTOMER_ENVIRONMENT = "customer.environment";

    /**
     * Checks whether the customer is registered with a US Gov network
     *
     * @param context the application context
     */
    public static boolean isCustomerUsGovt(Context context) {
        initialize(context);

        // A null value, as when the runtime is absent, compares unequal, so the result is false.
        String environment = getClientPropertyValueForKey(context, KEY_CUSTOMER_ENVIRONMENT);

        return VALUE_CUSTOMER_ENV_US_GOVT.equals(environment);
    }

    /**
     * Gets a specific client property,
     *
     * @param context         the application context
     * @param propertyKeyName candidate key
     * @return property value
     */
    public static String getClientPropertyValueForKey(Context context, String propertyKeyName) {
        initialize(context);

        String clientPropertyValue = null;

        if (mGetClientPropertyValueForKey != null) {
            try {
                // The key is passed to the runtime unchanged; null is returned when the handle is
                // missing or the call fails.
                clientPropertyValue = (String) mGetClientPropertyValueForKey.invoke(null, propertyKeyName);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        }

        return clientPropertyValue;
    }

    /**
     * Checks whether secure browse is enabled for a given url.
     *
     * @param context the application context
     * @param domain  candidate url
     * @return result of the check
     */
    @WorkerThread
    public static boolean isSecureBrowseEnabled(Context context, String domain) {
        initialize(context);
        // A null or empty domain returns false before the runtime is consulted, though initialize
        // has already run.
        if (domain == null || domain.isEmpty())
            return false;
        boolean result = false;
        if (mIsSecureBrowseEnabled != null) {

            try {
                result = (Boolean) mIsSecureBrowseEnabled.invoke(null, context, domain);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        }
        return result;
    }

    @Deprecated
    public static boolean isSecureBrowseEnabled(String domain) {
        // Passes a null context, which reaches initialize(Context); before initialization that
        // call does nothing, so the handle stays null and the result is false.
        return isSecureBrowseEnabled(null, domain);
    }
}
