/*
 * Runs the encryption plugin's lifecycle: installPlugin registers the policy store, loads the
 * native library and initialises crypto, and installHooks installs the transparent file encryption
 * hooks once per process. Keys arrive later through updateFromBundle, or through updateFromState
 * from process state. areRequiredEncryptionKeysInBundle checks them by comparing SHA-256 hashes
 * with hashes stored in preferences, and completeInitialization then updates the vaults, stores
 * the half key and may release threads parked in waitForInitialization. The static fields
 * hooksInstalled, bCompletedInstall, bHooksFailed and halfKey carry this state across calls. Most
 * edp* and file-descriptor methods pass straight through to EndPointDataProtectionUtils or
 * MDXTransparentFileEnc.
 */
package com.pelvaro.mdx.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;
import com.pelvaro.MAM.Android.ManagedApp.CtxProxyAppHelper;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.lib.EncryptionParams;
import com.pelvaro.mdx.lib.EndPointDataProtectionUtils;
import com.pelvaro.mdx.lib.IMigrateTaskCallbacks;
import com.pelvaro.mdx.lib.MDXCryptoFunctions;
import com.pelvaro.mdx.lib.MDXDatabase;
import com.pelvaro.mdx.lib.MDXDictionaryEncryption;
import com.pelvaro.mdx.lib.MDXEncryption;
import com.pelvaro.mdx.lib.MDXTransparentFileEnc;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@MDXPluginAnnotation(name = "Encryption")
public class EncryptionPlugin extends Encryption {

    /**
     * Registered with ErrorCodeMapper under the EncryptionPolicies domain in installPlugin.
     */
    public static com.pelvaro.mdx.policy.EncryptionPolicyStore encryptionPolicies;

    /**
     * Filled by applyBundleKey from the bundle entry named after the security group; it keeps its
     * old value when the bundle is null.
     */
    protected static byte[] halfKey;

    /**
     * Set to true by completeInitialization; no code here resets it to false.
     */
    public static boolean bCompletedInstall;

    /**
     * Becomes true only when MDXTransparentFileEnc.installHooks succeeds; it gates vault setup in
     * initialize, log-level changes and persisting key hashes in checkKeyHash.
     */
    protected static boolean hooksInstalled;

    /**
     * Sticky failure flag: installEncryptionHooks only ever sets it to true, so one failed install
     * keeps later calls returning false.
     */
    public static boolean bHooksFailed;

    static {
        encryptionPolicies = new com.pelvaro.mdx.policy.EncryptionPolicyStore();
    }

    /**
     * A null SecurityGroup policy is treated as the empty string before the key name is built. The
     * same bundle entry is stored here and also handed to the Management plugin.
     */
    private void applyBundleKey(EncryptionParams params) {
        final String securityGroupVal = params.policyParser.getString("SecurityGroup");
        final String hKeyName = MDXDictionaryEncryption.keyName((null == securityGroupVal) ? "" : securityGroupVal);
        if (params.bundle != null) {
            halfKey = params.bundle.getByteArray(hKeyName);
            Management.getPlugin().setHalfKey(params.bundle.getByteArray(hKeyName));
        }
    }

    public static boolean isEncryptionInitCompleted() {
        return bCompletedInstall;
    }

    /**
     * Returns null rather than throwing when the platform has no provider for the algorithm, so
     * callers must null-check the result.
     */
    public static MessageDigest isMDAvailable(String algorithm) {
        MessageDigest digestObj = null;
        try {
            digestObj = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {}
        return digestObj;
    }

    @Override
    public boolean areRequiredEncryptionKeysInBundle(Context context, Bundle bundle) {
        // Returns false unless both encryption policies are non-empty and SecurityGroup is
        // non-null, because appOk and sgOk both start false.
        PolicyParser policies = PolicyManager.getPolicyParser();
        String serverPrivateEncryption =
            policies.getString("PrivateFileEncryptionEnum");
        String serverPublicEncryption =
            policies.getString("PublicFileEncryptionEnum");
        String securityGroup = policies.getString("SecurityGroup");
        boolean appOk = false;
        boolean sgOk = false;

        if (!TextUtils.isEmpty(serverPrivateEncryption) && !TextUtils.isEmpty(serverPublicEncryption) &&
                securityGroup != null) {
            // Normalises the group name, e.g. " Sales " becomes "sales", which gives the vault key
            // names "Mam_Encryption_Key-vault-secgroup:sales" and
            // "Mam_Encryption_Key2-vault-secgroup:sales".
            securityGroup = securityGroup.trim().toLowerCase(Locale.getDefault());
            String serverSecurityGroup = "secgroup:" + securityGroup;

            if (isApplicationRequired(serverPrivateEncryption, serverPublicEncryption)) {
                Object key;
                // Always asks for encryption version 2, so the value is read from the "2" key
                // name.
                key = getRequiredKey(bundle, 2, "Mam_Encryption_Key", "Mam_Encryption_Key2");
                appOk = checkKeyHash(context, "ApplicationKeyHash",
                            key, false);
            } else {
                Logging.getPlugin().Debug1("MDX-EncryptionPlugin", "Application key not required");
                appOk = true;
            }

            // A key kind the policies do not require counts as satisfied, so both checks must pass
            // or be skipped for the method to return true.
            if (isSecurityGroupRequired(serverPrivateEncryption, serverPublicEncryption)) {
                Object key;
                key = getRequiredKey(bundle, 2,
                        "Mam_Encryption_Key-vault-" + serverSecurityGroup,
                        "Mam_Encryption_Key2-vault-" + serverSecurityGroup);
                sgOk = checkKeyHash(context, "SecurityGroupKeyHash",
                            key, true);
            } else {
                Logging.getPlugin().Debug1("MDX-EncryptionPlugin", "Security group key not required");
                sgOk = true;
            }
        }
        return appOk && sgOk;
    }

    protected boolean isSecurityGroupRequired(String serverPrivateEncryption,
            String serverPublicEncryption) {
        return "SecurityGroup".equals(serverPrivateEncryption) ||
                "SecurityGroup".equals(serverPublicEncryption);
    }

    @Override
    public void completeInitialization(Context context, Bundle bundle) {
        // Vaults are updated and the half key stored before bCompletedInstall and the have-keys
        // flag are set, so no caller sees completion ahead of the key material.
        Logging.getPlugin().Info("MDX-EncryptionPlugin", "Completing initialization");
        EncryptionParams params = new EncryptionParams();
        params.bundle = bundle;
        params.policyParser = PolicyManager.getPolicyParser();
        MDXTransparentFileEnc.updateVaults(context, params);
        applyBundleKey(params);
        bCompletedInstall = true;
        Encryption.setHaveEncryptionKeys(true);
        // Waiting threads are released only if the hooks are installed, endpoint data protection
        // is active, or encryption is disabled. Otherwise they stay blocked in
        // MDXEncryption.waitForInit.
        if (hooksInstalled || edpGetIsCurrentlyActive(context) ||
                !Encryption.getIsEncryptionEnabled()) {
            MDXEncryption.unblockThreads();
        }
    }

    @Override
    public int edpCheckCompliance(Context context, PolicyParser parser, HashMap<String, String> flags,
            boolean uiCanBeDisplayed) {
        return EndPointDataProtectionUtils.edpCheckCompliance(context, parser, flags, uiCanBeDisplayed);
    }

    @Override
    public String edpGetComplianceFlagsString(int complianceFlags) {
        return EndPointDataProtectionUtils.edpGetComplianceFlagsString(complianceFlags);
    }

    @Override
    public List<File> edpGetEncryptedFilesList(Context context, PolicyParser parser, boolean forWipe) {
        return EndPointDataProtectionUtils.getEncryptedFilesList(context, parser, forWipe);
    }

    @Override
    public boolean edpGetIsCurrentlyActive(Context context) {
        return EndPointDataProtectionUtils.edpGetIsCurrentlyActive(context);
    }

    @Override
    public int edpGetMigrationStatus() {
        return EndPointDataProtectionUtils.edpGetMigrationStatus();
    }

    @Override
    public void edpInitialize(Context context, PolicyParser parser) {
        EndPointDataProtectionUtils.initialize(context, parser);
    }

    @Override
    public boolean edpIsAutoMigrationEnabled() {
        return EndPointDataProtectionUtils.isAutoMigrationEnabled();
    }

    @Override
    public boolean edpIsManualMigrationEnabled() {
        return EndPointDataProtectionUtils.isManualMigrationEnabled();
    }

    @Override
    public void edpSetMigrationStatus(int status, int policy) {
        EndPointDataProtectionUtils.edpSetMigrationStatus(status, policy);
    }

    @Override
    public boolean edpStartAutoMigration(Activity activity, IMigrateTaskCallbacks callbacks) {
        return EndPointDataProtectionUtils.edpStartAutoMigration(activity, callbacks);
    }

    @Override
    public boolean edpStartManualMigration(Context context) {
        return EndPointDataProtectionUtils.invokeAppsManualMigration(context);
    }

    @Override
    public void enableHooks(Context context) {
        MDXTransparentFileEnc.enableHooks();
    }

    @Override
    public void enableVFSShim(Context context) {
        MDXDatabase.enableVFSShim(context);
    }

    @Override
    public String getFileName(FileDescriptor fd) {
        return MDXTransparentFileEnc.getFileNameFdNative(fd);
    }

    @Override
    public String getHashValue(String data) {
        // Returns the lowercase hex SHA-256 of the UTF-8 bytes, or the empty string if encoding
        // fails.
        String hashedString = "";
        try {
            byte[] hashedData = MDXCryptoFunctions.performHash(256, data.getBytes("UTF-8"));
            hashedString = toHexString(hashedData);
        } catch (UnsupportedEncodingException e) {
            Logging.getPlugin().Critical("MDX-EncryptionPlugin",
                    "Failed to generate SHA-256 hash for data = " + data, e);
        }
        return hashedString;
    }

    @Override
    public void initialize(Context context, Bundle bundle) {
        // Vaults are enabled only after a successful installHooks. A call made before that does
        // nothing and is not replayed.
        if (hooksInstalled) {
            EncryptionParams params = new EncryptionParams();
            params.bundle = bundle;
            params.policyParser = PolicyManager.getPolicyParser();
            MDXTransparentFileEnc.enablePublicPrivateVaults(context, params);
        }
    }

    @Override
    public boolean installHooks(Context context, PolicyParser serverPolicies,
            boolean personalEnabled) {
        return EncryptionPlugin.installEncryptionHooks(context, serverPolicies,
                personalEnabled);
    }

    @Override
    public void installPlugin(Context context) {
        super.installPlugin(context);
        ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.EncryptionPolicies, encryptionPolicies);
        // Version -1 marks the version as unknown until restoreEncryptionPolicies loads the stored
        // one, which also defaults to -1.
        Encryption.setEncryptionVersion(-1);
        // A failed native library load is only logged, and crypto initialisation still runs.
        if (!CtxManagedApplication.loadLibrary()) {
            Logging.getPlugin().Critical("MDX-EncryptionPlugin", "Failed to load TFE libraries");
        }
        MDXCryptoFunctions.init();
    }

    @Override
    public boolean isEncryptionDisabledFromState() {
        com.pelvaro.mdx.policy.PolicyState state = com.pelvaro.mdx.policy.PolicyState.getInstance();
        // True only when both private and public encryption are "Disabled"; disabling just one of
        // them returns false.
        return "Disabled".equals(state.privateEncryption) &&
            "Disabled".equals(state.publicEncryption);
    }

    @Override
    public boolean isFdEncrypted(FileDescriptor fd) {
        return MDXTransparentFileEnc.isFdEncrypted(fd);
    }

    @Override
    public boolean isPFdEncrypted(ParcelFileDescriptor fd) {
        return MDXTransparentFileEnc.isPFdEncrypted(fd);
    }

    @Override
    public void loadLibrary(Context context) {
        CtxManagedApplication.loadLibrary();
    }

    @Override
    public long lseek(int fd, long seekPos, int whence) {
        return MDXTransparentFileEnc.nativeLseek(fd, seekPos, whence);
    }

    @Override
    public void restoreEncryptionPolicies(Context context) {
        AppPreferences.PreferenceStore preferenceStore = new AppPreferences.PreferenceStore(context);
        String securityGroup = preferenceStore.getString("KeySecurityGroup", null);
        int encVersion = preferenceStore.getInt("EncryptionVersion",
                -1);
        String encryptionKeyAppName = preferenceStore.getString("ApplicationKeyHash",
                null);
        String encryptionKeySecGroupName = preferenceStore.getString("SecurityGroupKeyHash",
                null);
        String privateFileEncrypName = preferenceStore.getString("KeyPrivateFileEncryptionType",
                null);
        String publicFileEncrypName = preferenceStore.getString("KeyPublicFileEncryptionType",
                null);

        //Strip prefix from security group if it's been used
        if (securityGroup != null && securityGroup.startsWith("secgroup:")) {
            securityGroup = securityGroup.substring(9);
        }
        Encryption.setEncryptionVersion(encVersion);
        Encryption.setApplicationKeyHash(encryptionKeyAppName);
        Encryption.setSecurityGroupKeyHash(encryptionKeySecGroupName);
        Encryption.setPrivateFileEncryption(privateFileEncrypName);
        Encryption.setPublicFileEncryption(publicFileEncrypName);
        Encryption.setSecurityGroup(securityGroup);

        // The setters run first so that the refreshed PolicyState reflects the values just
        // restored.
        com.pelvaro.mdx.policy.PolicyState.refresh();
    }

    @Override
    public void setLogLevel(int logLevel) {
        // Before hooks are installed this is a no-op, so the native setter is never reached; link
        // errors and other exceptions from it are logged and swallowed.
        if (hooksInstalled == false) {
            return;
        }
        try {
            MDXTransparentFileEnc.setLogLevel(logLevel);
        } catch (UnsatisfiedLinkError ule) {
            Logging.getPlugin().Critical("MDX-EncryptionPlugin",
                    "encryption hooks failed to set log level - unsatisfied link error ", ule);
        } catch (Exception exp) {
            Logging.getPlugin().Critical("MDX-EncryptionPlugin",
                    "exception thrown trying to set encryption log level", exp);
        }
    }

    @Override
    public void updateFromBundle(Context context, Bundle bundle) {
        // Completes initialisation only once: later bundles still import keys but are ignored if
        // keys are already present, or if the import or the hash check fails.
        boolean importedKeys = com.pelvaro.mdx.managers.ProcessStateManager.importEncryptionKeys(
                context, bundle);
        if (!Encryption.getHaveEncryptionKeys() && importedKeys &&
                areRequiredEncryptionKeysInBundle(context, bundle)) {
            completeInitialization(context, bundle);
        }
    }

    @Override
    public void updateFromState(Context context) {
        if (!Encryption.getHaveEncryptionKeys()) {
            // Exports keys held in process state into a fresh bundle and reuses the same
            // verification path as updateFromBundle.
            Bundle b = new Bundle();
            if (com.pelvaro.mdx.managers.ProcessStateManager.exportEncryptionKeys(b) &&
                    areRequiredEncryptionKeysInBundle(context, b)) {
                completeInitialization(context, b);
            }
        }
    }

    @Override
    public void updatePolicies(Context context, PolicyParser serverPolicies) {
        // The policy state is left untouched while auto migration is enabled.
        if (!EndPointDataProtectionUtils.isAutoMigrationEnabled()) {
            com.pelvaro.mdx.policy.PolicyState.update(context, serverPolicies);
        }
    }

    @Override
    public void waitForInitialization(Context context, String className,
            String methodName, Object[] args) {
        String resource = "";
        // Takes the resource from the first argument: a String as-is, a File by its bare name,
        // anything else as the empty string.
        if (args!=null && args.length > 0) {
            if (args[0] instanceof String) {
                resource = (String)args[0];
            } else if (args[0] instanceof File) {
                resource = ((File)args[0]).getName();
            }
        }

        // Nothing happens unless a delay or quit is required; then the call is let through, killed
        // or blocked.
        if (EncryptionHelper.isDelayOrQuitRequired(context)) {
            String message = className + "." + methodName + ":" + resource;

            // Static database access is allowed through without waiting.
            if (MDXTransparentFileEnc.isStaticDatabase(resource)) {
                Logging.getPlugin().Info("MDX-EncryptionPlugin", message + " accessing database");
                return;
            }

            String currentThreadName = Thread.currentThread().getName();

            // These named background threads are logged and allowed to continue, so they never
            // block.
            if ("GAThread".equals(currentThreadName) || (currentThreadName != null && currentThreadName.startsWith("Crashlytics"))) {
                Logging.getPlugin().Warning("MDX-EncryptionPlugin", currentThreadName + " not waiting for encryption");
            } else {
                Throwable t = new Throwable(message);
                // On the main thread with expired process state, the process is killed rather than
                // blocked. A logon notification is posted first and the thread sleeps 100 ms
                // before the kill. An interrupt during the sleep restores the interrupt flag and
                // goes on to the kill.
                if ((Looper.getMainLooper() == Looper.myLooper()) &&
                        ProcessStateManager.isStateExpired()) {
                    int pid = android.os.Process.myPid();
                    Logging.getPlugin().Warning("MDX-EncryptionPlugin", message + " killing " + pid);
                    if (context != null) {
                        CtxManagedApplication.createWorxHomeLogonNotification(context);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            Logging.getPlugin().Error("MDX-EncryptionPlugin", "Interrupted: ", ex);
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        Logging.getPlugin().Warning("MDX-EncryptionPlugin", message + " null context " + pid);
                    }
                    Logging.getPlugin().Info("MDX-EncryptionPlugin", "Killing process " + message, t);
                    ProcessStateManager.killApp(context);
                } else {
                    if (context != null) {
                        Management.getPlugin().createUserEntropyNotification(context);
                    }
                    // The stack trace from t is logged only when the logging level is above 13.
                    if (Logging.getLoggingLevel() > 13) {
                        Logging.getPlugin().Warning("MDX-EncryptionPlugin", "Blocking " + message, t);
                    } else {
                        Logging.getPlugin().Warning("MDX-EncryptionPlugin", "Blocking " + message);
                    }
                    // The calling thread parks here; completeInitialization calls
                    // MDXEncryption.unblockThreads when its conditions hold.
                    MDXEncryption.waitForInit();
                    Logging.getPlugin().Info("MDX-EncryptionPlugin", "Unblocked " + message);
                }
            }
        }
    }

    @Override
    public List<File> edpGetEncryptedFilesList(Context context, PolicyParser parser) {
        // Same as the three-argument version with forWipe set to false.
        return EndPointDataProtectionUtils.getEncryptedFilesList(context, parser, false);
    }

    private static boolean installEncryptionHooks(Context context,
            PolicyParser serverPolicies, boolean personalEnabled)
    {
        // Install runs at most once; later calls reuse the recorded result and go on to refresh
        // the error code.
        if (!hooksInstalled) {
            boolean doStaticSetup = true;
            // On first private-encryption setup, the static vault is skipped if private encryption
            // was disabled by policy; otherwise a flag file marks the app as having had it
            // enabled.
            if (ProcessStateManager.needsPrivEncrSetup(context)) {
                if (CtxProxyAppHelper.getPrivateEncryptionDisabledByPolicy()) {
                    Logging.getPlugin().Info("MDX-EncryptionPlugin",
                        "Disabling StaticVault because private encryption is and has never been enabled");
                    doStaticSetup = false;
                } else {
                    Logging.getPlugin().Info("MDX-EncryptionPlugin",
                            "Marking app has having private encryption enabled");
                    ProcessStateManager.createPrivEncrFlag(context);
                }
            }
            hooksInstalled = MDXTransparentFileEnc.installHooks(context,
                serverPolicies, doStaticSetup, personalEnabled);
        }

        if (!hooksInstalled) {
            Logging.getPlugin()
                    .Critical("MDX-EncryptionPlugin", "Failed to install MDX Encryption methods!");
            bHooksFailed = true;
        }
        // The init-failed error code is updated on every call, whether set or cleared, from the
        // sticky bHooksFailed flag.
        ActivationStateManager.updateErrorCode(Encryption.ERROR_CODE_ENCRYPTION_INIT_FAILED, bHooksFailed);
        return !bHooksFailed;
    }



    /**
     * Each byte is masked to 0-255 and padded to two digits: 0x0A gives "a", padded to "0a", and
     * -1 gives "ff". A null or empty array yields "".
     */
    private String toHexString(byte[] data) {
        StringBuilder dataBuffer = new StringBuilder();
        if (data != null && data.length > 0) {
            for (byte b : data) {
                String bString = Integer.toHexString(b & 0xFF);
                if (bString.length() == 1) {
                    dataBuffer.append('0');
                }
                dataBuffer.append(bString);
            }
        }
        return dataBuffer.toString();
    }

    /**
     * Version 1 reads key1 and version 2 reads key2, logging when key1 is present but key2 is not.
     * Any other version, a missing entry or a null value returns null, and only a non-null bundle
     * gets the error log.
     */
    private static Object getRequiredKey(Bundle b, int encryptionVersion, String key1, String key2) {
        Object obj = null;
        boolean containsKey = false;
        if (b != null) {
            if (encryptionVersion == 1) {
                containsKey = b.containsKey(key1);
                obj = b.get(key1);
            } else if (encryptionVersion == 2) {
                containsKey = b.containsKey(key2);
                obj = b.get(key2);
                if (containsKey == false) {
                    containsKey = b.containsKey(key1);
                    if (containsKey) {
                        Logging.getPlugin().Info("MDX-EncryptionPlugin",
                                " CtxManagedApplicationHelper : App requires encryption version " +
                                        encryptionVersion);
                    }
                }
            }
            if (!containsKey || null == obj) {
                Logging.getPlugin().Error("MDX-EncryptionPlugin", "Encryption key required, but not found");
                return null;
            } else {
                Logging.getPlugin().Debug1("MDX-EncryptionPlugin","Encryption Key Required and found");
            }
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Hashes the raw key with SHA-256 and Base64-encodes it without padding or wrapping. With no
     * stored hash, it records the new hash in Encryption, persists it only if hooks are installed,
     * and returns true. A mismatch adds the wrong-keys error code and returns false.
     */
    private static boolean checkKeyHash(Context context, final String keyName,
            Object obj, boolean isSecurityGroup) {

        if (null == obj) {
            Logging.getPlugin().Detail("MDX-EncryptionPlugin", keyName +  " is not available to check");
            return false;
        }
        if (!(obj instanceof byte[])) {
            Logging.getPlugin().Error("MDX-EncryptionPlugin", keyName + " is not an instance of byte[]");
            return false;
        }

        byte[] keyHash = MDXCryptoFunctions.performHash(256,(byte[])obj);
        if (null == keyHash) {
            Logging.getPlugin().Error("MDX-EncryptionPlugin", "Failed to perform hash of " + keyName);
            return false;
        }

        final String keyHashString =  Base64.encodeToString(keyHash, Base64.NO_PADDING|Base64.NO_WRAP);
        final String storedKeyHashString = AppPreferences.getString(context, keyName, null);

        if (null == storedKeyHashString) {
            Logging.getPlugin().Info("MDX-EncryptionPlugin",
                    "Setting " + keyName + " = '" + keyHashString + "'(" +
                    keyHashString.length() + ")");
            if (isSecurityGroup) {
                Encryption.setSecurityGroupKeyHash(keyHashString);
            } else {
                Encryption.setApplicationKeyHash(keyHashString);
            }
            if (hooksInstalled) {
                AppPreferences.putValues(context, new Object[]{keyName, keyHashString});
            }
            return true;
        } else if (keyHashString.equals(storedKeyHashString)) {
            Logging.getPlugin().Detail("MDX-EncryptionPlugin", keyName + " matches");
        } else {
            Logging.getPlugin().Error("MDX-EncryptionPlugin",  keyName +
                    " does not match - wrong encryption key = '" +
                    storedKeyHashString + "'(" + storedKeyHashString.length() + ")" +
                    " vs '" + keyHashString + "'(" + keyHashString.length() + ")");

            ActivationStateManager.
                addErrorCode(Management.ERROR_CODE_WRONG_ENCRYPTION_KEYS);

            return false;
        }
        return true;
    }


    protected boolean isApplicationRequired(String serverPrivateEncryption,
            String serverPublicEncryption) {
        return "Application".equals(serverPrivateEncryption) ||
                "Application".equals(serverPublicEncryption);
    }
}
