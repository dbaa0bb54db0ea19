/*
 * Shows an account's S/MIME settings: a master switch plus signing and encryption rows that are
 * present only while the switch is on. Callers pass the account through createArguments; onCreate
 * reads it, inflates the preferences and wires their listeners, and onResume fills them from the
 * account, reloading it in the background on later resumes. Toggling the switch changes the
 * account in memory and sets smimeChanged, and onPause writes the account flags back. Clicks on
 * the two rows go to the operation listener, which does nothing until one is set.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;

import com.pelvaro.email.Email;
import com.pelvaro.email.activity.setup.PaddedListFragment;
import com.pelvaro.email.preference.CtxSwitchPreference;
import com.pelvaro.email.preference.CtxTextPreference;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.conscrypt.NativeCrypto;

public class SmimeSettingsFragment extends PaddedListFragment {
    private Activity activity;
    private long accountId = -1;
    private PreferenceCategory smimeCategory;
    private CtxSwitchPreference smimeSwitch;
    private CtxTextPreference signPreference;
    private CtxTextPreference encryptionPreference;

    private Account account;
    private boolean smimeChanged;
    /**
     * Starts as the no-op listener so row clicks never reach a null listener.
     */
    private OperationListener operationListener = NoOpOperationListener.NO_OP;
    /**
     * False until the first refreshPreferences; after that every resume reloads the account from
     * storage.
     */
    private boolean preferencesApplied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle extras = getArguments();
        if (extras != null) {
            // Missing arguments leave accountId at -1, which fails the check below after the
            // preferences are bound.
            accountId = extras.getLong(ARG_ACCOUNT_ID, -1);
            account = extras.getParcelable(ARG_ACCOUNT);
        }

        addPreferencesFromResource(R.xml.smime_preferences);

        bindPreferences();

        if (accountId == -1) {
            throw new IllegalArgumentException("mAccountId cannot be -1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume with an account from the arguments only refreshes; later resumes, or a
        // missing account, reload it. A reload copies over the in-memory S/MIME state, so an
        // unsaved toggle survives.
        if(preferencesApplied || account == null){
            new AccountLoadTask(
                    activity,
                    accountId,
                    result -> {
                        if (account != null) {
                            result.setSmimeEnabled(account.isSmimeEnabled());
                        }
                        account = result;
                        refreshPreferences();
                    })
                    .execute();
        } else {
            refreshPreferences();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsaved switch changes are written on each pause.
        if (smimeChanged) {
            saveChanges();
        }
    }

    private static final String ARG_ACCOUNT_ID = "SMIMEPreferenceFragment.ARG_ACCOUNT_ID";
    private static final String ARG_ACCOUNT = "SMIMEPreferenceFragment.ARG_ACCOUNT";

    public static Bundle createArguments(Account account) {
        Bundle extras = new Bundle();
        extras.putParcelable(SmimeSettingsFragment.ARG_ACCOUNT, account);
        extras.putLong(SmimeSettingsFragment.ARG_ACCOUNT_ID, account.getId());

        return extras;
    }

    /**
     * Throws when no account is loaded; otherwise syncs the switch and the rows' on/off text with
     * the account and marks the preferences applied.
     */
    private void refreshPreferences() {
        if (account == null) {
            throw new IllegalArgumentException("No account found.");
        }

        if (account.isSmimeEnabled()) {
            smimeSwitch.setChecked(true);
            addOperationPreferences();
        } else {
            smimeSwitch.setChecked(false);
            removeOperationPreferences();
        }

        if (signPreference != null) {
            signPreference.setValueRes(account.isSigningEnabled() ? R.string.smime_operation_on : R.string.smime_operation_off);
        }

        if (encryptionPreference != null) {
            encryptionPreference.setValueRes(account.isEncryptionEnabled() ? R.string.smime_operation_on : R.string.smime_operation_off);
        }

        preferencesApplied = true;
    }

    private void bindPreferences(){
        smimeCategory = (PreferenceCategory) findPreference("smime_preferences");

        smimeSwitch = (CtxSwitchPreference) findPreference("smime");
        // The change stays in memory until onPause saves it.
        smimeSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean isEnabled = (Boolean) newValue;
            if (isEnabled) {
                addOperationPreferences();
            } else {
                removeOperationPreferences();
            }

            account.setSmimeEnabled(isEnabled);
            smimeChanged = true;
            return true;
        });

        signPreference = (CtxTextPreference) findPreference("smime_sign");
        signPreference.setOnPreferenceClickListener(preference -> {
            operationListener.performOperation(account, NativeCrypto.OperationType.SIGNING, account.isSigningEnabled());
            return true;
        });
        // The rows start removed; refreshPreferences or the switch adds them back when S/MIME is
        // on.
        removePreference(getPreferenceScreen(),  signPreference);

        encryptionPreference = (CtxTextPreference) findPreference("smime_encryption");
        encryptionPreference.setOnPreferenceClickListener(preference -> {
            operationListener.performOperation(account, NativeCrypto.OperationType.ENCRYPTION, account.isEncryptionEnabled());
            return true;
        });
        removePreference(getPreferenceScreen(),  encryptionPreference);
    }

    private void removePreference(PreferenceGroup group, Preference preference) {
        if (preference != null) {
            group.removePreference(preference);
        }
    }

    private void addPreference(PreferenceGroup group, Preference preference) {
        if (preference != null) {
            // A preference with no key is always added; a keyed one only when the group lacks that
            // key, which keeps repeated refreshes from adding duplicates.
            boolean missing = preference.getKey() == null || group.findPreference(preference.getKey()) == null;
            if (missing) {
                group.addPreference(preference);
            }
        }
    }

    private void addOperationPreferences() {
        addPreference(smimeCategory, signPreference);
        addPreference(smimeCategory, encryptionPreference);
    }

    private void removeOperationPreferences() {
        removePreference(smimeCategory, signPreference);
        removePreference(smimeCategory, encryptionPreference);
    }

    public void setOperationListener(OperationListener operationListener) {
        // Null resets to the no-op listener.
        this.operationListener = operationListener != null ? operationListener : NoOpOperationListener.NO_OP;
    }

    private static class AccountLoadTask extends BackgroundTask<Void, Void, Account> {
        private long accountId = -1;
        private Activity activity;
        private AccountLoadCallback callback;

        public AccountLoadTask(Activity activity, long accountId, AccountLoadCallback callback) {
            super(null);
            this.activity = activity;
            this.accountId = accountId;
            this.callback = callback;
        }

        @Override
        protected Account doInBackground(Void... params) {
            // onCreate already rejects -1, so this throw is not reached from the fragment.
            if (accountId != -1) {
                return Account.restoreAccountWithId(activity, accountId);
            }
            throw new IllegalArgumentException("");
        }

        @Override
        protected void onPostExecute(Account result) {
            super.onPostExecute(result);
            // The result is dropped if the activity is gone or finishing, or there is no callback.
            if (activity == null || activity.isFinishing() || callback == null) {
                return;
            }
            callback.onAccountLoaded(result);
        }

        public interface AccountLoadCallback {
            void onAccountLoaded(Account account);
        }
    }

    private static class FlagsUpdateTask extends BackgroundTask<Void, Void, Void> {
        private Account account;

        FlagsUpdateTask(Account account) {
            super(null);
            this.account = account;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the flags column is written, taken from the account as it stands when the task
            // runs.
            if (account != null) {
                ContentValues cv = new ContentValues();
                cv.put("flags", account.getFlags());
                account.update(Email.getAppContext(), cv);
            }

            return null;
        }
    }

    private void saveChanges() {
        if (smimeChanged) {
            // smimeChanged is cleared as soon as the task starts, not when the write finishes.
            new FlagsUpdateTask(account).execute();
            smimeChanged = false;
        }
    }

    public interface OperationListener {
        void performOperation(Account account, NativeCrypto.OperationType operationType, boolean enabled);
    }

    private static class NoOpOperationListener implements OperationListener {
        public static final OperationListener NO_OP = new NoOpOperationListener();

        @Override
        public void performOperation(Account account, NativeCrypto.OperationType operationType, boolean enabled) {
            // noop
        }
    }
}
