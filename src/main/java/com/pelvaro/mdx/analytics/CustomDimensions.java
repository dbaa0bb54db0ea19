/*
 * Maps each custom-dimension name to the index that AnalyticsApi appends to "cd" when it builds a
 * hit parameter. It also keeps one process-wide map of the last value sent for each name. The
 * constructor loads that map from the "mdxcustdim" preferences, and save() writes it back.
 * AnalyticsApi compares new values against this map, so unchanged dimensions are not sent again.
 */
package com.pelvaro.mdx.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvaro.mdx.hooks.HookSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The keys are the names found in policies and general settings, and the values are dimension
 * indices. For example, "MDX Version" maps to 42, so its value is sent as cd42.
 */
public class CustomDimensions extends HashMap<String, Integer> {
    /**
     * This map is static and shared by every instance. It can also hold keys that are not
     * dimensions, such as the "LastSendAll" timestamp that AnalyticsApi stores here.
     */
    private static HashMap<String,String> persistedValues = new HashMap<String,String>();

    public CustomDimensions(Context context) {
        // The indices have gaps: 3 to 9, 11 to 40 and 44 to 49 are not assigned. Only names listed
        // here are sent as policy dimensions.
        put("EMAIL_DOMAIN_NAME",                    1);
        put("UPN_DOMAIN_NAME",                      2);
        put("ClientID",                             10);

        // general settings
        put("MDX Application Type",                 41);
        put("MDX Version",                          42);
        put("MDX Management Mode",                  43);
        // policies
        put("ActivePollPeriod",                     50);
        put("AppPasscode",                          51);

        put("BlockDebuggerAccess",                  52);
        put("BlockRootedDevices",                   53);
        put("BlockLogs",                            54);
        put("CutAndCopy",                           55);
        put("PrivateFileEncryptionEnum",            56);
        put("DefaultLoggerLevel",                   57);
        put("DefaultLoggerOutput",                  58);
        put("DisableCamera",                        59);
        put("DisableGallery",                       60);
        put("DisableLocation",                      61);
        put("DisableMicrophone",                    62);
        put("DisableNFC",                           63);
        put("DisablePrinting",                      64);
        put("DisableScreenCapture",                 65);
        put("DisableSensor",                        66);
        put("DisableSms",                           67);
        put("DocumentExchange",                     68);
        put("EnableVPNModeSwitch",                  69);
        put("EncryptLogs",                          70);
        put("GeofenceRadius",                       71);
        put("InboundDocumentExchange",              72);
        put("MaxLogFiles",                          73);
        put("MaxLogFileSize",                       74);
        put("MaxOfflinePeriod",                     75);
        put("NetworkAccess",                        76);
        put("OnlineSessionRequired",                77);
        put("Paste",                                78);
        put("PreferredVpnMode",                     79);
        put("PublicFileEncryptionEnum",             80);
        put("PublicFileEncryptionMigrationEnum",    81);
        put("RedirectSystemLogs",                   82);
        put("RequireDeviceEncryption",              83);
        put("RequireDeviceLock",                    84);
        put("RequireInternalNetwork",               85);
        put("UpgradeGracePeriod",                   86);
        put("WifiOnly",                             87);
        put("WipeDataOnAppLock",                    88);
        put("AnalyticsDetail",                      89);
        put("EDPAppComplianceEnum",                 90);
        put("EDPAppComplianceCriteria",             91);
        put("EDPRootedDeviceCriteria",              92);
        put("EDPRootedPackagesCriteria",            93);
        put("EDPRootedBinariesCriteria",            94);
        // computed by the analytics API, not read from a policy
        put("EDPComplianceFlags",                   95);
        put("MvpnNetworkAccess",                    96);
        put("MvpnSessionRequired",                  97);
        put("EDPDisableMigration",                  98);
        put("EDPEncryptionRespEnum",                99);
        put("SDKModeControl",                       100);

        // get persisted values
        SharedPreferences prefs = context.getSharedPreferences("mdxcustdim",Context.MODE_PRIVATE);
        // Stored entries overwrite any in-memory value with the same key. The String cast holds
        // because save() only ever writes strings.
        Map<String, ?> allEntries = prefs.getAll();
        for (String s : allEntries.keySet()) {
            persistedValues.put(s, (String)allEntries.get(s));
        }
    }

    /**
     * Writes every entry in the shared map, including keys that are not dimensions. apply()
     * commits asynchronously. Without a context, nothing is written, and the values live only in
     * memory.
     */
    public static void save() {
        Context context = (Context) HookSettings.context;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("mdxcustdim", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = prefs.edit();
            for (String s : persistedValues.keySet()) {
                prefEditor.putString(s, persistedValues.get(s));
            }
            prefEditor.apply();
        }
    }

    /**
     * Returns the live map. Callers that put into it directly have those changes written by the
     * next save().
     */
    public HashMap<String,String> getPersistedValues() {
        return persistedValues;
    }
    /**
     * Changes memory only. The value reaches the preferences only when save() is called later.
     */
    public void putPersistedValue(String key, String value) {
        persistedValues.put(key, value);
    }
}
