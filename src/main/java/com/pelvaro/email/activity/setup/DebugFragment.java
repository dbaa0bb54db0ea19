package com.pelvaro.email.activity.setup;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;

/**
 * Debug screen of the settings, opened once the debug key sequence is typed: switches for the
 * app's debug logging and the Exchange sync logging, stored in the account preferences.
 */
public class DebugFragment extends BaseSettingsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(AccountPreferences.getPreferencesName());
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

        CheckBoxPreference debugLogging = new CheckBoxPreference(getActivity());
        debugLogging.setKey("enableDebugLogging");
        debugLogging.setTitle("Debug logging");
        screen.addPreference(debugLogging);
        debugLogging.setOnPreferenceChangeListener((preference, newValue) -> {
            Email.debugEnabled = (Boolean) newValue;
            return true;
        });

        CheckBoxPreference exchangeLogging = new CheckBoxPreference(getActivity());
        exchangeLogging.setKey("enableExchangeLogging");
        exchangeLogging.setTitle("Exchange logging");
        screen.addPreference(exchangeLogging);

        setPreferenceScreen(screen);
    }
}
