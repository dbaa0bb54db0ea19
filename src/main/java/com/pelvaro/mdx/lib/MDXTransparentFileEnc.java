/*
 * Sets up a native transparent file-encryption layer for an Android app and answers questions
 * about whether files are encrypted. installHooks runs first: initTfeHooks creates the
 * static-database store, sets FIPS mode, installs the native hooks and only then sets
 * hooksInstalled. It may also enable the static vault. enableHooks, updateVaults and
 * enablePublicPrivateVaults do nothing until that flag is set; the latter builds inclusion and
 * exclusion path lists and keys for the private and public vaults, then applies storage access
 * limits. All state is static and shared by the whole process: the store, hooksInstalled and
 * staticVaultEnabled.
 */
package com.pelvaro.mdx.lib;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.ClientProperties;
import com.pelvaro.MAM.Android.ManagedApp.StaticDatabaseStore;
import com.pelvaro.mdx.policy.PolicyState;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Every member is static, so the hooks, the vault settings and the static-database store are held
 * once for the whole process, not once per object.
 */
public class MDXTransparentFileEnc {

    /**
     * Vault names passed to enableVault and setVaultKey; the static name is also appended to the
     * package name bytes to build the static vault key.
     */
    public final static String VAULT_NAME_PRIVATE = "private";
    public final static String VAULT_NAME_PUBLIC = "public";
    public final static String VAULT_NAME_STATIC = "static";

    /**
     * Only version 2 is used in this class: for the key bundle entry name, for key derivation and
     * for setFileEncryptionVersion.
     */
    public final static int ENCRYPTION_VERSION1=1;
    public final static int ENCRYPTION_VERSION2=2;

    /**
     * Inserted between the bundle entry name and the key type, giving names such as
     * "Mam_Encryption_Key2-vault-secgroup:sales".
     */
    public static final String ENCRYPTION_SECURITY_GROUP_PREFIX = "-vault-";
    
    /**
     * Stays null until initTfeHooks creates it. isStaticDatabase checks for null, but the add
     * methods call it directly, so they need initTfeHooks to have run first.
     */
    private static StaticDatabaseStore staticDatabases;

    /**
     * Set to true only after installTFEHooks reports success. It gates enableHooks, updateVaults
     * and enablePublicPrivateVaults.
     */
    protected static boolean hooksInstalled = false;

    public static boolean getIsHooksInstalled(){
        return hooksInstalled;
    }

    /**
     * Holds the boolean returned by enableVault for the static vault; stays false if
     * enableStaticVault returns early, throws, or is never called.
     */
    private static boolean staticVaultEnabled = false;
    
    /**
     * Returns false if the native install reports failure or anything throws; FIPS setup runs
     * first, but its failure is only logged and does not stop the install. The parameter shadows
     * the field of the same name, so the field is not changed here.
     */
    private static boolean initTfeHooks(Context context, boolean staticVaultEnabled) {
    	
        boolean result = true;

        // make a static database store
        staticDatabases = new StaticDatabaseStore(context);

        // install tfe hooks
        try {
        	
        	// Add FIPS support
			boolean setFips = setupFipsMode();
			// A FIPS failure is logged as critical but is deliberately non-fatal; hook
			// installation still proceeds.
			if(!setFips)
				Logging.getPlugin().Critical("MDX-TFE", "Failed to set FIPS mode");
			
            // The platform API level is passed so the native side receives the running Android
            // version.
            result = installTFEHooks(Build.VERSION.SDK_INT, staticVaultEnabled);

            if(!result) {
                Logging.getPlugin().Critical("MDX-TFE", "Failed to install TFE hooks");
                return false;
            }

            Logging.getPlugin().Info("MDX-TFE", "Installed TFE hooks");

            // Reached only on success; an exception anywhere above skips this line and leaves the
            // flag false.
            hooksInstalled = true;
        } catch(Exception e) {
            result = false;
            Logging.getPlugin().Critical("MDX-TFE", "Unable to install TFE Hooks.");
        }
        return result;
    }

    /**
     * Decides the FIPS mode and pushes it to the native layer. x86-family ABIs are forced to 0 and
     * reported as success without reading configuration. Otherwise the ENABLE_FIPS_MODE client
     * property decides: missing or empty means off, and Boolean.parseBoolean accepts only "true"
     * in any case, so "yes" or "1" also mean off.
     */
    private static boolean setupFipsMode() {
        // Build.CPU_ABI is the device's primary ABI string, for example "arm64-v8a" or "x86_64".
        String abi = Build.CPU_ABI;
        Logging.getPlugin().Info("MDX-TFE", "System architecture: " + abi);

        // FIPS mode is always off on x86 devices
        if (abi.equalsIgnoreCase("x86") || abi.equalsIgnoreCase("x86_64") || abi.equalsIgnoreCase("i686")) {
            Logging.getPlugin().Info("MDX-TFE", "Setting fips mode to 0 for x86");
            setFipsMode(0);
            return true;
        }

        try {
            String fipsSetting = ClientProperties.get("ENABLE_FIPS_MODE");
            boolean fipsEnabled;
            if (TextUtils.isEmpty(fipsSetting)) {
                fipsEnabled = false;
            } else {
                fipsEnabled = Boolean.parseBoolean(fipsSetting);
            }

            Logging.getPlugin().Info("MDX-TFE", "Setting fips mode to " + fipsEnabled);
            // Success means the native call returned exactly 1; any other return value falls
            // through to the error log and false.
            if (setFipsMode(fipsEnabled ? 1 : 0) == 1) {
                Logging.getPlugin().Info("MDX-TFE", "FIPS mode successfully set to " + fipsEnabled);
                return true;
            }
            Logging.getPlugin().Error("MDX-TFE", "Unable to set FIPS mode to " + fipsEnabled);
        } catch (Exception e) {
            Logging.getPlugin().Error("MDX-TFE", "Unable to set FIPS mode", e);
        }
        return false;
    }

    /**
     * Returns false without touching native code when the hooks were never installed, and false
     * with a critical log when enableTFE fails.
     */
    public static boolean enableHooks() {
        boolean enabled = false;
        if (getIsHooksInstalled()) {
            enabled = enableTFE();
            if (!enabled) {
                Logging.getPlugin().Critical("MDX-TFE", "Unable to initialize TFE.");
            }
        }
        return enabled;
    }

    /**
     * Delegates to the store, which must already exist; see staticDatabases.
     */
    public static void addStaticDatabases(ArrayList<String> paths) {
        staticDatabases.add(paths);
    }

    /**
     * Passes the raw comma-separated policy exclusion string to the store unchanged.
     */
    public static void addStaticDatabasesFromExclusions(String exList) {
        staticDatabases.add(exList);
    }

    /**
     * Used by mergePathList for the private vault, so the store also sees the merged private
     * exclusion patterns.
     */
    public static void addStaticDatabasesToExlusions(ArrayList<String> exList) {
        staticDatabases.addToExclusions(exList);
    }

    /**
     * Collects primary external storage roots from the EXTERNAL_STORAGE variable and from
     * Environment, each ending in a separator. For example, "/sdcard" and "/storage/emulated/0"
     * become "/sdcard/" and "/storage/emulated/0/", and both are kept because the strings differ.
     * Empty values are skipped, and the second value is dropped when it equals the first. The
     * environment value must be non-null, because withTrailingSeparator calls isEmpty on it.
     */
    private static ArrayList<String> getExternalStoragePaths(){
    	String externalStorageEnv = System.getenv("EXTERNAL_STORAGE");
        String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    	externalStorageEnv = withTrailingSeparator(externalStorageEnv);
    	externalStorageDir = withTrailingSeparator(externalStorageDir);

    	ArrayList<String> externalStoragePaths = new ArrayList<String>();

    	if(!externalStorageEnv.isEmpty()){
    		externalStoragePaths.add(externalStorageEnv);
    	}

    	if(!externalStorageDir.isEmpty() && !externalStoragePaths.contains(externalStorageDir)){
    		externalStoragePaths.add(externalStorageDir);
    	}

    	return externalStoragePaths;
    }

    /**
     * Gathers secondary storage roots from vold.fstab and from SECONDARY_STORAGE, then drops empty
     * values, duplicates and any primary root. The order of first appearance is kept.
     */
    private static ArrayList<String> getSecondaryStoragePaths(){
    	ArrayList<String> secondaryStoragePaths = new ArrayList<String>();

    	// try digging config file for secondary external storage
    	Scanner scanner = null;

    	// If the fstab file is missing or unreadable, the exception is logged and the method still
    	// goes on to the environment variable.
    	try{
    		scanner = new Scanner(new File("/system/etc/vold.fstab"));
    		while(scanner.hasNext()){
    			String line = scanner.nextLine();
    			String[] tokens = line.split(" ");

				// Only "dev_mount" lines count, and the third space-separated token is the mount
				// point. For example, "dev_mount sdcard /mnt/sdcard:auto ..." gives
				// "/mnt/sdcard:auto", which is cut at the colon to "/mnt/sdcard" and stored as
				// "/mnt/sdcard/".
				if(tokens.length >= 3 && tokens[0].equals("dev_mount")){
					String path = tokens[2];
					int colonIndex = path.indexOf(':');
					if(colonIndex > 0)
						path = path.substring(0, colonIndex);
					secondaryStoragePaths.add(withTrailingSeparator(path.trim()));
				}
    		}
    	}catch(Exception e){
    		Logging.getPlugin().Error("MDX-TFE", "Exception occurred getSecondaryExternalStorage " + e.getMessage());
		}finally{
			// Closes the file in every case, including after a parse exception.
			if(scanner != null) scanner.close();
		}

    	// Let's also get the environment variable
        String secondaryStoragePathsEnv = System.getenv("SECONDARY_STORAGE");
        if(!TextUtils.isEmpty(secondaryStoragePathsEnv)){
        	// Split on the platform path separator, so "/storage/sdcard1:/storage/usb" gives two
        	// roots.
        	for(String sExternalStorage : secondaryStoragePathsEnv.split(File.pathSeparator))
        		secondaryStoragePaths.add(withTrailingSeparator(sExternalStorage));
        }

        // remove any duplicate, also make sure the secondary storage list
        // doesn't contain external storage paths
        ArrayList<String> cleanStoragePaths = new ArrayList<String>();
        // Filtering against the primary roots means a root never appears in both lists, so
        // getAllExternalPaths and applyAccessPermissions never treat one path as both external and
        // virtual.
        ArrayList<String> externalStoragePaths = getExternalStoragePaths();
        for(String storagePath : secondaryStoragePaths)
        	if(!TextUtils.isEmpty(storagePath) && !cleanStoragePaths.contains(storagePath)
        			&& !externalStoragePaths.contains(storagePath))
        		cleanStoragePaths.add(storagePath);

        return cleanStoragePaths;
    }

    /**
     * Primary roots come first, followed by the already de-duplicated secondary roots.
     */
    private static ArrayList<String> getAllExternalPaths() {
        ArrayList<String> paths = getExternalStoragePaths();
        paths.addAll(getSecondaryStoragePaths());
        return paths;
    }

    /**
     * Regular expressions handed to the private vault as exclusions, placed before the policy's
     * own list. Several of them (shared_prefs/, the CtxLogs folders and the files/ subfolders) are
     * also listed as inclusions in enableStaticVault, so the private vault excludes what the
     * static vault includes. "^files/CtxTFE_Temp" matches the folder that
     * removeTemporaryMediaFolder deletes.
     */
    private static final String[] privateExcludePatterns = {
        "^lib/",
        "^app_dx/",
        "^app_dex/(.)+.jar$",
        "^app_outdex/(.)+.dex$",
        "^code_cache/(.)+.jar$",
        "^code_cache/(.)+.dex$",

        "^cache/(.)+.jar$",
        "^cache/(.)+.dex$",
        "^cache/com.microsoft.intune.mam.telemetry/",
        "^code_cache/secondary-dexes/(.)+.dex$",
        "^code_cache/secondary-dexes/(.)+.apk.classes[0-9]+.zip$",
        "^(.)+.flock",
        "^(.)+.lock",
        "^mam_libs/(.)+.so",
        "shaders_cache$",
        "^databases/IntuneMAM",
        "^ctxlog-(.)+.txt",
        "^app_CtxLogs/",
        "/CtxLogs/",
        "^shared_prefs/",
        "^coverage.ec",
        "^files/ctx_decrypted/",
        "^files/rList-(.)+",
        "^files/.Fabric/",
        "^files/com.crashlytics.sdk.android/",
        "^files/.TwitterSdk/v/com.crashlytics.sdk.android",
        "^files/CtxTFE_Temp",
        "^app_offline/(.)+.mhtml$",
        "^files/com.pelvaro.mdx.features2"
    };

    /**
     * Built-in exclusions for the public vault; the first entry escapes its dot so it matches only
     * a literal ".deviceid".
     */
    private static final String[] publicExcludePatterns = {
        "^\\.deviceid$",
        "/android_asset/",
        "/android_res/"
    };
    /**
     * Looks up the stored key material for a vault in the params bundle and derives the key from
     * it. With a null keyType the entry name is "Mam_Encryption_Key2"; with "secgroup:sales" it is
     * "Mam_Encryption_Key2-vault-secgroup:sales". If the entry is missing, the method logs and
     * returns null; otherwise keyType, the bytes and version 2 go to
     * MDXEncryption.getUnhashedEncryptionKey.
     */
    private static byte[] getVaultHalfKey(EncryptionParams s, Context context, String keyType) {
        String keyStatePrefix = "Mam_Encryption_Key" + ENCRYPTION_VERSION2;
        String keyStateSuffix = "";

        if (keyType != null) {
            keyStateSuffix  = ENCRYPTION_SECURITY_GROUP_PREFIX + keyType;
        }

        keyStatePrefix = keyStatePrefix + keyStateSuffix ;

        byte[] keyState = s.bundle.getByteArray(keyStatePrefix);

        if (keyState != null) {
            return MDXEncryption.getUnhashedEncryptionKey(keyType, keyState, context, ENCRYPTION_VERSION2);
        } else {
            Logging.getPlugin().Error("MDX-TFE", "Failed to get first Half of key.");
            return null;
        }
    }

    /**
     * Re-derives the private and public keys from the key types in the current policy state and
     * pushes them to the already-enabled vaults, without rebuilding the path lists. getKeyForType
     * can yield null, and that value is passed to setVaultKey as it is.
     */
    public static void updateVaults(Context context, EncryptionParams params){
        if(!getIsHooksInstalled()){
            return;
        }

        final PolicyState ps = PolicyState.getInstance();

        final String privateKeyType = ps.privateKeyType;
        final String publicKeyType = ps.publicKeyType;

        setVaultKey(VAULT_NAME_PRIVATE, getKeyForType(params, context, privateKeyType));
        setVaultKey(VAULT_NAME_PUBLIC, getKeyForType(params, context, publicKeyType));
    }

    /**
     * Returns the parent of the app's external files directory with a trailing separator. For
     * example, "/storage/emulated/0/Android/data/pkg/files" becomes
     * "/storage/emulated/0/Android/data/pkg/". Returns null when getExternalFilesDir returns null,
     * which happens when shared storage is unavailable.
     */
    private static final String getExternalRootPath(Context context) {
    	File f1 = null;
		f1 = context.getExternalFilesDir(null);

		String externalFilesDir = (f1 == null) ? null : f1.getAbsolutePath();
		String externalDirectoryPattern = null;

		if (externalFilesDir != null) {
			int slashIndex = externalFilesDir.lastIndexOf(File.separator);
			String result = externalFilesDir.substring(0, slashIndex) + File.separator;
			externalDirectoryPattern = result;
		}
		return externalDirectoryPattern;

    }

    /**
     * Builds the private vault from the app's internal data directory, its canonical form, and its
     * external app folder plus a legacy alias. The built-in and policy exclusions are added, and
     * the result goes to enableVault. The method returns early when EDP is active or the key type
     * is "Disabled".
     */
    private static final void enablePrivateVault(String keyType, Context context, String exclusionList, EncryptionParams params) {
        if (EndPointDataProtectionUtils.edpGetIsCurrentlyActive(context)) {
            Logging.getPlugin().Info("MDX-TFE", "PrivateVault disabled while running EDP");
            return;
        }

        if("Disabled".equals(keyType)) return;

        List<String> inclusions = new ArrayList<String>();

        Logging.getPlugin().Info("MDX-TFE","context - " + context);
        Logging.getPlugin().Info("MDX-TFE","context.getFilesDir - " + context.getFilesDir());
        Logging.getPlugin().Info("MDX-TFE", "context.getFilesDir.getAbsolutePath - " + context.getFilesDir().getAbsolutePath());

        // The parent of the files directory, with a trailing separator. For example,
        // "/data/user/0/pkg/files" becomes "/data/user/0/pkg/".
        final String appDataPath = context.getFilesDir().getAbsolutePath().substring(0, context.getFilesDir().getAbsolutePath().lastIndexOf(File.separator)) + File.separator;
        inclusions.add(appDataPath);

        // The data directory may be reached through a symbolic link,
        // so its canonical path is included as well
        try {
            // Uses the same parent-directory step on the canonical path, for example
            // "/data/data/pkg/", and adds it only when it differs from appDataPath, so no path is
            // listed twice.
            final String canonicalDataPath = context.getFilesDir().getCanonicalPath()
                    .substring(0, context.getFilesDir().getCanonicalPath().lastIndexOf(File.separator))
                    + File.separator;
            if (!appDataPath.equals(canonicalDataPath)) {
                inclusions.add(canonicalDataPath);
            }

        } catch (IOException e) {
            // appDataPath is already in the list at this point, so a failure here only loses the
            // canonical form.
            Logging.getPlugin().Error("MDX-TFE", "Unable to add private app storage to encryption path list. The private folder will not be encrypted.");
        }

        final String path = getExternalRootPath(context);

        if (path != null) {
            inclusions.add(path);

            // The match is done on a lowercased copy, but the slicing below uses the original
            // string, so case is kept.
            if (path.toLowerCase().matches("/storage/emulated/[0-9]*/.*")) {
                // Three indexOf steps put index just past the third slash. For
                // "/storage/emulated/0/Android/data/pkg/", index goes 1, 9, 18 and nextIndex is
                // 19, so the user number is replaced and the path becomes
                // "/storage/emulated/legacy/Android/data/pkg/".
                int index = 0;
                index = path.indexOf('/', index) + 1;
                index = path.indexOf('/', index) + 1;
                index = path.indexOf('/', index) + 1;

                int nextIndex = path.indexOf('/', index);
                String legacyPath = path.substring(0, index) + "legacy" + path.substring(nextIndex);

                Logging.getPlugin().Info("MDX-TFE","pES = " + path);
                Logging.getPlugin().Info("MDX-TFE","lP = " + legacyPath);

                inclusions.add(legacyPath);
            }
        }

        final String[] positiveFilePaths = new String[inclusions.size()];
        inclusions.toArray(positiveFilePaths);

        // The built-in patterns come first and the policy entries follow. Passing true also sends
        // the merged list to the static-database exclusions.
        final String[] negativeFilePaths = mergePathList(exclusionList, privateExcludePatterns, true);

        // The store also receives the raw, unmerged policy string.
        addStaticDatabasesFromExclusions(exclusionList);

        final byte[] unHashedKey = getKeyForType(params, context, keyType);

        Logging.getPlugin().Info("MDX-TFE","~~~~~Enabling privateVaults~~~~~");
        Logging.getPlugin().Info("MDX-TFE","PositiveFilePaths ");
        for (int i = 0; i < positiveFilePaths.length; i++) {
            Logging.getPlugin().Info("MDX-TFE", positiveFilePaths[i]);
        }

        Logging.getPlugin().Info("MDX-TFE", "NegativeFilePaths :- ");
        for (int i = 0; i < negativeFilePaths.length; i++) {
            Logging.getPlugin().Info("MDX-TFE", negativeFilePaths[i]);
        }

        Logging.getPlugin().Info("MDX-TFE", "VaultName - " + VAULT_NAME_PRIVATE);

        // If the EDPEncryptionRespEnum is set to Platform, no new
        // encrypted files are created
        int migrationPolicy = ("Platform".equals(PolicyManager.getPolicyValue("EDPEncryptionRespEnum"))) ? 3 : 2;

        enableVault(positiveFilePaths, negativeFilePaths, VAULT_NAME_PRIVATE, unHashedKey, migrationPolicy);
    }

    /**
     * Maps the policy string exactly and case-sensitively: "Disabled" gives 0, "Write" gives 1,
     * "Any" gives 2. Anything else, including the empty string produced by
     * enablePublicPrivateVaults when the policy is unset, gives the default 1.
     */
    private static int parseMigrationPolicy(String migrationPolicy) {
        int migrationCode = 1;
        if ("Disabled".equals(migrationPolicy)) {
            return 0;
        } else if ("Write".equals(migrationPolicy)) {
            return 1;
        } else if ("Any".equals(migrationPolicy)) {
            return 2;
        }
        return migrationCode;
    }

    /**
     * Case-insensitive mapping of the four-character suffix: "(NA)" gives 1, "(RO)" gives 2,
     * "(RW)" gives 3. Anything else is logged and returns 0, which applyAccessPermissions treats
     * as an invalid entry.
     */
    private static int parseAccessCode(String accessString) {
        int accessCode = 0;

        if ("(RO)".equalsIgnoreCase(accessString)) {
            accessCode = 2;
        } else if ("(NA)".equalsIgnoreCase(accessString)) {
            accessCode = 1;
        } else if ("(RW)".equalsIgnoreCase(accessString)) {
            accessCode = 3;
        } else {
            Logging.getPlugin().Error("MDX-TFE", " Error Applying access permissions, undefined access code - " + accessString);
        }

        return accessCode;
    }

    /**
     * Expects a non-null path; empty stays empty. "/sdcard" becomes "/sdcard/", and "/sdcard/" is
     * returned unchanged.
     */
    private static String withTrailingSeparator(String path){
    	if(path.isEmpty()) return path;
    	if(File.separator.equals(path.substring(path.length()-1, path.length())))
    		return path;
    	return path + File.separator;
    }

    /**
     * Parses a comma-separated list of entries such as "EXT:Download(RO)" or "VS:Movies(RW)". Each
     * valid entry goes into parallel path and code arrays for primary external roots or for
     * secondary ("virtual") roots. Each group is then passed to enableAccessLimits, with true for
     * external and false for virtual. The arrays are sized for every entry, and only the first
     * validAccessPaths slots are filled; that count is passed along.
     */
    private static void applyAccessPermissions(final String accessCodes){
    	// An empty list, as given when the policy is unset, applies no limits at all.
    	if(accessCodes.length() > 0){
        	String[] azAccess = accessCodes.split(",");
        	ArrayList<String> lExternalStoragePaths = getExternalStoragePaths();
        	String[] azExternalStoragePaths =  lExternalStoragePaths.toArray(new String[lExternalStoragePaths.size()]);
        	String[] azPathLimitsExternal = new String[azAccess.length];
        	int[] aiAccessCodesExternal = new int[azAccess.length];

			ArrayList<String> lSecondaryStoragePaths = getSecondaryStoragePaths();
			String[] azVirtualStoragePaths = lSecondaryStoragePaths.toArray(new String[lSecondaryStoragePaths.size()]);
			String[] azPathLimitsVirtual = new String[azAccess.length];
			int[] aiAccessCodesVirtual = new int[azAccess.length];

        	int validAccessPathsExternal = 0;
			int validAccessPathsVirtual = 0;
			int accessCode = 0;

			for(int i=0; i< azAccess.length; i++){
				azAccess[i] = azAccess[i].trim();
				int azAccessLength = azAccess[i].length();
				try{
					// Entries must be longer than five characters so that the prefix and the
					// four-character suffix can be read. For "EXT:Download(RO)" (16 characters),
					// the suffix "(RO)" gives code 2 and the middle part "Download" is the path.
					if(azAccessLength > 5){
						String locationPrefixVS = azAccess[i].substring(0, 3);
						String locationPrefixEXT = azAccess[i].substring(0, 4);
						accessCode = parseAccessCode(azAccess[i].substring(azAccessLength-4, azAccessLength));

						// A three-character "VS:" and a four-character "EXT:" prefix cannot both
						// match, so the order of the tests does not matter. Entries whose code is
						// 0 fall through to the error branch.
						if("VS:".equalsIgnoreCase(locationPrefixVS) && accessCode != 0){
							azAccess[i] = azAccess[i].substring(3, azAccessLength-4).trim();

							// An entry such as "VS:(RW)" leaves an empty path after trimming and
							// is skipped without being counted.
							if(!TextUtils.isEmpty(azAccess[i]))
							{
								aiAccessCodesVirtual[validAccessPathsVirtual] = accessCode;
								azPathLimitsVirtual[validAccessPathsVirtual] = azAccess[i];
								validAccessPathsVirtual++;
							}
						}else if("EXT:".equalsIgnoreCase(locationPrefixEXT) && accessCode != 0){
							azAccess[i] = azAccess[i].substring(4, azAccessLength-4).trim();

							if(!TextUtils.isEmpty(azAccess[i])){
								aiAccessCodesExternal[validAccessPathsExternal] = accessCode;
								azPathLimitsExternal[validAccessPathsExternal] = azAccess[i];
								validAccessPathsExternal++;
							}
						}else{
							Logging.getPlugin().Error("MDX-TFE", "Invalid file storage location or access permission, expected [EXT: or VS:]"
									+ " actual [" + locationPrefixVS + " or " + locationPrefixEXT + "]");
						}
					}else{
						Logging.getPlugin().Error("MDX-TFE", " Error Applying access permissions, improper parethesis - " + azAccess[i]);
					}
				}catch(IndexOutOfBoundsException e){
					Logging.getPlugin().Error("MDX-TFE", " Error Applying access permissions - " + azAccess[i], e);
				}
			}

			Logging.getPlugin().Detail("MDX-TFE", "~~~~~Enabling Access Permissions on External Storage~~~~~");
			Logging.getPlugin().Detail("MDX-TFE", "Boolean Code - true");
			Logging.getPlugin().Detail("MDX-TFE", "externalStoragePathsArray - ");
			for (int i = 0; i < azExternalStoragePaths.length; i++) {
				Logging.getPlugin().Detail("MDX-TFE", azExternalStoragePaths[i]);
			}

			Logging.getPlugin().Detail("MDX-TFE", "pathLimitsForExternalStorage - ");
			for (int i = 0; i < validAccessPathsExternal; i++) {
				Logging.getPlugin().Detail("MDX-TFE", azPathLimitsExternal[i] + " : " + aiAccessCodesExternal[i]);
			}

			// External limits are sent only when at least one valid EXT entry exists, so the
			// native call never receives a zero count.
			if (validAccessPathsExternal > 0) {
				enableAccessLimits(true, azExternalStoragePaths, azPathLimitsExternal, aiAccessCodesExternal, validAccessPathsExternal);
			}else{
				Logging.getPlugin().Error("MDX-TFE", "enable Access Permissions for External Storage skipped");
			}

			// Virtual limits need both at least one secondary root and at least one valid VS
			// entry.
			if (azVirtualStoragePaths != null && azVirtualStoragePaths.length > 0 && validAccessPathsVirtual > 0) {
				Logging.getPlugin().Detail("MDX-TFE", "~~~~~Enabling Access Permissions on Virtual Storage~~~~~");
				Logging.getPlugin().Detail("MDX-TFE", "Boolean Code - false");
				Logging.getPlugin().Detail("MDX-TFE", "virtualStoragePathsArray - ");
				for (int i = 0; i < azVirtualStoragePaths.length; i++) {
					Logging.getPlugin().Detail("MDX-TFE", azVirtualStoragePaths[i]);
				}

				Logging.getPlugin().Detail("MDX-TFE", "pathLimitsForVirtualStorage - ");
				for (int i = 0; i < validAccessPathsVirtual; i++) {
					Logging.getPlugin().Detail("MDX-TFE", azPathLimitsVirtual[i] + " : " + aiAccessCodesVirtual[i]);
				}

				enableAccessLimits(false, azVirtualStoragePaths, azPathLimitsVirtual, aiAccessCodesVirtual, validAccessPathsVirtual);
			}else{
				Logging.getPlugin().Error("MDX-TFE", "enable Access Permissions for Virtual Storage skipped");
			}
        }
    }

    /**
     * Builds the public vault over every primary and secondary external root. The app's own
     * external data folder is excluded, along with the built-in public patterns and the policy
     * list, and enableVault is called with the parsed migration policy. The method returns early
     * when EDP is active or the key type is "Disabled".
     */
    private static final void enablePublicVault(String keyType, Context context, String exclusionPaths, String migratePolicy, EncryptionParams params) {
        if (EndPointDataProtectionUtils.edpGetIsCurrentlyActive(context)) {
            Logging.getPlugin().Info("MDX-TFE", "PublicVault disabled while running EDP");
            return;
        }

        // Do nothing if encryption is disabled
        if("Disabled".equals(keyType)){
            return;
        }

        ArrayList<String> inclusions = getAllExternalPaths();

        final String[] positiveFilePaths = new String[inclusions.size()];
        inclusions.toArray(positiveFilePaths);

        final String path = getExternalRootPath(context);

        if (path != null) {
            // The search uses the lowercased copy, but the slice taken from path keeps the
            // original case. For "/storage/emulated/0/Android/data/pkg/" the index is 20, and
            // "^Android/data/pkg/," is put in front of the policy exclusions.
            String androidDataPattern = "android/data";
            String parsedPath = path.toLowerCase();

            final int androidDataFolderIndex = parsedPath.indexOf(androidDataPattern);

            if (androidDataFolderIndex != -1) {
                exclusionPaths = "^" + path.substring(androidDataFolderIndex) + "," + exclusionPaths;
            }
        }

        // false means these public exclusions are not added to the static-database exclusions.
        final String[] negativeFilePaths = mergePathList(exclusionPaths, publicExcludePatterns, false);

        final byte[] unHashedKey = getKeyForType(params, context, keyType);

        int migrationPolicy = parseMigrationPolicy(migratePolicy);

        Logging.getPlugin().Info("MDX-TFE", "~~~~~Enabling publicVaults~~~~~");
        Logging.getPlugin().Info("MDX-TFE", "PositiveFilePaths - ");
        for (int i = 0; i < positiveFilePaths.length; i++) {
            Logging.getPlugin().Info("MDX-TFE", "inclusion[" + i + "] -> " + positiveFilePaths[i]);
        }

        Logging.getPlugin().Info("MDX-TFE", "NegativePaths - ");
        for (int i = 0; i < negativeFilePaths.length; i++) {
            Logging.getPlugin().Info("MDX-TFE", "exclusion[" + i + "] -> " + negativeFilePaths[i]);
        }

        Logging.getPlugin().Info("MDX-TFE", "PackageName - " + VAULT_NAME_PUBLIC);

        // If the EDPEncryptionRespEnum is set to Platform, no new
        // encrypted files are created
        migrationPolicy = ("Platform".equals(PolicyManager.getPolicyValue("EDPEncryptionRespEnum"))) ? 3 : migrationPolicy;

        Logging.getPlugin().Info("MDX-TFE", "MigrationPolicy - " + migratePolicy);

        enableVault(positiveFilePaths, negativeFilePaths, VAULT_NAME_PUBLIC, unHashedKey, migrationPolicy);
    }

    /**
     * Chooses the bundle entry suffix for the key type. "SecurityGroup" uses "secgroup:" plus the
     * trimmed, lowercased group, so " Sales " gives "secgroup:sales", and a null group gives just
     * "secgroup:". "Application" uses no suffix. "Disabled" or any unknown type returns null after
     * logging.
     */
    private static byte[] getKeyForType(EncryptionParams params, Context context, String keyType) {
        byte[] key = null;
        if ("SecurityGroup".equals(keyType)) {
            final PolicyState s = PolicyState.getInstance();
            String securityGroup = "secgroup:";
            if (s.securityGroup != null) {
                String sg = s.securityGroup.trim().toLowerCase();
                securityGroup += sg;
            }
            key = getVaultHalfKey(params, context, securityGroup);
        } else if ("Application".equals(keyType)) {
            key = getVaultHalfKey(params, context, null);
        } else if ("Disabled".equals(keyType)) {
            Logging.getPlugin().Warning("MDX-TFE", "Encryption disabled - no half-key available.");
        } else {
            Logging.getPlugin().Error("MDX-TFE", "KeyType not defined : " + keyType);
        }
        return key;
    }
    
    /**
     * Returns the trimmed, non-empty patterns followed by the trimmed, non-empty comma-separated
     * entries of list. For example, patterns {"^lib/"} and list " a, ,b" give ["^lib/", "a", "b"].
     * Duplicates are kept. list must be non-null; "" splits into one empty entry, which is
     * dropped.
     */
    private static String[] mergePathList(String list, String[] patterns, boolean addToExclusions)
    {
    	ArrayList<String> aExclusions = new ArrayList<String>();
    
        if (patterns != null) {
            for (String exclusion : patterns) {
            	exclusion = exclusion.trim();
                if (exclusion.length() > 0) {
                	aExclusions.add(exclusion);
                }
            }
        }
        
        String[] populatedExclution = list.split(",");
        
        for (String exclution : populatedExclution){
        	exclution = exclution.trim();
        	if(exclution.length() > 0){
        		aExclusions.add(exclution);
        	}
        }
        
        if(addToExclusions)
        	addStaticDatabasesToExlusions(aExclusions);
        
        String[] resultExclusions = new String[aExclusions.size()];
        aExclusions.toArray(resultExclusions);  
        
        return resultExclusions;
    }

    /**
     * Builds the static vault over fixed folders under the app data directory, adding the log
     * folders when the EncryptLogs policy is set. The inclusions are registered with the
     * static-database store so isStaticDatabase can recognise them. The key depends only on the
     * package name, so unlike the private and public keys it needs no bundle entry.
     */
    private static final void enableStaticVault(Context context, PolicyParser config) {
        if (EndPointDataProtectionUtils.edpGetIsCurrentlyActive(context)) {
            Logging.getPlugin().Info("MDX-TFE", "StaticVault disabled while EDP is active");
            return;
        }

        Logging.getPlugin().Info("MDX-TFE", "~~~~~Enabling staticVault~~~~~");

        // getParent of the files directory is the app data directory without a trailing separator,
        // which is why each inclusion below starts with "/".
        final String staticPath = context.getFilesDir().getParent();
    	final ArrayList<String> inclusions = new ArrayList<String>();
        inclusions.add(staticPath + "/shared_prefs/");
        inclusions.add(staticPath + "/files/.Fabric/");
        inclusions.add(staticPath + "/files/com.crashlytics.sdk.android/");
        inclusions.add(staticPath + "/files/.TwitterSdk/v/com.crashlytics.sdk.android");

        final String[] exclusions = {
            "^app_CtxLogs/tmp/",
            "^mam_libs/"
        };

        if (config.getBoolean("EncryptLogs")) {
            inclusions.add(staticPath + "/CtxLogs/");
            inclusions.add(staticPath + "/app_CtxLogs/");
        }

        addStaticDatabases(inclusions);

        String packageName = context.getPackageName();

        // The key seed is the package name bytes followed by the bytes of "static" in the default
        // charset. For "com.example.app" that is the bytes of "com.example.appstatic".
        byte[] rdm = packageName.getBytes();
        byte[] staticKey = new byte[rdm.length + VAULT_NAME_STATIC.getBytes().length];
        System.arraycopy(rdm, 0, staticKey, 0, rdm.length);
        System.arraycopy(VAULT_NAME_STATIC.getBytes(), 0, staticKey, rdm.length, VAULT_NAME_STATIC.getBytes().length);
        final byte[] unHashedKey = MDXEncryption.getUnhashedEncryptionKey("static", staticKey, context, ENCRYPTION_VERSION2);

        // 1 matches "Write" in parseMigrationPolicy; the "Platform" policy switches it to 3.
        int migrationPolicy = 1; // Default to "Write"
        // If the EDPEncryptionRespEnum is set to Platform, no new
        // encrypted files are created
        if ("Platform".equals(config.getString("EDPEncryptionRespEnum"))) {
            Logging.getPlugin().Info("MDX-TFE", "Setting encryption migration policy to NO NEW encrypted files");
            migrationPolicy = 3; // NO NEW encrypted files
        }

        final String staticDBPackage = "PackageName - " + VAULT_NAME_STATIC;
        Logging.getPlugin().Info("MDX-TFE", staticDBPackage);

        final String[] positiveFilePaths = new String[inclusions.size()];
        inclusions.toArray(positiveFilePaths);

        staticVaultEnabled = enableVault(positiveFilePaths, exclusions, VAULT_NAME_STATIC, unHashedKey, migrationPolicy);
    }

    /**
     * Reads the vault, exclusion, access-limit and migration policies and replaces nulls with
     * empty strings. It then sets the native log level and enables the private vault, the public
     * vault and the access limits in that order. Each step has its own catch, so one failure does
     * not stop the later steps.
     */
    public static void enablePublicPrivateVaults(final Context context, EncryptionParams params) {
        if(!getIsHooksInstalled()){
            return;
        }
        PolicyParser config = params.policyParser;
        final PolicyState s = PolicyState.getInstance();
        final String privateKeyType = s.privateKeyType;
        final String privateExclusionList = config.getString("PrivateFileEncryptionExcludeList");
        final String accessPermissions = config.getString("PublicFileAccessLimitsList");
        final String publicKeyType = s.publicKeyType;
        final String publicExclusionList = config.getString("PublicFileEncryptionExcludeList");
        final String migratePolicy = config.getString("PublicFileEncryptionMigrationEnum");

        // Empty strings are safe for the later split, length and equals calls; an empty key type
        // matches none of the known types.
        final String internalPrivateKeyType = privateKeyType==null?"":privateKeyType;
        final String internalPrivateExclusionList = privateExclusionList ==null?"":privateExclusionList;
        final String internalAccessPermission = nullToEmpty(accessPermissions);
        final String internalPublicKeyType = publicKeyType == null?"":publicKeyType;
        final String internalPublicExclusionList = publicExclusionList ==null?"":publicExclusionList;
        final String internalMigratePolicy = migratePolicy==null?"":migratePolicy;
    	try{
		    // The log level is set before the vaults are enabled; if reading or setting it fails,
		    // the error is logged and the vaults are still attempted.
		    int logLevel = config.getInt("DefaultLoggerLevel");
		    setLogLevel(logLevel);
		} catch(Exception e){
			Logging.getPlugin().Error("MDX-TFE", "Failed to set TFE log level", e);
		}

    	try{
	    	try{
	            enablePrivateVault(internalPrivateKeyType, context, internalPrivateExclusionList, params);
	    	}catch(Exception e){
	    		Logging.getPlugin().Error("MDX-TFE", "Failed to enable private vaults.", e);
	    	}

	    	try{
	            enablePublicVault(internalPublicKeyType, context, internalPublicExclusionList, internalMigratePolicy, params);
			}catch(Exception e){
				Logging.getPlugin().Error("MDX-TFE", "Failed to enable public vaults.", e);
			}


			try{
				applyAccessPermissions(internalAccessPermission);
			}catch(Exception e){
				Logging.getPlugin().Error("MDX-TFE", "Failed to set file access permissions.", e);
			}
    	}catch(UnsatisfiedLinkError e){
    		Logging.getPlugin().Error("MDX-TFE", " Could not load libraries - crypto and CtxTFE");
    	}
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Returns false only when initTfeHooks fails. Failures while setting the encryption version or
     * enabling the static vault are logged, and true is still returned. The static vault is
     * attempted only when enableFipsMode is true, while secureStaticVaultEnabled is passed to the
     * native hook install.
     */
    public static boolean installHooks(Context context, PolicyParser parser, boolean enableFipsMode, boolean secureStaticVaultEnabled) {
        boolean result = initTfeHooks(context, secureStaticVaultEnabled);
        if (!result) {
            Logging.getPlugin().Error("MDX-TFE", "Failed to initialize Encryption (error 1)");
            return false;
        } else {
            try {
                // The boolean result is not checked; only a thrown exception is logged.
                setFileEncryptionVersion(ENCRYPTION_VERSION2);
            } catch (Exception e) {
                //we've tried, but currently file encryption cannot be enabled so continue
                Logging.getPlugin().Error("MDX-TFE", "Failed to set file encryption version", e);
            }
        }

        if(enableFipsMode) {
            try {
                enableStaticVault(context, parser);
            } catch (Exception e) {
                //we've tried, but currently file encryption cannot be enabled so continue
                Logging.getPlugin().Error("MDX-TFE", "Failed to enable static vault", e);
            }
        }

        return true;
    }

    /**
     * Native entry points; calling any of them before the native library is loaded throws
     * UnsatisfiedLinkError, which the callers in this class catch in several places.
     */
    public static native void enableAccessLimits(boolean setA, String[] positiveFilePaths, String[] negativeFilePaths, int[] encyptionCodes, int aADC);

    public static native boolean enableVault(String[] positiveFilesPaths, String[] negativeFilesPaths, String vaultName,
                                             byte[] unHashedKey, int migrationPolicy);

    private static native boolean enableTFE();

    private static native boolean installTFEHooks(int apiversion, boolean staticVaultEnabled);

    private static native int getEncryptionInfoNative(String filename);

    private static native String getFileNameFdNative(int fd);

    private static native int getEncryptionStatusFdNative(int fd);

    private static native boolean setFileEncryptionVersion(int version);

    private static native boolean setVaultKey(String vaultName, byte[] key);

    public static native long nativeLseek(int fd, long offset, int whence);

    public static native int setFipsMode(int mode);

    public static native boolean fillWithRandom(byte[] randomByteData);

    public static native boolean setLogLevel(int log_level);

    public static native byte[] performHash(int ht, byte[] salt);
    
    /**
     * Returns -2 when the native library is missing, because only UnsatisfiedLinkError is caught
     * and the default is kept. getFileEncFromCode reports -2 as "UNENCRYPTED".
     */
    public static int getEncryptionInfo(String filePath){
		int code = -2;
		try {
			code = getEncryptionInfoNative(filePath);
			Logging.getPlugin().Info("MDX-TFE", "File info obtained for " + filePath + " successfully, info-code is " + code);
		} catch (UnsatisfiedLinkError e) {
			Logging.getPlugin().Critical("MDX-TFE", "Failed to get enable encryption info for - " + filePath, e);
		}
		return code;
    }

    /**
     * Duplicates the descriptor so the native lookup works on a copy, closes the copy, and returns
     * null if dup or the lookup throws any Exception.
     */
    public static String getFileNameFdNative(FileDescriptor fd){
		Logging.getPlugin().Detail("MDX-TFE", "~~~~~Entering getFileNameFdNative~~~~~");
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd);
			String path = getFileNameFdNative(pfd.getFd());
			pfd.close();
			Logging.getPlugin().Info("MDX-TFE", "File info obtained for " + fd + " successfully, path is: " + path);
			return path;
		} catch (Exception e) {
			Logging.getPlugin().Error("MDX-TFE", "Failed to get enable file path for - " + fd, e);
			return null;
		}
    }

	/**
	 * Maps status codes to labels: -2 is "UNENCRYPTED" and 0 is "ENCRYPTED". Every other value is
	 * "UNKNOWN", including -1, which the isFdEncrypted methods use when no answer was obtained.
	 */
	public static String getFileEncFromCode(int code) {
		String str;
		switch (code) {
			case -2:
				str = "UNENCRYPTED";
				break;
			
			case 0:
				str = "ENCRYPTED";
				break;
			
			default:
				str = "UNKNOWN";
				break;
		}
		return str;
	}
	
    /**
     * Queries the descriptor of the given ParcelFileDescriptor directly, without duplicating it. A
     * null argument or a failed native call is logged, and code stays -1.
     */
    public static boolean isPFdEncrypted(ParcelFileDescriptor pfd){
		Logging.getPlugin().Debug5("MDX-TFE", "~~~~~Entering isFdEncrypted~~~~~");

		boolean encrypted = false;
		int code = -1;
		
		try {
			code = getEncryptionStatusFdNative(pfd.getFd());
		}catch (Exception | UnsatisfiedLinkError e) {
			Logging.getPlugin().Warning("MDX-TFE", "Failed to get encryption info for - " + pfd, e);
		}
		
		// Encrypted means any code other than -2 ("unencrypted") and -1 ("no answer"). So 0 counts
		// as encrypted, and so does any unexpected value such as 5 or -3.
		if(code != -2 && code != -1)
			encrypted = true;
		
		Logging.getPlugin().Info("MDX-TFE", "isPfdEncrypted: pfd=" + pfd + ", code=" + code + " (" + getFileEncFromCode(code) + "), encrypted=" + encrypted);

		return encrypted;
    }

    /**
     * Works like isPFdEncrypted but on a duplicate of the descriptor; try-with-resources closes
     * the duplicate on success and on failure.
     */
    public static boolean isFdEncrypted(FileDescriptor fd)
	{
		Logging.getPlugin().Debug5("MDX-TFE", "~~~~~Entering isFdEncrypted~~~~~");

		boolean encrypted = false;
		int code = -1;

		try(ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd))
		{
			code = getEncryptionStatusFdNative(pfd.getFd());
		}
		catch (Exception | UnsatisfiedLinkError e)
		{
			Logging.getPlugin().Warning("MDX-TFE", "Failed to get encryption info for - " + fd, e);
		}

		if(code != -2 && code != -1)
			encrypted = true;

		Logging.getPlugin().Info("MDX-TFE", "isFileEncrypted, fd=" + fd + ", code=" + code + " (" + getFileEncFromCode(code) + "), encrypted-" + encrypted);

		return encrypted;
	}

    /**
     * Returns false before initTfeHooks has created the store; after that, the store decides.
     */
    public static boolean isStaticDatabase(String databasePath){
        if(staticDatabases == null)
            return false;

        return staticDatabases.contains(databasePath);
    }

    /**
     * Recursively deletes the CtxTFE_Temp folder inside the files directory, if it exists and is a
     * directory. The same folder is excluded from the private vault by the "^files/CtxTFE_Temp"
     * pattern.
     */
    public static void removeTemporaryMediaFolder(Context context) {
        String tfeTail = "CtxTFE_Temp";
        final File f = new File(context.getFilesDir() + File.separator + tfeTail);

        Logging.getPlugin().Detail("MDX-TFE", "Deleting media temporary folder");

        if (f.exists() && f.isDirectory()) {
            Files.deleteRecursive(f);
        }
    }
}
