/*
 * Base for settings screens, with static helpers that open the app's private account preferences
 * file and fill it with the defaults declared in general_preferences. Because initDefaultValues
 * passes false for readAgain, the defaults are applied only if the platform has not already
 * recorded applying them for that file.
 */
package com.pelvaro.email.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import draleVel.android.preference.PreferenceFragment;

import com.pelvaro.email.AccountPreferences;
import com.pelvaro.mail.droid.cigna.R;

public abstract class BaseSettingsFragment extends PreferenceFragment {
    public static SharedPreferences getSharedPrefs(Context context) {
        return citrix.android.content.Context.getSharedPreferences(context, AccountPreferences.getPreferencesName(),
                Context.MODE_PRIVATE);
    }

    public static void initDefaultValues(Context context) {
        PreferenceManager.setDefaultValues(
                context,
                AccountPreferences.getPreferencesName(),
                android.content.Context.MODE_PRIVATE,
                R.xml.general_preferences,
                false);
    }
}
