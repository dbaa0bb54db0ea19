package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Base class for account server fragments, used both for account setup and
 * editing server configuration in settings.
 *
 */
public abstract class AccountDialogs extends MAMFragment implements View.OnClickListener, CheckSettingsFragment.CheckSettingsListener {

    /** Boolean argument: hosted in the settings activity? */
    private static final String SETTINGS_FRAGMENT_ARGUMENT = "AccountServerBaseFragment.settings";

    /** Callback for completion events. */
    protected AccountDialogCallback callback;

    protected boolean settingsMode;

    private boolean saveInProgress;

    private Button doneButton;

    protected static URI emptyUri;

    protected Context context;

    String protocol ="protocol";

    HostAuth hostAuth;

    protected final TextView.OnEditorActionListener editorActionListener;
    {
        // Starts with the no-op callback, so callbacks made before setCallback do nothing instead
        // of throwing.
        callback = NoOpAccountServerCallback.NONE;

        // Only IME_ACTION_DONE is consumed, and that only while attached. Returning false leaves
        // every other action to the default handling.
        editorActionListener =
                (TextView v, int actionId, KeyEvent event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // do the done button
                        Activity activity = AccountDialogs.this.getActivity();
                        if (activity == null) {
                            return false;
                        }

                        InputMethodManager inputMethodManager = (InputMethodManager)
                                citrix.android.content.Context.getSystemService(activity, Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null
                                && inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(
                                    AccountDialogs.this.getView()
                                            .getWindowToken(), 0);
                        }

                        return true;
                    }
                    return false;
                };

        if(emptyUri == null) {
            try {
                emptyUri = new URI("");
            } catch (URISyntaxException e) { /* don't use it */ }
        }
    }

    /**
     * Create a settings-mode argument bundle
     */
    public synchronized static Bundle createSettingsArguments() {
        Bundle b = new Bundle();
        // Read back in onMAMCreate to turn on settingsMode.
        b.putBoolean(SETTINGS_FRAGMENT_ARGUMENT, true);
        return b;
    }

    /**
     * Callback interface for client activities
     */
    public interface AccountDialogCallback {
        /**
         * Called when the fragment enabled state has changed.
         * @param enabled the new enabled state
         */
        void onEnabledChanged(boolean enabled);

        /**
         * Called when the fragment has finished.
         */
        void onFinished();

        /**
         * Called when a verification step has completed
         * @param result the result of the check
         * @param fragment the fragment that ran the check
         */
        void onAccountChecked(int result, AccountDialogs fragment);

        /**
         * Called once the account has been saved.
         *
         * @param accountId the id of the saved account
         */
        void onAccountSaved(long accountId);

        /**
         * Called when the fragment reports progress.
         */
        void onStepChanged(int stepTitleResId, int stepProgress);
    }

    /**
     * Canned dummy callback used by default if a real callback is not provided
     */
    public static class NoOpAccountServerCallback implements AccountDialogCallback {
        /**
         * One shared instance. It is used wherever a real callback is missing, so callback is
         * never null.
         */
        public static final AccountDialogCallback NONE = new NoOpAccountServerCallback();

        @Override public void onEnabledChanged(boolean enabled) { }
        @Override public void onFinished() { }
        @Override public void onAccountChecked(int result, AccountDialogs fragment) { }
        @Override public void onAccountSaved(long accountId) { }
        @Override public void onStepChanged(int stepTitleResId, int stepProgress) { };
    }

    /**
     * Collect and persist the finished settings.  Subclasses must implement.
     */
    public abstract void onSave();

    public abstract void onNewAccountFlow();

    public abstract void onEditAccountFlow();

    protected boolean usesClientCertificate(Context context) {
        // Reads the receiving host auth, creating it if it does not exist yet.
        return SetupData.getAccount().
                getOrCreateHostAuthRecv(context).isUsingMDXClientCert();
    }

    /**
     * Lock all the input fields if this is an account settings editor
     */
    protected void lockForSettings(View view) {
        if (settingsMode) {
            callback.onEnabledChanged(false);
        }
    }

    /**
     * Extract settings dialog's mode flag
     */
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // With no arguments the fragment is in setup mode.
        settingsMode = false;
        Bundle args = this.getArguments();
        if (args != null) {
            settingsMode = args.getBoolean(SETTINGS_FRAGMENT_ARGUMENT);
        }
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        // The title is only restored when in settings mode and recreated from saved state.
        if (settingsMode && savedInstanceState != null) {
            // Restore the title from the bundle, not as we're created but from prior edits
            Activity activity = getActivity();
            activity.setTitle(savedInstanceState.getString(SAVESTATE_STEP_TITLE));
        }
        super.onMAMActivityCreated(savedInstanceState);
    }

    private static final String SAVESTATE_STEP_TITLE = "AccountServerBaseFragment.title";
    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        Activity activity = getActivity();
        // Remember the step title in settings mode so we get the correct default title
        outState.putString(SAVESTATE_STEP_TITLE, (String) activity.getTitle());
    }

    /**
     * API: Set the callback for this fragment
     * @param callback the cb instance to use for all further callbacks
     */
    public void setCallback(AccountDialogCallback callback) {
        // A null callback becomes the no-op instance, so callers never need a null check.
        this.callback = (callback == null)
            ? NoOpAccountServerCallback.NONE
            : callback;
        context = getActivity();
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        this.context = activity;
    }

    @Override
    public void onMAMDetach() {
        super.onMAMDetach();
        // After detach, results from async tasks that are still running go to the no-op callback,
        // not to the old activity.
        callback = NoOpAccountServerCallback.NONE;
    }

    /**
     * While hidden, we need to discard the soft keyboard as well.
     */
    @Override
    public void onMAMPause() {
        InputMethodManager imm = (InputMethodManager)
                citrix.android.content.Context.getSystemService(context, Context.INPUT_METHOD_SERVICE);
        // Assumes the fragment's view exists when it pauses.
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        super.onMAMPause();
    }

    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                // Press the "real" back key.
                this.getActivity().onBackPressed();
                break;
            case R.id.done:
                startSave();
                break;
        }
    }

    /**
     * Called by the "save" button, or when the activity is going away and "saves" the
     * current settings.
     */
    public void startSave() {
        // Blocks repeated taps on Done. The flag is cleared only by clearSaveFlag, which runs from
        // onEnabledChanged or after the duplicate check. Without either of them, later saves are
        // ignored.
        if (saveInProgress) return;
        saveInProgress = true;
        onSave();
    }

    @Override
    public void onCheckResult(final int result, HostAuth resultHostAuth) {
        // Only the single-argument overload is supported here; this one always throws.
        throw new IllegalStateException();
    }

    @Override
    public void onCheckResult(final int result) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The flow methods run on a background thread, so subclass implementations of them
                // must not touch views. They run only when result is 0. Flow mode 2 selects the
                // new-account flow; any other mode selects the edit flow.
                if(result == 0) {
                    if (SetupData.getFlowMode() == 2)
                        onNewAccountFlow();
                    else
                        onEditAccountFlow();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // Runs on the main thread for every result, including non-zero ones, and passes
                // the result and the flow mode.
                callback.onStepChanged(result, SetupData.getFlowMode());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Enable/Disable the 'Done' button
     * @param enable true to enable
     */
    public void onEnabledChanged(boolean enable) {

        if (doneButton != null) {
            doneButton.setEnabled(enable);
        }

        // Notify the activity as well, this might be used to enable/disable
        // a next button, or any other top-level indicators.
        callback.onEnabledChanged(enable);
        // Clearing the save flag here lets a re-enabled Done button start a new save.
        clearSaveFlag();

    }

    /**
     * Checks for duplicate accounts.
     * @param accountId Account Id
     * @param userName User Name
     * @param hostName Host Name
     * @param msgResId Resource Id
     */
    protected void checkDuplicateAccount(long accountId, String userName, String hostName, int msgResId) {
        // Duplicate checking accesses the database, so it runs on a background thread.
        new DuplicateAccountCheckTask(accountId, userName, hostName, msgResId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * step is handed back unchanged to onAccountChecked when no duplicate is found.
     */
    private class DuplicateAccountCheckTask extends AsyncTask<Void, Void, Account> {
        private final long accountId;
        private final String userName;
        private final String hostName;
        private final int step;

        public DuplicateAccountCheckTask(long accountId, String userName, String hostName, int step) {
            this.accountId = accountId;
            this.userName = userName;
            this.hostName = hostName;
            this.step = step;
        }

        @Override
        protected Account doInBackground(Void... params) {
            return findDuplicate(params);
        }

        protected Account findDuplicate(Void... params) {
            return CommonUtils.findOtherAccountByLogin(context, accountId, userName, hostName);
        }

        @Override
        protected void onPostExecute(Account account) {
            onDuplicateChecked(account);
        }

        protected void onDuplicateChecked(Account account) {
            AccountDialogs sas = AccountDialogs.this;
            // When a duplicate is found, only the dialog is shown and onAccountChecked is not
            // called. The save flag is cleared in both cases.
            if (account != null) {
                DuplicateAccountDialog dialog = DuplicateAccountDialog.newInstance(account.getDisplayName(), sas.callback);
                dialog.show(sas.getFragmentManager(), "DuplicateAccountDialogFragment");

                Logger2.log("Duplicate Account: You're already using this username for the account");
            } else {
                sas.callback.onAccountChecked(step, sas);
            }
            clearSaveFlag();
        }
    }

    private void clearSaveFlag() {
        saveInProgress = false;
    }
}
