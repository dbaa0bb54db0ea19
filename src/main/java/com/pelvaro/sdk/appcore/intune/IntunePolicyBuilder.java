/*
 * Turns a list of string maps from app config into one Policies object that holds only supported
 * keys. Maps carrying the __IsDefault key are copied first and all others second, so a value from
 * a non-default map replaces a default one for the same key. A null list, or one with no supported
 * key, is rejected with MamSdkException.
 */
package com.pelvaro.sdk.appcore.intune;

import androidx.annotation.NonNull;

import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.logging.api.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntunePolicyBuilder {

    private static final Logger LOG = Logger.getLogger("IntuneHelper");

    /**
     * Example: [{__IsDefault:"", MaxLogFiles:"3"}, {MaxLogFiles:" 5 "}] yields MaxLogFiles=5,
     * because the second pass overwrites the first and values are trimmed.
     */
    public static Policies buildPolicies(@NonNull Set<String> supportedKeys, List<Map<String, String>> appConfigData) throws MamSdkException {
        if (appConfigData == null) {
            throw new MamSdkException("Intune AppConfigData is null.");
        }

        Map<String, String> policyMap = new HashMap<>();

        // iterate only through default key-value mappings.
        collectPolicies(supportedKeys, appConfigData, true, policyMap);

        // iterate through non-default key-value mappings.
        collectPolicies(supportedKeys, appConfigData, false, policyMap);

        if (policyMap.isEmpty()) {
            throw new MamSdkException("Intune AppConfigData does not have any XMS policies.");
        }
        return new Policies(policyMap);
    }

    private static void collectPolicies(@NonNull Set<String> supportedKeys, List<Map<String, String>> appConfigData, boolean isDefault, @NonNull Map<String, String> policyMap) {
        for (Map<String, String> map: appConfigData) {
            // Only the presence of __IsDefault matters, not its value; within one pass, later maps
            // override earlier ones.
            if (isDefault != map.containsKey("__IsDefault")) {
                continue;
            }
            copyPolicies(supportedKeys, map, policyMap);
        }
    }

    private static void copyPolicies(@NonNull Set<String> supportedKeys, Map<String, String> map, @NonNull Map<String, String> policyMap) {
        Set<Map.Entry<String, String>> entries = map.entrySet();

        if (entries == null) {
            return; // Nothing to do
        }

        for (Map.Entry<String, String> entry : entries) {
            // Keys are trimmed before the lookup and stored trimmed, so " MaxLogFiles " counts as
            // MaxLogFiles.
            String key = entry.getKey().trim();
            if (!supportedKeys.contains(key)) {
                // Keys outside the supported set are skipped.
                continue;
            }
            String value = entry.getValue();

            // A null value is kept as null, so a supported key with no value still ends up in the
            // result.
            if (value != null) {
                value = value.trim();
            }

            policyMap.put(key, value);
        }
    }
}
