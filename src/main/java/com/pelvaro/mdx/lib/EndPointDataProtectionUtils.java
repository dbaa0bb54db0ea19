/*
 * Decides at startup whether app data encrypted by the library must be migrated, and tracks that
 * migration in static state. initialize measures free space, runs edpCheckCompliance against
 * policy and feature flags, then calls generateEncryptedList. That scan walks the app's private
 * tree, its external files directory and, unless limited, shared external storage, and sorts files
 * into three static sets by a header check. From the scan and the policy, initialize picks a
 * migration status and enables automatic or manual migration, after which edpStartAutoMigration or
 * invokeAppsManualMigration hands the collected files to a migration task. A persisted active flag
 * in unencrypted shared preferences records a finished migration, and later initialize calls use
 * it to skip rescanning.
 */
package com.pelvaro.mdx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.Containment;
import com.pelvaro.mdx.plugins.EncryptionPlugin;
import com.pelvaro.mdx.plugins.Features;
import com.pelvaro.mdx.plugins.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EndPointDataProtectionUtils
{
    
    /**
     * Holds one scan's results for a storage area: scanDirectory fills the file lists and size
     * fields, initialize sets freeSpace, and isLowOnSpace compares freeSpace with maxFileSize.
     */
    static class EncryptedFileSet {
        /**
         * Encrypted files to hand to a migration task; both generateEncryptedList and
         * edpStartAutoMigration clear it.
         */
        public ArrayList<File> files = new ArrayList<File>();
        /**
         * Non-empty unencrypted files and zero-length files seen by the scan; they are only
         * collected, never migrated.
         */
        public ArrayList<File> skippedFiles = new ArrayList<File>();
        /**
         * Byte sum of the files in files, passed to the migration task as its total.
         */
        public long totalSize = 0;
        /**
         * Largest encrypted file in bytes; isLowOnSpace requires free space of at least twice
         * this.
         */
        public long maxFileSize = 0;
        /**
         * Largest non-empty unencrypted file seen, in bytes.
         */
        public long maxUnencryptedSize = 0;
        /**
         * Bytes available on this area's volume, from getFreeMemory, written by initialize.
         */
        public long freeSpace = 0;
    }
    
    /**
     * Receives encrypted files from the app's private tree and its external files directory; the
     * external set below receives files from shared external storage.
     */
    private static EncryptedFileSet internalFileSet = new EncryptedFileSet();
    private static EncryptedFileSet externalFileSet = new EncryptedFileSet();

    /**
     * Encrypted files under the log or shared preferences directories, from any scan; their sizes
     * are never added to totalSize or maxFileSize.
     */
    private static EncryptedFileSet autoMigrateFileSet = new EncryptedFileSet();

    /**
     * True when initialize found encrypted files in the internal or auto-migrate set while EDP was
     * inactive; edpStartAutoMigration resets it to false.
     */
    private static boolean migrationRequired = false;
    /**
     * Set by initialize when the manual migration class is absent, or when responsibility transfer
     * forces it; edpStartAutoMigration does nothing unless this is true.
     */
    private static boolean autoMigrationEnabled = false;

    /**
     * Set only when the manual migration class can be loaded; gates invokeAppsManualMigration.
     */
    private static boolean manualMigrationEnabled = false;

    /**
     * Last status written by initialize or edpSetMigrationStatus; starts at 2, the same value
     * initialize assigns when encrypted files remain while EDP is already active.
     */
    private static int migrationStatus = 2;

    /**
     * Stops invokeAppsManualMigration from calling the manual entry point twice in one process.
     */
    private static boolean manualMigrationStarted = false;
    /**
     * Makes runPendingMigration act once per process, whether or not any file was migrated.
     */
    private static boolean migrationTaskLaunched = false;
    
    /**
     * Prefers the native check when file hooks are installed, and falls back to reading the header
     * when that check throws, including an UnsatisfiedLinkError when the native library is not
     * linked.
     */
    protected static boolean checkFileEncrypted(File f)
    {
        if (MDXTransparentFileEnc.getIsHooksInstalled())
        {
            try 
            {
                return EDPHelper.isFileEncrypted(f.getAbsolutePath());
            }
            catch (UnsatisfiedLinkError e)
            {
                // Fall back to reading the file header
            }
            catch (Exception e)
            {
                // Fall back to reading the file header
            }
        }
        
        // Also reached directly when hooks are not installed.
        return isFileEncrypted(f);
    }
    
    /**
     * Migrates the auto-migrate set, the log and shared preferences files, before manual migration
     * starts.
     */
    private static void runPendingMigration(Context context)
    {
        if (!migrationTaskLaunched) 
        {
            if (autoMigrateFileSet.files.size() > 0) 
            {
                MigrateFilesTask task = 
                    new MigrateFilesTask(
                        new NoOpMigrateTaskCallbacks(), 
                        autoMigrateFileSet.files, 
                        autoMigrateFileSet.totalSize);
                // doInBackground is called directly rather than through execute, so the files are
                // migrated synchronously on the calling thread before this method returns.
                task.doInBackground((Void) null);
            }
            // Set even when the set was empty, so files that a later scan adds to the set are not
            // migrated here.
            migrationTaskLaunched = true;
        }
    }
    
    /**
     * Returns a bit mask where 0 means compliant: 1 policy missing or not in force, 2 SDK too old,
     * 4 no device lock, 8 app debuggable, 0x10 device not encrypted, 0x20 rooted, 0x40 a feature
     * flag off. 32768 on its own means a null argument. Example: with both flags on and the
     * Platform responsibility, criteria "Android SDK 23; DeviceLock" on SDK 21 with no PIN give 2
     * | 4 = 6.
     */
    public static int edpCheckCompliance(Context app, PolicyParser policy, HashMap<String, String> featureFlags, boolean verbose)
    {
        int compliance = 0;
        
        if ((app == null) || (policy == null)) {
            if (verbose) 
            {
                Logging.getPlugin().Warning("MDX-EDP-Utils", "null Context or PolicyParser passed to EDP CheckCompliance");
            }
            
            // Returned on its own, with no other check run; edpGetComplianceFlagsString maps it to
            // UNAVAIL.
            return 32768;
        }
        
        // An empty map makes the EDP flag count as off, so 0x40 is set outside Android Enterprise,
        // while migration counts as disabled only when its flag reads DISABLED.
        if (featureFlags == null) 
        {
            featureFlags = new HashMap<String, String>();
        }
        
        // Flag values must match exactly, case included; any other value counts as not enabled.
        boolean isEdpFlagEnabled = "ENABLED".equals(featureFlags.get("xm-endpoint-data-protection-android"));
        boolean isEdpMigrationDisabled = "DISABLED".equals(featureFlags.get("xm-edp-migration-android"));
        boolean isResponsibilityTransferEnabled = "ENABLED".equals(featureFlags.get("xm-data-protection-encryption-responsibility-eol-android"));
        
        // On Android Enterprise a missing EDP flag is overridden and adds no bit.
        if (!isEdpFlagEnabled) 
        {
            if (!AndroidEnterpriseUtils.isAndroidEnterprise(app))
            {
                if (verbose) {
                    Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP Feature not enabled = xm-endpoint-data-protection-android");
                }
                
                compliance |= 0x40;
            }
            else 
            {
                if (verbose) {
                    Logging.getPlugin().Warning("MDX-EDP-Utils", "Forcing EDP Feature enabled on Android Enterprise");
                }
            }
        }
        
        // Both flag checks set the same 0x40 bit, so callers cannot tell which one failed.
        if (isEdpMigrationDisabled) 
        {
            if (AndroidEnterpriseUtils.isAndroidEnterprise(app))
            {
                if (verbose) {
                    Logging.getPlugin().Warning("MDX-EDP-Utils", "Forcing EDP Migration Feature enabled on Android Enterprise");
                }
            } 
            else 
            {
                compliance |= 0x40;
                if (verbose) {
                    Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP Migration Feature not enabled = xm-edp-migration-android");
                }
            }
        }
        
        // The criteria arrive as one semicolon-separated policy string; a null list means the
        // policy key is absent.
        String[] policyList = policy.getList("EDPAppComplianceCriteria", ";");
        
        if (policyList == null) 
        {
            compliance |= 1; 
            if (verbose) {
                Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP Policy empty or missing = EDPAppComplianceCriteria");
            }
        }
        else if (!("Platform".equals(policy.getString("EDPEncryptionRespEnum"))) && !isResponsibilityTransferEnabled) 
        {
            // Only perform compliance checking when the responsibility enum is set to Platform or the XM responsibility transfer feature is enabled.
            if (verbose) {
                Logging.getPlugin().Info("MDX-EDP-Utils", "EDP Encryption policy not enabled");
            }
            
            compliance |= 1;
        }
        else
        {
            String criteria;
            int version;

            for (String entry : policyList) 
            {
                // Entries are trimmed and lowercased, so "Android SDK 23" and "android sdk 23"
                // match alike; unrecognised entries add nothing.
                criteria = entry.trim().toLowerCase();
                if (criteria.startsWith("android sdk ")) 
                {
                    // The number after the prefix is the minimum API level: "android sdk 23"
                    // yields 23 and fails on a device below 23, while a non-numeric value is
                    // logged and adds no bit.
                    int index = "android sdk ".length();
                    String sdkVersion = criteria.substring(index).trim();
                    try {
                        version = Integer.parseInt(sdkVersion);
                        if (Build.VERSION.SDK_INT < version) 
                        {
                            if (verbose) {
                                Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP Compliance failure, minimum SDK = " + sdkVersion);
                            }
                            
                            compliance |= 2;
                        }
                    }
                    catch (NumberFormatException nfe) {
                        if (verbose) {
                            Logging.getPlugin().Warning("MDX-EDP-Utils", "Invalid EDP Compliance policy = " + criteria);
                        }
                    }
                }
                else if (criteria.equals("debuggeraccess")) 
                {
                    if (Containment.getPlugin().isAppDebuggable(app)) 
                    {
                        if (verbose) {
                            Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP CheckCompliance, app has debug enabled");
                        }
                        
                        compliance |= 8;
                    }
                }
                else if (criteria.equals("rooteddevices")) 
                {
                    if (Containment.getPlugin().isRootedEnhanced(app)) 
                    {
                        if (verbose) {
                            Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP CheckCompliance, device failed root vulnerability checks");
                        }
                        compliance |= 0x20;
                    }
                }
                else if (criteria.equals("devicelock")) 
                {
                    // The device lock is not checked on Android Enterprise.
                    if (!AndroidEnterpriseUtils.isAndroidEnterprise(app)) 
                    {
                        if (!Containment.getPlugin().isPinOrPasswordEnabled(app)) 
                        {
                            if (verbose) {
                                Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP CheckCompliance, device pin/passcode not enabled");
                            }
                            
                            compliance |= 4;
                        }
                    }
                }
                else if (criteria.equals("deviceencrypted")) 
                {
                    if (!Containment.getPlugin().isDeviceEncrypted(app)) 
                    {
                        if (verbose) {
                            Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP CheckCompliance, device is not encrypted");
                        }
                        
                        compliance |= 0x10;
                    }
                }
            }
        }
        
        Logging.getPlugin().Debug("MDX-EDP-Utils", "EDP Compilance Flag:" + compliance);
        
        return compliance;
    }
    
    /**
     * Builds a space-separated label list for logs from the same bits, checked in a fixed order: 6
     * gives "MINSDK NOPIN " and 0 gives an empty string.
     */
    public static String edpGetComplianceFlagsString(int compliance)
    {
        StringBuilder flags = new StringBuilder();
        
        // The null-argument value is matched exactly, so none of its bits are decoded.
        if (compliance == 32768) {
            flags.append("UNAVAIL ");
        } else {
            
            if ((compliance & 1) != 0) {
                flags.append("POLICY ");
            }
            if ((compliance & 2) != 0) {
                flags.append("MINSDK ");
            }
            if ((compliance & 8) != 0) {
                flags.append("DBGAPP ");
            }
            if ((compliance & 0x10) != 0) {
                flags.append("NOTENC ");
            }
            if ((compliance & 0x20) != 0) {
                flags.append("ROOTED ");
            }
            if ((compliance & 4) != 0) {
                flags.append("NOPIN ");
            }
            if ((compliance & 0x80) != 0) {
                flags.append("CONFIG");
            }
            if ((compliance & 0x40) != 0) {
                flags.append("FEATURE ");
            }
        }
        
        return flags.toString();
    }

    /**
     * Starts with the general error text and a blank line, then adds one localized line for each
     * recognised set bit, in the same order as edpGetComplianceFlagsString; a mask of 0 yields
     * only the heading.
     */
    public static String edpGetComplianceMessage(Context context, int compliance)
    {
        StringBuilder message = new StringBuilder();
        message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_ERROR")));
        message.append("\n");
        message.append("\n");

        if ((compliance & 1) != 0)
        {
            message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLIANCE_ERROR_POLICY_DISABLED")));
            message.append("\n");
        }

        if ((compliance & 2) != 0)
        {
            message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLIANCE_ERROR_MIN_OS_VERSION")));
            message.append("\n");
        }

        if ((compliance & 8) != 0)
        {
            message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLIANCE_ERROR_DEBUG")));
            message.append("\n");
        }

        if ((compliance & 0x10) != 0)
        {
            message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLIANCE_ERROR_NO_DEVICE_ENCRYPTION")));
            message.append("\n");
        }

        if ((compliance & 0x20) != 0)
        {
            message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLIANCE_ERROR_ROOT_VULNERABILITY")));
            message.append("\n");
        }

        if ((compliance & 4) != 0)
        {
            message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLIANCE_ERROR_NO_PIN")));
            message.append("\n");
        }

        if ((compliance & 0x40) != 0)
        {
            message.append(context.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLIANCE_ERROR_FEATURE_DISABLED")));
            message.append("\n");
        }

        return message.toString();
    }

    /**
     * Reads the persisted flag from the unencrypted preferences file; it defaults to false, so an
     * app that has never finished migration reads as inactive.
     */
    public static boolean edpGetIsCurrentlyActive(Context context) 
    {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SDP_SHARED_PREFS_NOT_ENCRYPTED, Context.MODE_PRIVATE);
        boolean isActive = sharedPrefs.getBoolean("active", false);
        return (isActive);
    }

    public static int edpGetMigrationStatus()
    {
        return migrationStatus;
    }

    /**
     * commit writes synchronously, so the flag is stored before this returns and a restart sees
     * it.
     */
    public static void edpSetIsCurrentlyActive(Context context, boolean active) 
    {
        Logging.getPlugin().Debug10("MDX-EDP-Utils", "Setting EDP as currently Active");
        SharedPreferences sharedPrefs = context.getSharedPreferences(SDP_SHARED_PREFS_NOT_ENCRYPTED, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("active", active);
        prefsEditor.commit();
    }
    
    /**
     * Logs and records analytics for status 1 (start) and 0 (finish), labelled Auto or Manual from
     * autoMigrationEnabled; any other value only logs a warning. The status is stored last in
     * every case.
     */
    public static void edpSetMigrationStatus(int status, int fileCount)
    {
        // Uses the hooked application context because no Context is passed in.
        Context context = (Context) HookSettings.applicationContext;
        if (status == 1) {
            Logging.getPlugin().Info("MDX-EDP-Utils", String.format(Locale.US, "Data migration started (file cnt = %d)", fileCount)); 
            Analytics.getPlugin().saveEventHit(context, Analytics.Level.MDX, "MDX-EDP", "Decrypt Started " + (isAutoMigrationEnabled() ? "Auto" : "Manual"), fileCount, HookSettings.analyticsExtras);
        }
        else if (status == 0) {
            Logging.getPlugin().Info("MDX-EDP-Utils", "Data migration completed");
            Analytics.getPlugin().saveEventHit(context, Analytics.Level.MDX, "MDX-EDP", "Decrypt Finished " + (isAutoMigrationEnabled() ? "Auto" : "Manual"), fileCount, HookSettings.analyticsExtras);
            // Finishing marks EDP active persistently, so the next initialize skips scanning and
            // takes the already-active path.
            edpSetIsCurrentlyActive(context, true);
        }
        else {
            Logging.getPlugin().Warning("MDX-EDP-Utils", "Migration status set to " + status);
        }
        EndPointDataProtectionUtils.migrationStatus = status;
    }

    /**
     * Returns true whenever auto migration is enabled, even when it then declines because the
     * package does not match the main process name; returns false only when auto migration is off.
     */
    public static boolean edpStartAutoMigration(Activity activity, IMigrateTaskCallbacks callbacks) 
    {
        boolean started = false;
        
        if (autoMigrationEnabled)
        {
            started = true;
            // Runs only when the activity's package name equals the recorded main process name.
            if (activity.getPackageName().equals(HookSettings.mainProcessName)) {  
                // Missing keys are only logged; the task still starts.
                if (!com.pelvaro.mdx.plugins.Encryption.getHaveEncryptionKeys()) {
                    Logging.getPlugin().Warning("MDX-EDP-Utils", "No encryption keys, but asked to start Automigration");
                }
                // Joins all three sets into one list, including the auto-migrate files that
                // getCombinedEncryptedList leaves out.
                ArrayList<File> deferredBecauseInForeground = new ArrayList<File>();
                deferredBecauseInForeground.addAll(externalFileSet.files);
                deferredBecauseInForeground.addAll(internalFileSet.files);
                deferredBecauseInForeground.addAll(autoMigrateFileSet.files);

                // The total is taken before the sets are cleared below. For example, 10 MB
                // internal, 2 MB external and auto-migrate gives 12 MB; the auto-migrate total
                // stays 0 because scanDirectory never adds to it.
                long totalSize = internalFileSet.totalSize + 
                                 externalFileSet.totalSize + 
                                 autoMigrateFileSet.totalSize;
                
                // Emptying the sets means a second call cannot migrate the same files again; the
                // task keeps its own list.
                internalFileSet.totalSize = 0;
                internalFileSet.files.clear();
                internalFileSet.skippedFiles.clear();
                externalFileSet.totalSize = 0;
                externalFileSet.files.clear();
                externalFileSet.skippedFiles.clear();
                autoMigrateFileSet.totalSize = 0;
                autoMigrateFileSet.files.clear();
                autoMigrateFileSet.skippedFiles.clear();
                
                migrationRequired = false;
                
                AsyncTask<Void, MigrateFilesProgress, Void> task = 
                    new MigrateFilesTask(callbacks, deferredBecauseInForeground, totalSize);
                
                Logging.getPlugin().Info("MDX-EDP-Utils", "Starting data migration");
                // execute runs the migration on the AsyncTask background thread, so this method
                // returns before the migration finishes.
                task.execute((Void) null);
            }
            else 
            {
                Logging.getPlugin().Warning("MDX-EDP-Utils", "Not Main process, but asked to start Automigration");
            }
        }
        else 
        {
            Logging.getPlugin().Warning("MDX-EDP-Utils", "No migration is required, but asked to start Automigration");
        }
        
        return started;
    }

    /**
     * Always resets all three sets first. Files are scanned only when the responsibility is
     * "Platform" or the responsibility transfer flag is on; otherwise the migration count is set
     * to 0.
     */
    public static void generateEncryptedList(Context context, PolicyParser policy, boolean limitSearch) 
    {
        internalFileSet.totalSize = 0;
        internalFileSet.files.clear();
        internalFileSet.skippedFiles.clear();
        externalFileSet.totalSize = 0;
        externalFileSet.files.clear();
        externalFileSet.skippedFiles.clear();
        autoMigrateFileSet.totalSize = 0;
        autoMigrateFileSet.files.clear();
        autoMigrateFileSet.skippedFiles.clear();
        
        // A null flag map leaves responsibility transfer off, so only the Platform responsibility
        // then allows scanning.
        HashMap<String, String> featureFlags = Features.getPlugin().getFeatureFlags(context);
        boolean isResponsibilityTransferEnabled = (featureFlags != null)
            && "ENABLED".equals(featureFlags.get("xm-data-protection-encryption-responsibility-eol-android"));
        if ("Platform".equals(policy.getString("EDPEncryptionRespEnum")) || isResponsibilityTransferEnabled) 
        {
            scanAppFiles(context, limitSearch);
            scanExternalDocuments(limitSearch);
        }

        // The count includes auto-migrate files, unlike getCombinedEncryptedList.
        int totalEncryptedFileCount = internalFileSet.files.size() + externalFileSet.files.size() + autoMigrateFileSet.files.size(); 
        com.pelvaro.mdx.plugins.Encryption.setTotalFilesNeedingMigration(totalEncryptedFileCount);
    }
    
    /**
     * Returns a new list on each call, holding the internal then the external encrypted files.
     * Auto-migrate files are left out; runPendingMigration or edpStartAutoMigration handle them.
     */
    public static List<File> getCombinedEncryptedList()
    {
        ArrayList<File> migrateFiles = new ArrayList<File>();
        migrateFiles.addAll(internalFileSet.files);
        migrateFiles.addAll(externalFileSet.files);
        return migrateFiles;
    }

    /**
     * Rescans before returning, so each call walks the file tree again and replaces the static
     * sets.
     */
    public static List<File> getEncryptedFilesList(Context context, PolicyParser policy, boolean limitSearch)
    {
        generateEncryptedList(context, policy, limitSearch);
        return getCombinedEncryptedList();
    }
    
    /**
     * Multiplies block size by available blocks, e.g. 4096 × 250000 = 1,024,000,000 bytes. A null
     * directory, such as an absent external files directory, gives 0.
     */
    public static long getFreeMemory(File file)
    {
        long freeBytes = 0;
        if (file != null) 
        { 
            StatFs fs = new StatFs(file.getAbsolutePath());
            long blockSize = fs.getBlockSizeLong();
            long availableBlocks = fs.getAvailableBlocksLong();
            freeBytes = blockSize * availableBlocks;
        }
        return freeBytes;
    }

    /**
     * Must run before the migration entry points, because it sets migrationStatus and the auto and
     * manual flags they check. Null arguments return without changing any state.
     */
    public static void initialize(Context context, PolicyParser policy)
    {
        if ((context == null) || (policy == null)) 
        {
            return;
        }
        
        // Free space is measured before the scan; isLowOnSpace later compares it with the
        // maxFileSize that the scan fills in.
        internalFileSet.freeSpace = getFreeMemory(context.getFilesDir());
        externalFileSet.freeSpace = getFreeMemory(context.getExternalFilesDir(null));
        
        HashMap<String, String> featureFlags = Features.getPlugin().getFeatureFlags(context);
        if (featureFlags == null) 
        {
            featureFlags = new HashMap<String, String>();
        }
        
        boolean currentlyRunningWithEdp = edpGetIsCurrentlyActive(context);
        boolean shouldBeRunningWithEdp = true;

        // Compliance is computed verbosely from the same flag map that the checks below read.
        int compliance = EndPointDataProtectionUtils.edpCheckCompliance(
                context,
                policy, featureFlags, true);

        String forcedMigration = EndPointDataProtectionUtils.edpGetComplianceFlagsString(compliance);
        boolean isResponsibilityTransferEnabled = "ENABLED".equals(featureFlags.get("xm-data-protection-encryption-responsibility-eol-android"));
        boolean isFeatureFlagEnabled = "ENABLED".equals(featureFlags.get("xm-edp-migration-android"));
            
        // On Android Enterprise both the migration flag and responsibility transfer are forced on,
        // which later selects forced auto migration whenever files need migrating.
        if (!isFeatureFlagEnabled && (AndroidEnterpriseUtils.isAndroidEnterprise(context))) 
        {
            Logging.getPlugin().Warning("MDX-EDP-Utils", "Forcing EDP Migration on AndroidEnterprise");
            isFeatureFlagEnabled = true;
            isResponsibilityTransferEnabled = true;
        }
        
        Logging.getPlugin().Debug3(
                "MDX-EDP-Utils", 
                String.format(Locale.US, "compliance=%x (%s), migration=%s forcedMigration=%s internal=%d, external=%d", 
                    compliance,
                    isFeatureFlagEnabled ? "yes" : "no",
                    isResponsibilityTransferEnabled ? "yes" : "no",
                    forcedMigration,
                    internalFileSet.freeSpace, 
                    externalFileSet.freeSpace));

        // Other compliance failures are ignored unless the policy blocks on them
        if ((compliance & (1 | 0x40)) == 0 
            && !"Block".equals(policy.getString("EDPAppComplianceEnum"))) 
        {
            // Example: 0x22 (SDK too old and rooted) without Block becomes 0 and migration goes
            // ahead; the same mask with Block stays nonzero and EDP keeps its current state.
            compliance = 0;
        }

        // For the test package named here only the 0x40 bit is cleared; any other bits remain.
        if ( ((compliance & 0x40) != 0)   
            && "com.pelvaro.mdx.encryption.test".equals(context.getPackageName())) {
            
            featureFlags = new HashMap<String, String>();
            compliance &= ~0x40;
        }
        
        // Migration is considered only when no bit remains and the migration flag is on; otherwise
        // the persisted active state is kept.
        if ((compliance == 0) && isFeatureFlagEnabled) 
        {    
            // Not yet active: scan everything, including shared external storage, then choose how
            // to migrate.
            if (!currentlyRunningWithEdp) 
            {
                generateEncryptedList(context, policy, false); 
                migrationRequired = (internalFileSet.files.size() > 0) || (autoMigrateFileSet.files.size() > 0);
                if (!migrationRequired) 
                {
                    // Nothing needs migrating, so EDP is marked active at once.
                    migrationStatus = 0;
                    edpSetIsCurrentlyActive(context, true);
                }
                else if (isResponsibilityTransferEnabled) 
                {
                    // Responsibility transfer is tested before the disable policy and the space
                    // check, so it overrides both and forces auto migration.
                    migrationStatus = 4;
                    manualMigrationEnabled = false;
                    autoMigrationEnabled = true;
                    Logging.getPlugin().Debug10("MDX-EDP-Utils", "Forced AutoMigration is enabled");
                }
                else if (policy.getBoolean("EDPDisableMigration")) 
                {
                    Logging.getPlugin().Debug5("MDX-EDP-Utils", "EDP Migration is disabled by policy");
                    // The policy refuses migration; EDP stays inactive and no migration mode is
                    // enabled.
                    migrationStatus = 32;
                    shouldBeRunningWithEdp = currentlyRunningWithEdp;
                } 
                else if (isLowOnSpace(internalFileSet) || isLowOnSpace(externalFileSet)) 
                {
                    // One of the areas lacks space, so neither migration mode is enabled and EDP
                    // stays inactive.
                    migrationStatus = 8;
                    shouldBeRunningWithEdp = currentlyRunningWithEdp;
                } 
                else 
                {
                    migrationStatus = 4;
                    // If the manual migration class is present, manual migration is chosen and
                    // autoMigrationEnabled is left unchanged; otherwise auto migration is enabled.
                    manualMigrationEnabled = isManualMigrationAvailable(context);
                    if (manualMigrationEnabled) 
                    {
                        Logging.getPlugin().Debug10("MDX-EDP-Utils", "ManualMigration is enabled, automigrating certain files");
                    }
                    else 
                    {
                        Logging.getPlugin().Debug10("MDX-EDP-Utils", "AutoMigration is enabled");
                        autoMigrationEnabled = true;
                    }
                }
            } 
            else 
            {
                // initialize does not rescan on this path, so these sets hold whatever an earlier
                // scan in this process left in them.
                if ((internalFileSet.files.size() > 0) || (autoMigrateFileSet.files.size() > 0))
                {
                    Logging.getPlugin().Critical(
                            "MDX-EDP-Utils", 
                            String.format(Locale.US, "Unexpected encrypted files found when EDP is active (priv=%d, pub=%d, auto=%d)", 
                                    internalFileSet.files.size(),
                                    externalFileSet.files.size(),
                                    autoMigrateFileSet.files.size()));
                    
                    migrationStatus = 2;
                }
                else
                {
                    migrationStatus = 0;
                    edpSetIsCurrentlyActive(context, true);
                }
                shouldBeRunningWithEdp = currentlyRunningWithEdp;
            }
        } 
        else 
        {
            shouldBeRunningWithEdp = currentlyRunningWithEdp;
        }
    
        // shouldBeRunningWithEdp stays true only when nothing needed migrating or a migration mode
        // was chosen, so this warning marks EDP left inactive.
        if (!shouldBeRunningWithEdp) 
        {
            Logging.getPlugin().Warning("MDX-EDP-Utils", "EDP is not active");
        }
    }
    
    /**
     * Returns true only after the manual entry point was invoked without an exception; every
     * failure path returns false.
     */
    public static boolean invokeAppsManualMigration(Context context) 
    {
        boolean started = false;
        try 
        {
            // Requires that initialize enabled manual migration, that it has not started in this
            // process, and that encryption setup is complete.
            if (manualMigrationEnabled && !manualMigrationStarted && EncryptionPlugin.isEncryptionInitCompleted()) 
            {
                // Loaded by name; if the class is absent, ClassNotFoundException is caught and the
                // method returns false before any migration runs.
                Class<?> c = Class.forName("com.pelvaro.mdx.EDPMigration");
                
                // Auto-migrate files are migrated synchronously first, before the app's own manual
                // migration is invoked.
                runPendingMigration(context);
                
                // Marked as started before the reflective call, so a failure inside
                // startManualMigration does not allow a retry.
                manualMigrationStarted = true;
                Method method = c.getDeclaredMethod("startManualMigration");
                // startManualMigration is a static method with no arguments, hence the null
                // receiver.
                method.invoke(null); 
                started = true;
            }
        } 
        catch (ClassNotFoundException e) 
        {
            // Ignore
        } 
        catch (NoSuchMethodException e) 
        {
            // Ignore
        }
        catch (IllegalAccessException e) 
        {
            Logging.getPlugin().Warning("MDX-EDP-Utils", "IllegalAccessException from startManualMigration");
        }
        catch (InvocationTargetException e) 
        {
            Logging.getPlugin().Warning("MDX-EDP-Utils", "InvocationTargetException from startManualMigration");
        }
        return started;
    }
    
    public static boolean isAutoMigrationEnabled()
    {
        return autoMigrationEnabled;
    }
    
    /**
     * Reads the first 128 bytes and accepts the file only when a fixed eight-character ASCII tag
     * is followed by the expected format bytes. Files shorter than 128 bytes, and any read error,
     * count as unencrypted.
     */
    public static boolean isFileEncrypted(File file) {
        int fileHeaderSize = 128;
        boolean isEncrypted = false;
        
        byte header[] = new byte[fileHeaderSize];

        if (file.length() >= fileHeaderSize) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                
                // A single read must return all 128 bytes; a shorter read counts as unencrypted.
                int bytesRead = fis.read(header);
                
                // Beyond the tag, byte 8 must be 1, byte 10 may be 1 or 2, and bytes 9 and 11 must
                // be zero.
                isEncrypted = (bytesRead == fileHeaderSize) 
                    && (header[0]=='M') && (header[1]=='D') && (header[2]=='X') 
                    && (header[3]=='-') && (header[4]=='D') && (header[5]=='E') 
                    && (header[6]=='N') && (header[7]=='C') && (header[8]==1) 
                    && ((header[10] == 1) || (header[10] == 2)) 
                    && (header[9]==0) && (header[11]==0);
            }
            catch (IOException exception) {
                // Ignore 
            }
            finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException exception) {
                        // Ignore
                    }
                }
            }
        }
        
        return isEncrypted;
    }

    public static boolean isManualMigrationEnabled() 
    {
        return manualMigrationEnabled;
    }

    public static boolean isMigrationRequired()
    {
        return migrationRequired;
    }
 
    /**
     * Low when free space is below twice the largest encrypted file: 100 MB free against a 60 MB
     * file needs 120 MB, so the area is low.
     */
    private static boolean isLowOnSpace(EncryptedFileSet fileSet) {
        return fileSet.freeSpace < (fileSet.maxFileSize * 2);
    }

    /**
     * Reports whether the optional migration class is on the classpath; the context is not used.
     */
    protected static boolean isManualMigrationAvailable(Context context) 
    {
        boolean found = false;
        try 
        {
            Class.forName("com.pelvaro.mdx.EDPMigration");
            found = true;
        } 
        catch (ClassNotFoundException e) 
        {
            // Ignore
        }
        return found;
    }

    /**
     * Scans from the parent of the files directory, so sibling directories such as shared_prefs
     * are included, then the app's external files directory; both scans fill the internal set.
     */
    private static void scanAppFiles(Context context, boolean limitSearch) 
    {
        File privateFilesDir = context.getFilesDir();
        
        if (privateFilesDir != null) 
        {
            File appRootDir = privateFilesDir.getParentFile();
            // Encrypted files under these two directories are routed to the auto-migrate set
            // through isAutoMigrateFile.
            File logDir = new File(appRootDir, "app_CtxLogs");
            File sharedPrefsDir = new File(appRootDir, "shared_prefs");
            long startTime = System.currentTimeMillis();
            Logging.getPlugin().Info("MDX-EDP-Utils", "Searching files under " + appRootDir.getAbsolutePath());
            scanDirectory(appRootDir, internalFileSet, logDir, sharedPrefsDir, limitSearch);
               
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) 
            {
                // No log or preferences directory is passed here, so nothing found in this scan
                // goes to the auto-migrate set.
                scanDirectory(externalFilesDir, internalFileSet, null, null, limitSearch);
            }
            long endTime = System.currentTimeMillis();
            Logging.getPlugin().Info("MDX-EDP-Utils", "Find files took " + (endTime - startTime) + "ms");
        }
        else 
        {
            Logging.getPlugin().Info("MDX-EDP-Utils", "Could not find encrypted files, filesDir = null");
        }
    }
    
    /**
     * Does nothing when limitSearch is set or when external storage is not mounted.
     */
    private static void scanExternalDocuments(boolean limitSearch) 
    {
        if (!limitSearch) 
        {
            String externalStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) 
            {
                File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                if (externalDir != null) 
                {
                    // externalDir is the public Documents directory, so use parent to find all external directories
                    scanDirectory(externalDir.getParentFile(), externalFileSet, null, null, limitSearch);
                }
                else 
                {
                    Logging.getPlugin().Warning("MDX-EDP-Utils", "External storage directory is null for " + Environment.DIRECTORY_DOCUMENTS);
                }
            }
            else 
            {
                Logging.getPlugin().Warning("MDX-EDP-Utils", "External storage not available = " + externalStorageState);
            }
        }
    }
    
    /**
     * Walks the tree depth-first. A file with the backup prefix is deleted, an encrypted file goes
     * to the auto-migrate set or to fileSet, and any other file, zero-length files included, goes
     * to skippedFiles.
     */
    private static void scanDirectory(File root, EncryptedFileSet fileSet, File logDir, File sharedPrefsDir, boolean limitSearch) 
    {
        // listFiles returns null for unreadable or non-directory paths, which are logged as empty.
        File[] fileArray = root.listFiles();
        
        if (fileArray != null) 
        {
            Logging.getPlugin().Debug10("MDX-EDP-Utils", "Searching directory = " + root.getAbsolutePath());
            for (File f : fileArray) 
            {
                if (f.isDirectory()) 
                {
                    scanDirectory(f, fileSet, logDir, sharedPrefsDir, limitSearch);
                } 
                else if (f.getName().startsWith("CTXBCKUP-"))
                {
                    // Leftover files from an earlier migration are deleted rather than scanned; a
                    // failed delete is logged and the file stays.
                    if (!f.delete()) 
                    {
                        Logging.getPlugin().Warning("MDX-EDP-Utils", "Failed to delete old migration file = " + f.getAbsolutePath());
                    }
                }
                else 
                {
                    long fileSize = f.length();
                    // Zero-length files skip the header check and count as unencrypted.
                    boolean isEncrypted = ((fileSize > 0) ? checkFileEncrypted(f) : false);
                    if (isEncrypted) 
                    {
                        // Auto-migrate files go to the shared set, whichever fileSet is being
                        // filled.
                        if (isAutoMigrateFile(f, logDir, sharedPrefsDir)) 
                        {
                            Logging.getPlugin().Debug10("MDX-EDP-Utils", "Found encrypted auto-migrate file = " + f.getAbsolutePath());
                            autoMigrateFileSet.files.add(f);
                        }
                        else 
                        {
                            Logging.getPlugin().Debug10("MDX-EDP-Utils", "Found encrypted file = " + f.getAbsolutePath());
                            fileSet.files.add(f);
                            fileSet.totalSize += fileSize;
                            if (fileSize > fileSet.maxFileSize) 
                            {
                                fileSet.maxFileSize = fileSize;
                            }
                        }
                        
                        // With limitSearch, this directory's listing stops at its first encrypted
                        // file, but the caller's loop continues, so each directory adds at most
                        // one encrypted file directly.
                        if (limitSearch) 
                        {
                            break;
                        }
                    }
                    else 
                    {
                        fileSet.skippedFiles.add(f);
                        if (fileSize == 0) 
                        {
                            Logging.getPlugin().Debug10("MDX-EDP-Utils", "Found empty file = " + f.getAbsolutePath());
                        }
                        else 
                        {
                            Logging.getPlugin().Debug10("MDX-EDP-Utils", "Found unencrypted file = " + f.getAbsolutePath());
                            if (fileSize > fileSet.maxUnencryptedSize) 
                            {
                                fileSet.maxUnencryptedSize = fileSize;
                            }
                        }
                    }
                }
            }
        }
        else 
        {
            Logging.getPlugin().Debug10("MDX-EDP-Utils", "Empty directory = " + root.getAbsolutePath());
        }
    }
    
    /**
     * Matches by absolute-path prefix, so any file under either directory counts; a null directory
     * never matches.
     */
    private static boolean isAutoMigrateFile(File testFile, File logDir, File sharedPrefsDir) 
    {
        return ((logDir != null) && (testFile.getAbsolutePath().startsWith(logDir.getAbsolutePath()))) 
            || ((sharedPrefsDir != null) && (testFile.getAbsolutePath().startsWith(sharedPrefsDir.getAbsolutePath())));
    }

    /**
     * Name of the unencrypted preferences file that holds the active flag.
     */
    public static final String SDP_SHARED_PREFS_NOT_ENCRYPTED = "com.pelvaro.mdx.sdp";
}
