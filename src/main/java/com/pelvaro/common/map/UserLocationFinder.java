package com.pelvaro.common.map;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Finds the country the user is in: the mobile network's country, else the SIM's, else the
 * device locale's. The answer is kept until the next refresh.
 */
public class UserLocationFinder {

    private static UserLocationFinder instance;

    private final Context context;
    private String countryIso;

    private UserLocationFinder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserLocationFinder getInstance(Context context) {
        if (instance == null) {
            instance = new UserLocationFinder(context);
        }
        return instance;
    }

    /** Looks the country up again when forced or when none is known yet. */
    public void refreshLocation(boolean force) {
        if (!force && countryIso != null) {
            return;
        }
        String iso = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            iso = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = telephony.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        countryIso = TextUtils.isEmpty(iso) ? null : iso.toUpperCase(Locale.US);
    }

    public String getCountryIso() {
        return countryIso;
    }
}
