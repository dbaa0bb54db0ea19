package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvaro.mdx.feature.FeatureSettings;

import java.util.UUID;

/**
 * The settings the LaunchDarkly flags are evaluated for: the value is this install's device id,
 * generated once and kept in the app's preferences; the default value is the customer id used
 * when no customer is known.
 */
public class LaunchDarklyFeatureSettings extends FeatureSettings {

    static final String PREFS_NAME = "com.pelvaro.mdx.feature.settings";

    static final String KEY_DEVICE_ID = "deviceId";

    static final String DEFAULT_CUSTOMER_ID = "default";

    @Override
    public synchronized String getValue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_CUSTOMER_ID;
    }
}
