/*
 * Exposes a static API for dictionaries, policies, tickets, crypto and device identity by
 * delegating to one shared MamSdk instance, CryptoAPI, the ConfigAPI policy store and
 * SecureStorageAPI. The static mamSdk field is set through setMamSdk, or lazily by readDictionary
 * and the LDAP helper. Methods such as getManagingAgent, getUserName and getPoliciesHashMap
 * dereference it directly, so it has to be set before they are called. Dictionaries are stored as
 * JSON under mode 2 through the nested SecureDictionary writer, and are read back into an object
 * of a class loaded by name at run time. Secure browse checks combine policy lookups with a
 * reflective call into a helper class that may be absent, and many other methods return fixed
 * answers.
 */
package com.pelvaro.sdk.appcore.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Messenger;
import android.text.TextUtils;

import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.implementation.DeviceIdentifier;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.crypto.api.CryptoAPI;
import com.pelvaro.sdk.crypto.exception.CryptoException;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  MdxWorx
 *
 *  This is a proxy class for Mam SDK that implements the old MdxWorxLib API.
 */

public class MdxWorx {

    private static final Logger logger = Logger.getLogger("MdxWorx");

    /**
     * Names that setPolicy refuses to overwrite. An anonymous HashSet subclass adds the four
     * entries in its instance initializer, and membership is case-sensitive, so "networkaccess"
     * would not match "NetworkAccess".
     */
    private static final Set<String> securePolicyNames = new HashSet<String>() {{add("MvpnNetworkAccess");
                                                                                 add("MamSdkMvpnNetworkAccess");
                                                                                 add("NetworkAccess");
                                                                                 add("MaxOfflinePeriod");}};
    /**
     * Appended to by setPolicyChangeMessenger. Registering the same name twice adds two separate
     * entries, because ArrayList.add never rejects duplicates.
     */
    static ArrayList<PolicyChangeListener> policyChangeListeners = new ArrayList<PolicyChangeListener>();

    // The current MamSDK instance.  We assume the one instance
    private static MamSdk mamSdk;

    /**
     * Column names for the cursors built by getPinnedPublicKeys and isCertPinningRequired.
     */
    public static final String COLUMN_KEY = "pinnedPublicKey";
    public static final String COLUMN_HOST = "host";
    public static final String COLUMN_PINNING_REQUIRED = "pinningRequired";

    /**
     * Columns of the single-row cursor returned by getAccountInfo.
     */
    public static final String COLUMN_ACCOUNT_TYPE = "AccountType";
    public static final String COLUMN_ACCOUNT_AUTH_TYPE = "AccountAuthType";

    /**
     * Both account columns start as TYPE_UNKNOWN, and only the type column switches to
     * ACCOUNT_TYPE_MDX when isManaged reports enrollment.
     */
    public static final String TYPE_UNKNOWN = "Unknown";
    public static final String ACCOUNT_TYPE_MDX = "MDX";

    /**
     * Maps the SDK's client type to an integer code: the three recognised types get the fixed
     * codes 3, 2 and 4, and any other type falls through to 0. mamSdk must already be set, since
     * it is dereferenced without a check.
     */
    public static int getManagingAgent() {
        int result;
        switch (mamSdk.getMamClientType()) {
            case INTUNE:
                result = 3;
                break;
            case SECURE_HUB:
                result = 2;
                break;
            case MAM_SERVICES:
                result = 4;
                break;
            default:
                result = 0;
                break;
        }
        logger.exit("getManagingAgent", result);
        return result;
    }

    // Don't allow construction
    private MdxWorx() {
    }

    /**
     * Password-based decryption through the CryptoAPI instance for the app context. A
     * CryptoException is logged and turned into a null return, so callers check for null instead
     * of catching.
     */
    public static byte[] PBDecrypt(byte[] passwordSalt,
                                   byte[] encyrptedSalt,
                                   int dkLength,
                                   char[] password) {
        byte[] result;
        try{
            CryptoAPI cryptoAPI = CryptoAPI.getInstance(MamSdk.getAppContext(), CryptoAPI.CryptoType.CITRIX_CRYPTO);
            result = cryptoAPI.PBDecrypt(passwordSalt, encyrptedSalt, dkLength, password);
        }catch (CryptoException e){
            logger.critical("Failed to decrypt bytes", e);
            result = null;
        }
        logger.exit("PBDecrypt",result);
        return result;
    }

    /**
     * Mirror of PBDecrypt for encryption, with the same rule: a CryptoException yields null, never
     * an exception.
     */
    public static byte[] PBEncrypt(byte[] passwordSalt,
                                   byte[] encyrptedSalt,
                                   int dkLength,
                                   char[] password) {
        byte[] result;
        try{
            CryptoAPI cryptoAPI = CryptoAPI.getInstance(MamSdk.getAppContext(), CryptoAPI.CryptoType.CITRIX_CRYPTO);
            result = cryptoAPI.PBEncrypt(passwordSalt, encyrptedSalt, dkLength, password);
        }catch (CryptoException e){
            logger.critical("Failed to encrypt bytes", e);
            result = null;
        }
        logger.exit("PBEncrypt",result);
        return result;
    }

    //
    //  LDAP support
    //

    private static Bundle getLdapAttributesBundle(Context context)
    {
        // Logs under the name getUserDictionary, because the resulting bundle also backs the
        // MDXUserDictionary fallback in readDictionary.
        logger.enter("getUserDictionary");

            // Lazily fetches the SDK instance so that this helper also works when called from
            // readDictionary or getUserName before setMamSdk.
            if (mamSdk == null) {
                mamSdk = MamSdk.getInstance(context, null);
            }

            // Create a bundle of the available LDAP attributes received from MAM service.

            Bundle attrBundle = new Bundle();
            // Parses comma-separated name=value pairs. For example "sAMAccountName=jdoe,mail="
            // yields "samaccountname" -> "jdoe" and "mail" -> "", because split drops the trailing
            // empty piece, leaving one part and the default value. An empty property string yields
            // a single entry with key "" and value "".
            String ldapAttrs = mamSdk.getClientPropertyForKey("SEND_LDAP_ATTRIBUTES");
            if (ldapAttrs != null) {
                logger.debug3("getUserDictionary: SEND_LDAP_ATTRIBUTES = " + ldapAttrs);
                String[] attrArray = ldapAttrs.split(",");
                for (String ldapAttr : attrArray) {
                    String[] attrParts = ldapAttr.split("=");
                    String attrValue = "";
                    // Lower-casing the key lets getUserName look up "samaccountname" however the
                    // service capitalises it. A repeated name overwrites the earlier value in the
                    // bundle.
                    String attrName = attrParts[0].toLowerCase();
                    // Only the second piece is kept, so "a=b=c" stores "b" for key "a" and drops
                    // "c".
                    if (attrParts.length > 1)
                        attrValue = attrParts[1];
                    logger.debug3("getUserDictionary: ldap attribute: " + attrName + " = " + attrValue);
                    attrBundle.putString(attrName, attrValue);
                }
            }
            logger.exit("getUserDictionary", attrBundle);
            return attrBundle;
    }

    //
    //  Secure browse support
    //

    // Reference to the method on MVPN SDK.
    private static Method willHostnameTunnelMethod;

    /**
     * Checks through the MVPN SDK whether a hostname will be tunneled.
     * @param context context of the caller
     * @param hostname hostname to be checked
     * @return true if the hostname will be tunneled, false otherwise or on failure.
     */

    private static boolean isHostnameTunneled(Context context, String hostname)
    {
        // The reflective Method is cached in a static field after the first successful lookup.
        // While the lookup keeps failing, it is retried on every call.
        if (willHostnameTunnelMethod == null) {
            try {
                // Loaded by name, so this class still runs when the tunnel library is not on the
                // class path; in that case the method below returns false.
                Class<?> clz = Class.forName("com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.Helper");
                willHostnameTunnelMethod = clz.getMethod("willHostnameTunnel", Context.class, String.class);
            } catch (ClassNotFoundException e) {
                logger.error("Failed to find Helper class from SDK.");
            } catch (NoSuchMethodException e) {
                logger.error("Failed to find willHostnameTunnel method from SDK.");
            }
        }

        if (willHostnameTunnelMethod != null) {
            try {
                // Invoked with a null receiver, as the helper method is static. The Boolean result
                // is unboxed for the return value.
                return (Boolean) willHostnameTunnelMethod.invoke(null, context, hostname);
            } catch (IllegalAccessException e) {
                logger.error("No permission to invoke willHostnameTunnel method from SDK.");
            } catch (InvocationTargetException e) {
                logger.error("Failed to invoke willHostnameTunnel method from SDK.");
            }
        }

        // If this reached, either willHostnameTunnel cannot be found or there was an exception
        return false;
    }

    // Always return false
    public static boolean clearCertCache(Context paramContext, boolean paramBoolean1, boolean paramBoolean2) {
        logger.exit("clearCertCache");
        return false;
    }

    /**
     * Posts nothing itself. The result only reports whether the SDK's client type equals the one
     * value compared here, and mamSdk must already be set.
     */
    public static boolean createWorxHomeLogonNotification(Context paramContext) {
        logger.enter("createWorxHomeLogonNotification");
        return mamSdk.getMamClientType() == MamState.MAMClientType.SECURE_HUB;

    }

    // Dictionaries

    // Wraps a named dictionary bundle so it can be stored as JSON in secure storage.
    private static class SecureDictionary implements ExtJsonObject.IObjectWriter {
        /**
         * Used by readDictionary through SecureStorageAPI.getJsonObject to turn stored bytes back
         * into an instance.
         */
        public static final ExtJsonObject.IObjectCreator<SecureDictionary> objectCreator = bytes -> parseFromBytes(bytes);

        /**
         * The dictionary contents. readDictionary reads this field directly, and a null value
         * counts as "no dictionary".
         */
        private Bundle bundle;
        private String name;

        /**
         * Reads back the "name" and "bundle" keys that toJSONObject writes.
         */
        public SecureDictionary(String jsonStr) throws JSONException {
            ExtJsonObject jsonObject = new ExtJsonObject(jsonStr);
            this.name = jsonObject.optString("name");
            this.bundle = jsonObject.optBundle("bundle");
        }

        public SecureDictionary(String name, Bundle bundle) {
            this.name = name;
            this.bundle = bundle;
        }

        /**
         * Bytes are decoded with the platform default charset, which is UTF-8 on Android.
         */
        private static SecureDictionary parseFromBytes(byte[] bytes) throws JSONException, IOException {
            return new SecureDictionary(new String(bytes));
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            ExtJsonObject jsonObject = new ExtJsonObject();
            jsonObject.put("name", name);
            jsonObject.putBundle("bundle", this.bundle);
            return jsonObject;
        }
    }

    /**
     * Removes the entry under the same name and mode that save, edit and read use. Afterwards
     * readDictionary returns null for that name, except for "MDXUserDictionary", which falls back
     * to LDAP attributes.
     */
    public static boolean deleteDictionary(Context context, String name) {
        logger.enter("deleteDictionary", name);

        SecureStorageAPI secureStorageAPI = SecureStorageAPI.getInstance();
        // The mode for the mdx_dictionaries is always 2.
        boolean success = secureStorageAPI.deleteData(context, name, 2);

        logger.exit("deleteDictionary", name, success);
        return success;
    }

    public static boolean editDictionary(Context context, String name, Bundle bundle) {
        // This method is the same as saveDictionary; the special handling for "MDXUserDictionary"
        // is only done within readDictionary.
        logger.enter("editDictionary", name);
        boolean success;

        // Wraps name and bundle so that putJsonObject can serialise them through toJSONObject.
        SecureDictionary secureDictionary = new SecureDictionary(name, bundle);
        SecureStorageAPI secureStorageAPI = SecureStorageAPI.getInstance();
        // The mode for the mdx_dictionaries is always 2.
        success = secureStorageAPI.putJsonObject(context, name, secureDictionary, 2);

        logger.exit("editDictionary", name, success);
        return success;
    }

    // Always return 0
    public static int edpCheckCompliance(Context paramContext) {
        logger.exit("edpCheckCompliance, return = 0");
        return 0;
    }

    // Always return null
    public static List<File> edpGetMigrationFileList(Context paramContext) {
        logger.exit("edpGetMigrationFileList, return = null");
        return null;
    }

    // Always return 0
    public static int edpGetMigrationStatus()  {
        logger.exit("edpGetMigrationStatus, return = 0");
        return 0;
    }

    // Always return false
    public static boolean edpMigrateFile(File paramFile) {
        logger.exit("edpMigrateFile, return = false");
        return false;
    }

    // Just return
    public static void edpSetMigrationStatus(int paramInt1, int paramInt2)
    {
        logger.exit("edpSetMigrationStatus");
    }

    public static boolean fillWithRandom(byte[] bytes) {
        boolean result = false;
        try{
            CryptoAPI cryptoAPI = CryptoAPI.getInstance(MamSdk.getAppContext(), CryptoAPI.CryptoType.CITRIX_CRYPTO);
            result = cryptoAPI.fillWithRandom(bytes);
        }catch (CryptoException e){
            logger.critical("Failed to get random bytes", e);
        }
        logger.exit("fillWithRandom", result);
        return result;
    }

    /**
     * Returns a one-row cursor. When the app is enrolled the row is {"MDX", "Unknown"}, otherwise
     * {"Unknown", "Unknown"}. isManaged also gives false when mamSdk is unset, so an uninitialised
     * app reports Unknown.
     */
    public static Cursor getAccountInfo(Context context) {
        logger.enter("getAccountInfo");
        String accountType = TYPE_UNKNOWN;
        String accountAuthType = TYPE_UNKNOWN;
        boolean accountIsMdx = isManaged();
        if (accountIsMdx)
            accountType = ACCOUNT_TYPE_MDX;
        MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_ACCOUNT_TYPE, COLUMN_ACCOUNT_AUTH_TYPE});
        cursor.addRow(new Object[] { accountType, accountAuthType });
        logger.exit("getAccountInfo", cursor);
        return cursor;
    }

    // Always return false
    public static boolean getClientCertForeground(Activity paramActivity, int paramInt) {
        logger.exit("getClientCertForeground");
        return false;
    }

    /**
     * Delegates straight to the SDK, which requires mamSdk to be set. getXMSupportEmailAddress is
     * built on this method.
     */
    public static String getClientPropertyValueForKey(String key) {
        String ret = mamSdk.getClientPropertyForKey(key);
        logger.exit("getClientPropertyValueForKey", key, ret);
        return ret;
    }

    // Always return null
    public static Cursor getDataSAMLTokenXMLImpl(Context paramContext, String paramString) {
        logger.exit("getDataSAMLTokenXMLImpl, return = null");
        return null;
    }

    // Always return null
    public static Cursor getEncryptionKey(Context paramContext) {
        logger.exit("getEncryptionKey, return = null");
        return null;
    }

    // Always return null
    public static HashMap<String, String> getFeatureFlags(Context paramContext) {
        logger.exit("getFeatureFlags, return = null");
        return null;
    }

    /**
     * Both generated identifiers come from DeviceIdentifier, independent of whether mamSdk has
     * been set.
     */
    public static String getGeneratedCustomerId() {
        logger.enter("getGeneratedCustomerId");
        String customerLabel = DeviceIdentifier.getCustomerLabel();
        logger.exit("getGeneratedCustomerId", customerLabel);
        return customerLabel;
    }

    public static String getGeneratedDeviceId(Context paramContext) {
        logger.enter("getGeneratedDeviceId");
        String deviceId = DeviceIdentifier.getDeviceId(paramContext);
        logger.exit("getGeneratedDeviceId", deviceId);
        return deviceId;
    }

    // Always return null
    public static Cursor getMDMPoliciesXML(Context paramContext) {
        logger.exit("getMDMPoliciesXML, return = null");
        return null;
    }

    // Return empty cursor
    public static Cursor getPinnedPublicKeys(Context paramContext, String paramString) {
        logger.enter("getPinnedPublicKeys");
        // Columns only and no rows, so getCount() is 0 and moveToFirst() returns false.
        MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_KEY, COLUMN_HOST });
        logger.exit("getPinnedPublicKeys", cursor);
        return cursor;
    }

    /**
     * Requires mamSdk to be set, unlike getPoliciesXML and getPolicyValue, which read ConfigAPI
     * and work without it.
     */
    public static HashMap<String, String> getPoliciesHashMap() {
        HashMap<String, String> answer = mamSdk.getPolicies().getPoliciesHashMap();
        logger.exit("getPoliciesHashMap", answer);
        return answer;
    }

    /**
     * Both a null and an empty byte array give null, so callers never receive "". The bytes are
     * decoded with the default charset.
     */
    public static String getPoliciesXML() {
        logger.enter("getPoliciesXML");
        byte[] bytes = ConfigAPI.getInstance().getPolicies(MamSdk.getAppContext()).getPoliciesXml();
        String answer = null;
        if ((bytes != null) && (bytes.length > 0))
            answer = new String(bytes);
        logger.exit("getPoliciesXML", answer);
        return answer;
    }

    /**
     * Uses the caller's context for the ConfigAPI lookup. The result is null both when no Policies
     * object exists and when the policy is absent.
     */
    public static String getPolicyValue(Context paramContext, String policyName) {
        logger.enter("getPolicyValue", policyName);
        String ret = null;
        Policies policies = ConfigAPI.getInstance().getPolicies(paramContext);
        if (policies != null) {
            ret = policies.getPolicyValue(policyName);
        }
        logger.exit("getPolicyValue", policyName, ret);
        return ret;
    }

    // Always return null
    public static Bundle getShareFileConnectorBackground(Context paramContext) {
        logger.exit("getShareFileConnectorBackground");
        return null;
    }

    // Always return false
    public static boolean getShareFileConnectorForeground(Activity paramActivity, int paramInt) {
        logger.exit("getShareFileConnectorForeground");
        return false;
    }

    /**
     * Blocks the calling thread until the refresh callback opens the ConditionVariable, whether
     * the refresh succeeded or failed. If the SDK delivers the callback on the calling thread,
     * block() never returns.
     */
    public static String getStaTicketBackground(final Context context)  {
        logger.enter("getStaTicketBackground");
        if (mamSdk != null) {
            final ConditionVariable condition = new ConditionVariable();
            mamSdk.refreshSTATicket(context, null, new MamSdkCallback() {
                @Override
                public void onFailure(MamSdkResults mamSdkResults) {
                    logger.error("Refresh STA Ticket Failed!");
                    condition.open();
                }

                @Override
                public void onSuccess(MamSdkResults mamSdkResults) {
                    logger.info("Refresh STA Ticket Successful!");
                    condition.open();
                }
            });
            condition.block();
            // Logs only whether a ticket is present, never its value.
            logger.info(("STA ticket:" + (TextUtils.isEmpty(mamSdk.getSTATicket())?"null":"...")));
        }
        logger.exit("getStaTicketBackground");
        // Returns whatever ticket the SDK holds even when the refresh failed, so a failed refresh
        // can still yield an older ticket or null. If mamSdk was never set, null is returned.
        return mamSdk != null ? mamSdk.getSTATicket() : null;
    }

    /**
     * paramInt is passed through as the activity request code. The method returns false without
     * starting anything when mamSdk is unset.
     */
    public static boolean getStaTicketForeground(Activity paramActivity, int paramInt) {
        logger.enter("getStaTicketForeground");
        boolean success = false;
        if (mamSdk != null)
            success = mamSdk.startSTATicketActivityForResult(paramActivity, paramInt);

        logger.exit("getStaTicketForeground");
        return success;
    }

    /**
     * A one-row cursor with column VaultStatus holding the integer 2. The same value is logged.
     */
    public static Cursor getUEVaultStatus(Context context) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "VaultStatus" });
        cursor.addRow(new Object[] { 2 });

        logger.exit("getUEVaultStatus", 2);
        return cursor;
    }

    /**
     * Requires mamSdk to be set. If the SDK has no user name, the LDAP sAMAccountName is used. For
     * example, an empty name with SEND_LDAP_ATTRIBUTES "sAMAccountName=jdoe" returns "jdoe", and
     * if that attribute is missing the empty or null SDK value is returned unchanged.
     */
    public static String getUserName(Context context) {
        logger.enter("getUserName");
        String userName = mamSdk.getUserName();

        // If no username from MamSDK returned, try returning the samaccountname, as backup.

        if (userName == null || userName.length() == 0) {
            Bundle bundle = getLdapAttributesBundle(context);
            String accountName = bundle.getString("samaccountname");
            if (accountName != null)
                userName =  accountName;
        }
        logger.exit("getUserName", userName);
        return userName;
    }

    /**
     * Reads the SUPPORT_EMAIL client property, so it has the same mamSdk precondition as
     * getClientPropertyValueForKey.
     */
    public static String getXMSupportEmailAddress() {
        String emailAddress = getClientPropertyValueForKey("SUPPORT_EMAIL");
        logger.exit("getXMSupportEmailAddress", emailAddress);
        return emailAddress;
    }

    public static boolean hasRequiredKeys() {
        logger.exit("hasRequiredKeys, return = true");
        return true;
    }

    public static boolean isAppCertAvailable(Context paramContext) {
        logger.exit("isAppCertAvailable");
        return false;
    }

    // Return disabled.
    public static Cursor isCertPinningRequired(Context paramContext) {
        logger.enter("isCertPinningRequired");
        MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_PINNING_REQUIRED });
        // The value is the string "false", not a Boolean, so callers read it with getString.
        cursor.addRow(new Object[] { "false" });
        logger.exit("isCertPinningRequired", cursor);
        return cursor;
    }

    // Always return true
    public static boolean isCryptoSupported() {
        logger.exit("isCryptoSupported, return = true");
        return true;
    }

    public static boolean isEncryptionSupported() {
        logger.exit("isEncryptionSupported, return = true");
        return true;
    }

    /**
     * Returns false while mamSdk is unset. isXMMDMOnly is also false then, so neither reports true
     * before initialisation.
     */
    public static boolean isManaged() {
        boolean answer = false;
        if (mamSdk != null) {
            answer = mamSdk.isMAMEnrolled();
        }
        logger.exit("isManaged", answer);
        return answer;
    }

    /**
     * Picks which policy to consult. A wrapped app without SDKModeControl "true" reads
     * MvpnNetworkAccess, and any other combination reads MamSdkMvpnNetworkAccess. The result is
     * true only when that policy's value is exactly "MvpnNetworkAccessTunneledWebSSO". A missing
     * policy gives false.
     */
    public static boolean isSBEnabled() {
        logger.enter("isSBEnabled");
        boolean answer = false;
        if (mamSdk != null) {
            boolean sdkModeControl = "true".equals(getPolicyValue(MamSdk.getAppContext(), "SDKModeControl"));
            String policyName;
            if (isWrapped() && !sdkModeControl)
                policyName = "MvpnNetworkAccess";
            else
                policyName = "MamSdkMvpnNetworkAccess";
            answer = "MvpnNetworkAccessTunneledWebSSO".equals(getPolicyValue(MamSdk.getAppContext(), policyName));
        }
        logger.exit("isSBEnabled", answer);
        return answer;
    }

    /**
     * The reflective tunnel check runs only when isSBEnabled is true. Both steps must pass, so an
     * app that is not wrapped and has no policy set gets false without touching the helper class.
     */
    public static boolean isSecureBrowseEnabled(Context context, String hostname)  {
        logger.enter("isSecureBrowseEnabled", hostname);
        boolean answer = false;
        if (isSBEnabled())
            answer = isHostnameTunneled(context, hostname);
        logger.exit("isSecureBrowseEnabled", answer);
        return answer;
    }

    // Always return false
    public static boolean isSessionValid(Context paramContext) {
        logger.exit("isSessionValid, return = false");
        return false;
    }

    /**
     * Returns whether the app is wrapped or not.
     * @return true if wrapped, false otherwise.
     */
    public static boolean isWrapped() {
        // Detects wrapping by whether the wrapper application class can be loaded. The lookup is
        // repeated on each call rather than cached.
        boolean answer = false;
        try {
            Class.forName("com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication");
            answer = true;
        } catch (ClassNotFoundException e) {
        }
        logger.exit("isWrapped", answer);
        return answer;
    }

    /**
     * The negation of enrollment, but only while mamSdk is set. Otherwise it returns false, not
     * true.
     */
    public static boolean isXMMDMOnly() {
        boolean answer = false;
        if (mamSdk != null)
            answer = !mamSdk.isMAMEnrolled();
        logger.exit("isXMMDMOnly", answer);
        return answer;
    }

    /**
     * paramInt is passed unchanged to CryptoAPI.performHash as the hash selector. A
     * CryptoException gives null.
     */
    public static byte[] performHash(int paramInt, byte[] bytes) {
        byte[] result;
        try{
            CryptoAPI cryptoAPI = CryptoAPI.getInstance(MamSdk.getAppContext(), CryptoAPI.CryptoType.CITRIX_CRYPTO);
            result = cryptoAPI.performHash(paramInt, bytes);
        }catch (CryptoException e){
            logger.critical("Failed to get perform hashing", e);
            result = null;
        }
        logger.exit("performHash",result);
        return result;
    }

    // Returns an MDXDictionary object (created reflectively) if there's a bundle to be had, otherwise null.
    public static Object readDictionary(final Context context, String name) {
        // Flow: ensure an SDK instance exists, load the stored dictionary, fall back to LDAP
        // attributes for MDXUserDictionary, then wrap the bundle in an object of a class loaded at
        // run time. The result is null whenever any step yields nothing or the reflective
        // construction throws.
        logger.enter("readDictionary", name);

        Object bundleObject = null;

        // If no MamSdk instance has been set yet, initialize one on behalf of the app.
        if (mamSdk == null) {
            logger.info("Invoking MamSdk.initialize on behalf of the app");
            // initialize runs before getInstance, both with the application context. This is the
            // only place in this class that calls initialize.
            MamSdk.initialize(citrix.android.content.Context.getApplicationContext(context), null);
            mamSdk = MamSdk.getInstance(citrix.android.content.Context.getApplicationContext(context), null);
        }

        Bundle bundle = null;
        SecureStorageAPI secureStorageAPI = SecureStorageAPI.getInstance();
        // The mode for the mdx_dictionaries is always 2.
        SecureDictionary secureDictionary = secureStorageAPI.getJsonObject(context, SecureDictionary.objectCreator, name, 2);
        if (secureDictionary != null) {
            bundle = secureDictionary.bundle;
        }

        // If trying to read the MDXUserDictionary, and no data, construct one from the available LDAP attributes provisioned by MAM service.

        if (bundle == null) {
            // Only this exact, case-sensitive name gets the fallback. Its LDAP bundle is never
            // null, even when empty, so this name always reaches object construction.
            if ("MDXUserDictionary".equals(name)) {
                bundle = getLdapAttributesBundle(context);
            }
        }
        if (bundle != null) {
            try {
                // Loads through the context's class loader, so the dictionary class can come from
                // the app's own code. The constructor (String, Bundle, long) receives the name,
                // the bundle and 1L.
                ClassLoader cl = citrix.android.content.Context.getClassLoader(context);
                Class<?> mdxDictionaryCls = cl.loadClass("com.pelvaro.mdx.common.MDXDictionary");
                Constructor<?> constructor = mdxDictionaryCls.getConstructor(String.class, Bundle.class, long.class);
                bundleObject = constructor.newInstance(name, bundle, 1L);
            } catch (ClassNotFoundException e) {
                logger.error("readDictionary constructor exception", e);
            } catch (NoSuchMethodException e) {
                logger.error("readDictionary constructor exception", e);
            } catch (IllegalAccessException e) {
                logger.error("readDictionary constructor exception", e);
            } catch (InvocationTargetException e) {
                logger.error("readDictionary constructor exception", e);
            } catch (InstantiationException e) {
                logger.error("readDictionary constructor exception", e);
            }
        }

        logger.exit("readDictionary", name, bundleObject);
        return bundleObject;
    }

    /**
     * Asynchronous: the method returns before the refresh finishes, and the outcome is only
     * logged. Nothing happens while mamSdk is unset.
     */
    public static void refreshPolicies(Context context) {
        logger.enter("refreshPolicies");
        if (mamSdk != null) {
            mamSdk.refreshPolicies(context, null, new MamSdkCallback() {
                @Override
                public void onFailure(MamSdkResults mamSdkResults) {
                    logger.info("Failed policy refresh", mamSdkResults.mamSdkException);
                }

                @Override
                public void onSuccess(MamSdkResults mamSdkResults) {
                    logger.info("Successful policy refresh");
                }
            });
        }
    }

    public static boolean saveDictionary(Context context, String name, Bundle bundle) {
        logger.enter("saveDictionary", name);
        boolean success;

        // Identical storage path to editDictionary. A later call with the same name replaces what
        // readDictionary returns for it.
        SecureDictionary secureDictionary = new SecureDictionary(name, bundle);
        SecureStorageAPI secureStorageAPI = SecureStorageAPI.getInstance();
        // The mode for the mdx_dictionaries is always 2.
        success = secureStorageAPI.putJsonObject(context, name, secureDictionary, 2);

        logger.exit("saveDictionary", name, success);
        return success;
    }

    public static void setMamSdk(MamSdk mamSdk) {
        // Replaces the instance used by every method in this class, including one created lazily
        // by readDictionary or getLdapAttributesBundle.
        MdxWorx.mamSdk = mamSdk;
    }

    public static void setPolicies(Context paramContext, String paramString) {
        // Parse the policies XML string parameter into the current Policies instance.
        Policies policies = ConfigAPI.getInstance().getPolicies(paramContext);
        // The XML is parsed into the currently stored Policies object and then written back. The
        // save result is only logged, so callers cannot see whether it failed.
        policies.parse(paramString);
        // Save the Policies class instance.
        boolean answer = ConfigAPI.getInstance().putPolicies(paramContext, policies);
        logger.exit("setPolicies", answer);
    }

    public static void setPolicy(String aName, String aValue) {
        Policies policies = ConfigAPI.getInstance().getPolicies(MamSdk.getAppContext());

        // Secure policies cannot be set; attempting to do so throws an MAMServicesException.
        if (securePolicyNames.contains(aName)) {
            // The check runs before any modification, so a rejected name leaves the stored
            // policies untouched. MAMServicesException is thrown without a throws clause, so it is
            // unchecked and reaches the caller as a runtime exception.
            logger.exit(aName +" is a secure policy. Cannot set value");
            throw new MAMServicesException("Cannot set value for secure policy: " + aName);
        }

        // Sets the policy value.
        policies.setPolicyValue(aName, aValue);

        // Save the Policies class instance.
        boolean answer = ConfigAPI.getInstance().putPolicies(MamSdk.getAppContext(), policies);
        logger.exit("setPolicy", answer);
    }

    /**
     * Requires a non-null messenger and a non-empty name, otherwise it returns false. When
     * accepted, it returns ArrayList.add's result, which is true.
     */
    public static boolean setPolicyChangeMessenger(String name, Messenger messenger) {
        boolean answer = false;
        if ((messenger != null) && (name != null) && (name.length() > 0)) {
            PolicyChangeListener policyChangeListener = new PolicyChangeListener(name, messenger);
            answer = policyChangeListeners.add(policyChangeListener);
        }
        logger.exit("setPolicyChangeMessenger", name, answer);
        return answer;
    }

    // Always return false
    public static boolean setUserAgent(String paramString1, String paramString2) {
        logger.enter("setUserAgent", paramString1, paramString2);
        return false;
    }

    // Registers the messenger with secure storage and returns true
    public static boolean startNotifyDictionary(Context context, String name, Messenger messenger) {
        logger.enter("startNotifyDictionary", name);
        SecureStorageAPI secureStorageAPI = SecureStorageAPI.getInstance();
        // The messenger is registered under the dictionary name with mode 0.
        secureStorageAPI.registerSecureStorageMessenger(context, name, messenger, 0);
        return true;
    }

    public static boolean startOnlineActivity(Activity paramActivity) {
        logger.exit("startOnlineActivity");
        return false;
    }

    // Just return true
    public static boolean stopNotifyDictionary(Context context, String name) {
        logger.enter("stopNotifyDictionary", name);
        return true;
    }

    /**
     * Logs and returns at once. The Throwable argument is not used.
     */
    public static void waitForSecureBrowse(Throwable paramThrowable) {
        logger.exit("waitForSecureBrowse");
    }

    private static class PolicyChangeListener {
        public PolicyChangeListener(String name, Messenger messenger) {
        }
    }
}
