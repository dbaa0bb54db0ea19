package com.pelvaro.email.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the mail services may run: they may while at least one account exists. The application's
 * account check sets it. The state is kept in preferences so a new process starts with the last
 * known one.
 */
public class ServiceStateHelper {

    private static final String PREFS = "service_state";
    private static final String KEY_ENABLED = "services_enabled";

    private static volatile Boolean enabled;

    public static void setEnabled(Context context, boolean servicesEnabled) {
        enabled = servicesEnabled;
        prefs(context).edit().putBoolean(KEY_ENABLED, servicesEnabled).apply();
    }

    public static boolean isEnabled(Context context) {
        Boolean state = enabled;
        if (state == null) {
            if (context == null) {
                return false;
            }
            state = prefs(context).getBoolean(KEY_ENABLED, false);
            enabled = state;
        }
        return state;
    }

    private static SharedPreferences prefs(Context context) {
        return citrix.android.content.Context.getSharedPreferences(context, PREFS, Context.MODE_PRIVATE);
    }
}
