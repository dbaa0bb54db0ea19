package com.pelvaro.MAM.Android.ManagedApp;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** The client properties the agent sends with the app's policies. */
public final class ClientProperties {

    private static final Map<String, String> properties = new HashMap<String, String>();

    public ClientProperties() {
    }

    public static synchronized String get(String key) {
        return properties.get(key);
    }

    /** True when the agent's client properties turn analytics off ("DISABLE_ANALYTICS" set to true). */
    public static synchronized boolean isAnalyticsDisabled() {
        return Boolean.parseBoolean(properties.get("DISABLE_ANALYTICS"));
    }

    /** True when the customer's environment is the US government's ("customer.environment"). */
    public static synchronized boolean isFedRampEnabled() {
        return "us_government".equals(properties.get("customer.environment"));
    }

    public static synchronized void update(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            properties.put(key, value == null ? null : value.toString());
        }
    }
}
