/*
 * Abstract base for the encryption plugin. It defines EDP migration status codes, compliance bit
 * flags with matching keywords, and error codes derived through ErrorCodeMapper, and it keeps a
 * static active plugin that starts as EncryptionStub. Key hashes, file-encryption settings,
 * security group, version, responsibility and compliance warning choices live in the shared
 * ProcessStateManager under fixed string keys. The per-process key and encryption flags and the
 * migration counters are plain static fields. The EDP methods here are defaults that log through
 * logStub and report no support, no activity or an error status.
 */
package com.pelvaro.mdx.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.pelvaro.mdx.lib.IMigrateTaskCallbacks;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.ErrorCodeMapper;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Encryption extends Plugin {
	
	/**
	 * Error kinds for the EncryptionPolicies domain. The ERROR_CODE constants below turn five of
	 * them into numeric codes, while NoError, FeatureChangeRequiringRestart and InvalidError get
	 * no constant here.
	 */
	public enum EncryptionError
	{
	    NoError,
	    UnsupportedPolicyChange,
	    EncryptionInitFailed,
	    FailedToGetKeys,
	    FeatureChangeRequiringRestart,
	    EDPWarning,
	    EDPError,
	    InvalidError
	}

	public final static String PLUGIN_NAME = "Encryption";
	// EDP feature codes
	public final static String FEATURE_XM_ENDPOINT_DATA_PROTECTION = "xm-endpoint-data-protection-android";
	public final static String FEATURE_XM_EDP_MIGRATION = "xm-edp-migration-android";
	public final static String FEATURE_ENCRYPTION_RESPONSIBILITY_EOL = "xm-data-protection-encryption-responsibility-eol-android";

	//Migrate Task Execution Status
	public final static int EDP_MIGRATION_STATUS_COMPLETED = 0; //EDPMigration task has executed successfully
	/**
	 * Apart from COMPLETED (0), each status is a distinct power of two. The default
	 * edpGetMigrationStatus reports ERROR.
	 */
	public final static int EDP_MIGRATION_STATUS_IN_PROGRESS = 1; //EDPMigration task is in progress
	public final static int EDP_MIGRATION_STATUS_ERROR = 2; //An error occurred during the EDPMigration task execution
	public final static int EDP_MIGRATION_STATUS_PENDING = 4; //EDPMigration task has not executed yet
	public final static int EDP_MIGRATION_STATUS_NOT_ENOUGH_FREE_SPACE = 8; //EDPMigration task cannot be executed due to insufficient free space on the disk
	public final static int EDP_MIGRATION_STATUS_DELAYED = 16; //EDPMigration task delayed
	public final static int EDP_MIGRATION_STATUS_DISABLED = 32; //EDPMigration task disabled

	// EDP Compliance Flags
	public final static int EDP_COMPLIANCE_NO_ERROR = 0x0000;
	/**
	 * Each compliance flag is its own bit, so several can be ORed into one int. For example, a
	 * debuggable app on a rooted device gives 0x0008 | 0x0020 = 0x0028, and
	 * CONTAINMENT_NOT_SUPPORTED sits well above the others at 0x8000.
	 */
	public final static int EDP_COMPLIANCE_ERROR_POLICY_DISABLED = 0x0001;	// policy not enabled
	public final static int EDP_COMPLIANCE_ERROR_MIN_OS_VERSION = 0x0002;	// target OS does not meet minimum requirements
	public final static int EDP_COMPLIANCE_ERROR_DEV_PASSCODE_NOT_SET = 0x0004;	// device passcode not set
	public final static int EDP_COMPLIANCE_ERROR_DEBUG_APP = 0x0008;	// debug flag set
	public final static int EDP_COMPLIANCE_ERROR_FS_NOT_ENCRYPTED = 0x0010;	// device not encrypted
	public final static int EDP_COMPLIANCE_ERROR_DEVICE_ROOTED = 0x0020;		// device rooted
	public final static int EDP_COMPLIANCE_ERROR_FEATURE_DISABLED = 0x0040; // xm-endpoint-data-protection-android feature disabled
	public final static int EDP_COMPLIANCE_ERROR_POLICY_CONFIGURATION = 0x0080; // we do not have all of the encryption policies set
	public final static int EDP_COMPLIANCE_ERROR_CONTAINMENT_NOT_SUPPORTED = 0x8000; // containment not supported

	// EDP Compliance Flag Keywords
	public final static String EDP_KEYWORD_ERROR_POLICY_DISABLED = "POLICY ";	// policy not enabled
	/**
	 * Each keyword pairs with the flag of the same suffix above, and all but CONFIG end in a
	 * space.
	 */
	public final static String EDP_KEYWORD_ERROR_MIN_OS_VERSION = "MINSDK ";	// target OS does not meet minimum requirements
	public final static String EDP_KEYWORD_ERROR_DEV_PASSCODE_NOT_SET = "NOPIN ";	// device passcode not set
	public final static String EDP_KEYWORD_ERROR_DEBUG_APP = "DBGAPP ";	// debug flag set
	public final static String EDP_KEYWORD_ERROR_FS_NOT_ENCRYPTED = "NOTENC ";	// device not encrypted
	public final static String EDP_KEYWORD_ERROR_DEVICE_ROOTED = "ROOTED ";		// device rooted
	public final static String EDP_KEYWORD_ERROR_FEATURE_NOT_ENABLED = "FEATURE "; // xm-endpoint-data-protection-android feature disabled
	public final static String EDP_KEYWORD_ERROR_POLICY_CONFIGURATION = "CONFIG"; // we do not have all of the encryption policies set
	public static final String EDP_KEYWORD_ERROR_CONTAINMENT_NOT_SUPPORTED = "UNAVAIL "; // containment not supported

	/**
	 * These are computed once at class initialization from ErrorCodeMapper, so they stay fixed for
	 * the process. EncryptionHelper looks for ERROR_CODE_UNSUPPORTED_POLICY_CHANGE through
	 * ActivationStateManager.hasErrorCode.
	 */
	public static final int ERROR_CODE_UNSUPPORTED_POLICY_CHANGE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.EncryptionPolicies, EncryptionError.UnsupportedPolicyChange);
	public static final int ERROR_CODE_ENCRYPTION_INIT_FAILED =    ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.EncryptionPolicies, EncryptionError.EncryptionInitFailed);
	public static final int ERROR_CODE_FAILED_TO_GET_ENCRYPTION_KEYS = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.EncryptionPolicies, EncryptionError.FailedToGetKeys);
	public static final int ERROR_CODE_EDP_WARNING = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.EncryptionPolicies, EncryptionError.EDPWarning);
	public static final int ERROR_CODE_EDP_ERROR = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.EncryptionPolicies, EncryptionError.EDPError);

	public final static String SDP_BCKUP_PREFIX  = "CTXBCKUP-";

	/**
	 * defaultPlugin is kept so uninstallPlugin can restore it, and activePlugin starts as that
	 * stub.
	 */
	private static Encryption defaultPlugin = new EncryptionStub();
	private static Encryption activePlugin = defaultPlugin;
	
	/**
	 * Captured once at class initialization. Every accessor that takes a string key reads and
	 * writes this shared store, so a getter and its setter must use the same key, such as
	 * applicationKeyHash.
	 */
	private static final ProcessStateManager policyStore = ProcessStateManager.getInstance();
	/**
	 * Per-process flags kept in memory rather than in policyStore. Both start false and are
	 * public, so they can be written directly as well as through setHaveEncryptionKeys and
	 * setIsEncryptionEnabled. EncryptionHelper reads the key flag through getHaveEncryptionKeys.
	 */
	public static boolean thisProcessHasEncryptionKeys = false;
	public static boolean thisProcessEncryptionEnabled = false;

	// EDP Migrate
	private static int migratedFilesCount = 0;
    /**
     * migratedFilesCount is private and only grows through addMigratedFilesCount, with no reset in
     * this class. totalFilesNeedingMigration is replaced by each setTotalFilesNeedingMigration
     * call.
     */
    private static int totalFilesNeedingMigration = 0;

	/**
	 * Adds to the running total, so adding 3 and then 5 files leaves getMigratedFilesCount at 8.
	 */
	public static void addMigratedFilesCount(int filesMigrated) {
		migratedFilesCount += filesMigrated;
	}
	
	public static String getApplicationKeyHash() {
		return policyStore.getString("applicationKeyHash");
	}
	
	public static boolean getEncryptionKeyFailure() {
		return policyStore.getBoolean("encryptionKeyFailure");
	}
	
	public static String getEncryptionResponsibility() {
	    return policyStore.getString("encryptionResponsibility");
	}
	
	public static int getEncryptionVersion() {
		return policyStore.getInt("encryptionVersion");
	}
	
	/**
	 * Returns the in-memory flag, not anything held in policyStore.
	 */
	public static boolean getHaveEncryptionKeys() {
		return thisProcessHasEncryptionKeys;
	}

	public static boolean getIsEncryptionEnabled() {
		return thisProcessEncryptionEnabled;
	}

	public static int getMigratedFilesCount() {
		return migratedFilesCount;
	}

	/**
	 * Declared synchronized like setPlugin, so both lock the Encryption class and a reader sees
	 * the plugin most recently set.
	 */
	public static synchronized Encryption getPlugin() {
		return activePlugin;
	}

	public static String getPrivateFileEncryption() {
		return policyStore.getString("privateFileEncryption");
	}

	public static String getPublicFileEncryption() {
		return policyStore.getString("publicFileEncryption");
	}

	public static String getSecurityGroup() {
		return policyStore.getString("securityGroup");
	}

	public static String getSecurityGroupKeyHash() {
		return policyStore.getString("securityGroupKeyHash");
	}

	public static int getTotalFilesNeedingMigration() {
		return totalFilesNeedingMigration;
	}

	public static void setApplicationKeyHash(String c) {
		policyStore.setString("applicationKeyHash", c);
	}

	public static void setEncryptionKeyFailure(boolean set) {
		policyStore.setBoolean("encryptionKeyFailure", set);
	}

	public static void setEncryptionResponsibility(String value) {
	    policyStore.setString("encryptionResponsibility", value);
	}
	
	public static void setEncryptionVersion(int c) {
		policyStore.setInt("encryptionVersion", c);
	}
	
	public static void setHaveEncryptionKeys(boolean b) {
		thisProcessHasEncryptionKeys = b;
	}

	public static void setIsEncryptionEnabled(boolean b) {
		thisProcessEncryptionEnabled = b;
	}

	/**
	 * A null plugin returns false and keeps the current one. Otherwise the plugin's enabled field
	 * is set before it becomes active.
	 */
	public static synchronized boolean setPlugin(Encryption plugin) {
		if (plugin == null) {
			return false;
		}
		plugin.enabled = true;	
		activePlugin = plugin;
		return true;
	}

	public static void setPrivateFileEncryption(String p) {
		policyStore.setString("privateFileEncryption", p);
	}

	public static void setPublicFileEncryption(String p) {
		policyStore.setString("publicFileEncryption", p);
	}

	public static void setSecurityGroup(String securityGroup) {
		policyStore.setString("securityGroup", securityGroup);
	}

	public static void setSecurityGroupKeyHash(String c) {
		policyStore.setString("securityGroupKeyHash", c);
	}

	public static void setTotalFilesNeedingMigration(int total) {
		totalFilesNeedingMigration = total;
	}
	
	/**
	 * Every concrete subclass must implement these abstract methods, EncryptionStub included,
	 * since defaultPlugin instantiates it.
	 */
	public abstract void enableHooks(Context c);
	
    public abstract void initialize(Context c, Bundle bundle);
    public abstract void updatePolicies(Context c, PolicyParser p);
    /**
     * Re-declares the inherited updateFromBundle as abstract, so subclasses must handle bundle
     * updates themselves.
     */
    @Override
    public abstract void updateFromBundle(Context c, Bundle b);
    public void updateFromState(Context c) {}
    public abstract void loadLibrary(Context c);
    public abstract void enableVFSShim(Context c);
    public abstract void waitForInitialization(Context c, String path, String key, Object[] results);
    public abstract void completeInitialization(Context c, Bundle b);
    public abstract String getHashValue(String data);
    public abstract boolean installHooks(Context c, PolicyParser p, boolean restart);
    public abstract boolean areRequiredEncryptionKeysInBundle(Context c, Bundle b);
    public abstract boolean isPFdEncrypted(ParcelFileDescriptor pfd);
    public abstract boolean isFdEncrypted(FileDescriptor fd);
    public abstract String getFileName(FileDescriptor fd);
    public abstract void setLogLevel(int level);

    /**
     * Restores the stub whichever instance this is called on, because activePlugin belongs to the
     * class.
     */
    @Override
    public void uninstallPlugin() {
        activePlugin = defaultPlugin;
    }

    /**
     * By default, encryption is never reported as disabled from state, and lseek returns -1 for
     * any descriptor, position and whence.
     */
    public boolean isEncryptionDisabledFromState() { return false; }
    public long lseek(int fd, long position, int seek_whence) {return -1;}
 // EDP Compliance

    public int edpCheckCompliance(Context context, PolicyParser policies, HashMap<String, String> restrictions, boolean fileSystemIsEncrypted) {
        // Ignores all inputs and, after logging the call through logStub, reports only
        // CONTAINMENT_NOT_SUPPORTED (0x8000).
        logStub("MDX-EncryptionPlugin", "edpCheckCompliance");
        return Encryption.EDP_COMPLIANCE_ERROR_CONTAINMENT_NOT_SUPPORTED;
    }
    public String edpGetComplianceFlagsString(int flags) {
        // Ignores flags and returns the UNAVAIL keyword, matching the single flag
        // edpCheckCompliance returns.
        logStub("MDX-EncryptionPlugin", "edpGetComplianceFlagsString");
        return Encryption.EDP_KEYWORD_ERROR_CONTAINMENT_NOT_SUPPORTED;
    }
    public boolean edpGetComplianceWarningShowDialog() {
        // Unlike most EDP defaults, the warning dialog and toast choices are real state. They are
        // read from and written to policyStore under the edpComplianceWarningDialog and
        // edpComplianceWarningToast keys.
        return policyStore.getBoolean("edpComplianceWarningDialog");
    }
    public boolean edpGetComplianceWarningShowToast() {
        return policyStore.getBoolean("edpComplianceWarningToast");
    }
    public void edpSetComplianceWarningShowDialog(boolean value) {
        policyStore.setBoolean("edpComplianceWarningDialog", value);
    }
    public void edpSetComplianceWarningShowToast(boolean value) {
        policyStore.setBoolean("edpComplianceWarningToast", value);
    }
    
    // EDP Migrate
  	public List<File> edpGetEncryptedFilesList(Context context, PolicyParser policies) {
  		// Returns null, whereas the overload taking noLogging returns an empty list, so callers of
  		// this form must check for null.
  		logStub("MDX-EncryptionPlugin", "edpGetEncryptedFilesList");
  		return null;
  	}
  	
  	/**
  	 * noLogging is ignored here, and the call is logged anyway.
  	 */
  	public List<File> edpGetEncryptedFilesList(Context context, PolicyParser policies, boolean noLogging) {
  		logStub("MDX-EncryptionPlugin", "edpGetEncryptedFilesList");
  		return new ArrayList<File>();
  	}

  	public boolean edpGetIsCurrentlyActive(Context context) {
  		logStub("MDX-EncryptionPlugin", "edpGetIsCurrentlyActive");
  		return false;
  	}

  	public int edpGetMigrationStatus() {
  		logStub("MDX-EncryptionPlugin", "edpGetMigrationStatus");
  		// The default status is ERROR (2), not PENDING or DISABLED.
  		return Encryption.EDP_MIGRATION_STATUS_ERROR;
  	}

  	public void edpInitialize(Context context, PolicyParser policies) {
  		logStub("MDX-EncryptionPlugin", "edpInitialize");
  	}

  	public boolean edpIsAutoMigrationEnabled() {
  		logStub("MDX-EncryptionPlugin", "edpIsAutoMigrationEnabled");
  		return false;
  	}

  	public boolean edpIsManualMigrationEnabled() {
  		logStub("MDX-EncryptionPlugin", "edpIsManualMigrationEnabled");
  		return false;
  	}

  	public void edpSetMigrationStatus(int status, int failedMigrationFileCount) {
  		// The default only logs: status and failedMigrationFileCount are discarded, and
  		// migratedFilesCount is left unchanged.
  		logStub("MDX-EncryptionPlugin", "edpSetMigrationStatus");
  	}

  	public boolean edpStartAutoMigration(Activity startingActivity, IMigrateTaskCallbacks taskCallbacks) {
  		logStub("MDX-EncryptionPlugin", "edpStartAutoMigration");
  		// The default starts no migration, returns false and never calls taskCallbacks.
  		return false;
  	}

  	public boolean edpStartManualMigration(Context context) {
  		logStub("MDX-EncryptionPlugin", "edpStartManualMigration");
  		return false;
  	}

    // Restore Encryption Policies
    public void restoreEncryptionPolicies(Context context) {
        // The default only logs and writes no policy values back to policyStore.
        logStub("MDX-EncryptionPlugin", "restoreEncryptionPolicies");
    }
}
