/*
 * Arguments from newInstance carry the feature flags; onCreate installs an empty screen. Every
 * onResume loads the accounts again, asynchronously, and rebuilds that screen from scratch through
 * buildScreen, or asks the listener to finish when none are left. Each entry is made by entry,
 * whose click reaches the listener only once setListener has given one. enableDebug can add or
 * drop the debug entry at any time; its flag is kept so a later rebuild shows the entry again.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.pelvaro.email.AccountPreferences;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * Root screen of the settings activity: one group per account (details, signature, quick
 * responses, out of office, alerts, S/MIME) followed by the general entries. Every choice is
 * handed to the {@link AccountSettingsListener} the activity sets.
 */
public class AccountSettingsFragment extends BaseSettingsFragment {

    /**
     * Argument keys written by newInstance; the debug flag is read in onCreate, and the signature,
     * Slack and account-setup flags each time buildScreen runs.
     */
    private static final String ARG_SHOW_DEBUG = "AccountSettingsFragment.show_debug";
    private static final String ARG_HTML_SIGNATURE = "AccountSettingsFragment.html_signature";
    private static final String ARG_SHOW_SLACK = "AccountSettingsFragment.show_slack";
    private static final String ARG_SHOW_ACCOUNT_SETUP = "AccountSettingsFragment.show_account_setup";
    private static final String ARG_AUTO_SCROLL = "AccountSettingsFragment.auto_scroll";

    /** What the settings screen can ask its activity to show. */
    public interface AccountSettingsListener {
        void onAccountSelected(Account account);

        void onAddAccount();

        void onDebugRequested();

        void onLegalRequested();

        void onPrivacyRequested();

        void onExportSettingsRequested();

        void onSmimeRequested(Account account);

        void onQuickResponsesRequested(Account account);

        void onOofRequested(Account account);

        void onAlertsRequested(Account account);

        void onAccountsLoaded(ArrayList<Account> accountList);

        void onSignatureRequested(long accountID);

        void onSlackRequested();

        void onFinishRequested();
    }

    /** The accounts shown, once loaded. */
    ArrayList<Account> accountList;
    /** Slack integration switch; null when Slack is not offered. */
    CheckBoxPreference slackCheckBox;

    private AccountSettingsListener listener;
    private boolean showDebug;
    /**
     * The debug entry while it is on the screen, else null; buildScreen clears it along with every
     * other entry.
     */
    private Preference debugPreference;

    public static AccountSettingsFragment newInstance(
            boolean showDebug, boolean htmlSignature, boolean showSlack, boolean showAccountSetup, String autoScroll) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_DEBUG, showDebug);
        args.putBoolean(ARG_HTML_SIGNATURE, htmlSignature);
        args.putBoolean(ARG_SHOW_SLACK, showSlack);
        args.putBoolean(ARG_SHOW_ACCOUNT_SETUP, showAccountSetup);
        args.putString(ARG_AUTO_SCROLL, autoScroll);
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AccountSettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDebug = getArguments() != null && getArguments().getBoolean(ARG_SHOW_DEBUG);
        // The screen starts empty and stays so until the first account load; buildScreen relies on
        // it existing.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        Account.getAllAccountsAsync(activity, accounts -> {
            // The load answers later, possibly after the fragment left its activity, when
            // getActivity would be null.
            if (!isAdded()) {
                return;
            }
            // Loaded on every resume, so the screen reflects the accounts as of the last return to
            // it.
            accountList = accounts;
            if (accounts == null || accounts.isEmpty()) {
                // Nothing left to configure once the last account is gone.
                if (listener != null) {
                    listener.onFinishRequested();
                }
                return;
            }
            buildScreen();
        });
    }

    /** Shows or hides the debug entry. */
    public void enableDebug(boolean enabled) {
        showDebug = enabled;
        PreferenceScreen screen = getPreferenceScreen();
        // Without a screen or activity only the flag is kept; buildScreen adds the entry later
        // when the flag is on.
        if (screen == null || getActivity() == null) {
            return;
        }
        // The null checks keep a second enable from adding a duplicate entry and a disable from
        // removing one twice.
        if (enabled && debugPreference == null) {
            debugPreference = entry(screen, getString(R.string.debug_title), () -> listener.onDebugRequested());
        } else if (!enabled && debugPreference != null) {
            screen.removePreference(debugPreference);
            debugPreference = null;
        }
    }

    private void buildScreen() {
        // Without arguments every flag reads false, so only the entries not tied to a flag appear.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        PreferenceScreen screen = getPreferenceScreen();
        // Each rebuild starts from an empty screen and forgets the old entry references, so
        // repeated resumes never stack duplicate groups; the debug entry comes back at the end if
        // showDebug is set.
        screen.removeAll();
        debugPreference = null;
        slackCheckBox = null;

        // One category per account, titled with its address, in the order the load returned.
        for (Account account : accountList) {
            PreferenceCategory group = new PreferenceCategory(getActivity());
            group.setTitle(account.getEmailAddress());
            screen.addPreference(group);
            entry(group, getString(R.string.account_settings_account_details_header),
                    () -> listener.onAccountSelected(account));
            if (args.getBoolean(ARG_HTML_SIGNATURE)) {
                entry(group, getString(R.string.account_settings_signature_label),
                        () -> listener.onSignatureRequested(account.getId()));
            }
            entry(group, getString(R.string.account_settings_edit_quick_responses_label),
                    () -> listener.onQuickResponsesRequested(account));
            entry(group, getString(R.string.account_oof_settings_label_new), () -> listener.onOofRequested(account));
            entry(group, getString(R.string.preferences_alerts_title), () -> listener.onAlertsRequested(account));
            entry(group, getString(R.string.smime_settings), () -> listener.onSmimeRequested(account));
        }

        PreferenceCategory general = new PreferenceCategory(getActivity());
        general.setTitle(R.string.home_settings_message);
        screen.addPreference(general);
        if (args.getBoolean(ARG_SHOW_ACCOUNT_SETUP)) {
            entry(general, getString(R.string.add_account), () -> listener.onAddAccount());
        }
        entry(general, getString(R.string.strExportSettings), () -> listener.onAccountsLoaded(accountList));
        entry(general, getString(R.string.export_import_calendar_events_setting_title),
                () -> listener.onExportSettingsRequested());
        if (args.getBoolean(ARG_SHOW_SLACK)) {
            AccountPreferences preferences = AccountPreferences.getInstance(getActivity());
            slackCheckBox = new CheckBoxPreference(getActivity());
            slackCheckBox.setTitle(R.string.account_settings_slack_integration);
            // The preference framework does not store the box; its state is read from and written
            // to AccountPreferences.
            slackCheckBox.setPersistent(false);
            slackCheckBox.setChecked(preferences.isSlackIntegrationOn());
            slackCheckBox.setOnPreferenceChangeListener((preference, newValue) -> {
                // Returning false leaves the box unchecked, so switching on only asks the listener
                // to start the Slack sign-in; switching off writes false and lets the box clear.
                if (Boolean.TRUE.equals(newValue)) {
                    // Turned on only once the Slack sign-in succeeds.
                    listener.onSlackRequested();
                    return false;
                }
                preferences.setSlackIntegrationEnabled(false);
                return true;
            });
            general.addPreference(slackCheckBox);
        }
        entry(general, getString(R.string.legalNoticesPreferenceTitleNew), () -> listener.onLegalRequested());
        entry(general, getString(R.string.privacyPoliciesPreferenceTitle), () -> listener.onPrivacyRequested());
        // Re-adds the debug entry dropped by removeAll, placing it last.
        if (showDebug) {
            enableDebug(true);
        }
    }

    /**
     * Adds a non-persistent entry to the group; a click always counts as handled, and does nothing
     * while no listener is set.
     */
    private Preference entry(android.preference.PreferenceGroup group, String title, Runnable action) {
        Preference preference = new Preference(getActivity());
        preference.setTitle(title);
        preference.setPersistent(false);
        preference.setOnPreferenceClickListener(p -> {
            if (listener != null) {
                action.run();
            }
            return true;
        });
        group.addPreference(preference);
        return preference;
    }
}
