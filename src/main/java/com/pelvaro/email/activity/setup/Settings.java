/*
 * Hosts the settings screens in one activity, swapping fragments in a single container and keeping
 * a custom action bar in step with whichever fragment is on top. The root account settings
 * fragment is placed without a back-stack entry, while every other screen is pushed onto the back
 * stack, so back presses pop toward the root. Each fragment gets its callback listener when it
 * attaches, and those listeners route requests back into the show methods here. Action bar title,
 * buttons and side padding are refreshed from the current fragment whenever the back stack
 * changes. A typed key sequence turns on debug options in the root fragment.
 */
package com.pelvaro.email.activity.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.personal.PersonalCalendarFragment;
import com.pelvaro.calendar.exportcalendar.ExportCalendarPreferenceFragment;
import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.ui.ChatBubblePopup;
import com.pelvaro.common.ui.DialogActionSheet;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.CertSelectionFragment;
import com.pelvaro.email.activity.MessageListListener;
import com.pelvaro.email.activity.MailboxListFragment;
import com.pelvaro.email.activity.OofSettingsFragment;
import com.pelvaro.email.activity.SmimeSettingsFragment;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.preference.PreferenceExporterActivity;
import com.pelvaro.emailcommon.details.DetailListFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.emailcommon.utility.SettingsUri;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.conscrypt.NativeCrypto;
import com.pelvaro.smime.fragment.CertificateDetailsFragment;
import com.pelvaro.smime.fragment.CertificateItemDetailsFragment;

import java.util.ArrayList;

/**
 * Activity for Email application settings.
 */
public class Settings extends NavigationActivity
        implements FragmentManager.OnBackStackChangedListener,
                DetailListFragment.ChildClickListener {

    /**
     * Log tag used when the action bar cannot be found.
     */
    private static final String TAG = "Settings";
    /**
     * Action bar views looked up in setupActionBar; they stay null if the activity has no support
     * action bar.
     */
    TextView titleText;
    TextView leftButton;
    TextView rightButton;
    private View backButton;
    /**
     * Horizontal padding applied only to certain screens; static, so it is shared by all instances
     * and recomputed in every onMAMCreate.
     */
    private static int contentPadding;
    /**
     * Keys that must arrive in this exact order, tracked by keySequenceIndex, to call
     * enableDebugMode.
     */
    private static final int[] EXPORT_KEY_SEQUENCE =
            new int[] {KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_G};

    /**
     * Set only when the root fragment is created or restored in onMAMCreate; it stays null if the
     * restored top fragment is some other screen.
     */
    private AccountSettingsFragment settingsFragment;
    /**
     * One listener instance per activity, handed to matching fragments in onAttachFragment each
     * time they attach.
     */
    private AccountListener accountListener = new AccountListener();
    private ExportCalendarListenerImpl exportCalendarListener = new ExportCalendarListenerImpl();
    private final SetupFragmentListener setupListener = new SetupFragmentListener();
    private final CertificateSelectListener certificateListener = new CertificateSelectListener();
    private SmimeListener smimeListener = new SmimeListener();
    private ExportListener exportListener = new ExportListener();
    private SlackIntegrationListenerImpl slackListener = new SlackIntegrationListenerImpl();
    private SubFolderListener alertsListener = new SubFolderListener();
    private SnackbarListenerImpl subFolderListener = new SnackbarListenerImpl();

    /** A holder to store the position in key sequence to enable debug mode. */
    private int keySequenceIndex = 0;

    /**
     * Container view whose left and right padding updateContentPadding changes per fragment.
     */
    private View contentContainer;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setTitle(R.string.home_settings_message);
        setupActionBar();
        // The padding target must exist before any fragment is shown, because showFragment on the
        // root calls updateContentPadding at once.
        contentContainer = ViewUtils.findRequiredView(this, getContainerId());
        contentPadding = (int) Activity.getResources(this).getDimension(R.dimen.setting_generic_padding);
        Intent intent = getIntent();
        String autoScroll = citrix.android.content.Intent.getStringExtra(intent, "autoscroll_settings_value");
        boolean showDebug = citrix.android.content.Intent.getBooleanExtra(intent, "Settings.enable_debug", false);

        FragmentManager fragmentManager = getFragmentManager();
        // Registered before any transaction so every push and pop reaches onBackStackChanged and
        // refreshes the bar.
        fragmentManager.addOnBackStackChangedListener(this);

        // A non-null result means the activity is being recreated and the fragment manager already
        // restored the top screen.
        Fragment fragment = fragmentManager.findFragmentById(getContainerId());
        // Slack appears only when both the feature flag and the policy allow it; the result is
        // used only if a new root is built.
        boolean showSlack =
                FeatureFlags.isSlackIntegration() && EmailPolicyManager.isSlackEnabled();
        if (fragment == null) {
            boolean showAccountSetup = shouldShowAccountSetup();
            // autoScroll may be null when the launching intent carries no such extra.
            fragment =
                    AccountSettingsFragment.newInstance(
                            showDebug, FeatureFlags.isHtmlSignature(), showSlack, showAccountSetup, autoScroll);
        }
        if (fragment instanceof AccountSettingsFragment) {
            settingsFragment = (AccountSettingsFragment) fragment;
        }
        // The root is committed through showFragment, which also sets its bar and padding; a
        // restored non-root screen is already in place, so only the bar and padding are refreshed.
        if (fragment instanceof AccountSettingsFragment) {
            showFragment(fragment);
        } else {
            onBackStackChanged();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AccountSettingsFragment) {
            ((AccountSettingsFragment) fragment).setListener(accountListener);
        } else if (fragment instanceof AccountDialogs) {
            ((AccountDialogs) fragment).setCallback(setupListener);
        } else if (fragment instanceof CertSelectionFragment) {
            ((CertSelectionFragment) fragment).setListener(certificateListener);
        } else if (fragment instanceof SmimeSettingsFragment) {
            ((SmimeSettingsFragment) fragment).setOperationListener(smimeListener);
        } else if (fragment instanceof AccountSelectionFragment) {
            ((AccountSelectionFragment) fragment).setOnAccountsSelectedListener(exportListener);
        } else if (fragment instanceof SlackOAuthFragment) {
            ((SlackOAuthFragment) fragment).setListener(slackListener);
        } else if (fragment instanceof ExportCalendarPreferenceFragment) {
            ((ExportCalendarPreferenceFragment) fragment).setListener(exportCalendarListener);
        } else if (fragment instanceof NotificationSettingsFragment) {
            ((NotificationSettingsFragment) fragment).setSubfolderListener(alertsListener);
        } else if (fragment instanceof MailboxListFragment) {
            ((MailboxListFragment) fragment).setListener(subFolderListener);
        }
    }

    /**
     * Replaces the container content with the given fragment. The root does not go on the back
     * stack and updates its bar and padding right away; other fragments are pushed and updated
     * later through onBackStackChanged, which fires after the commit runs.
     */
    void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), fragment);
        if (fragment instanceof AccountSettingsFragment) {
            updateActionBar(fragment);
            updateContentPadding(fragment);
        } else {
            transaction.addToBackStack(null);
        }

        // Allows the commit even after the activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Swaps the default bar for a custom layout holding title, left, right and back views; when no
     * action bar exists it only logs, so later uses of these views depend on this succeeding.
     */
    private void setupActionBar() {
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.generic_action_bar);
            View v = actionBar.getCustomView();

            titleText = (TextView) ViewUtils.findRequiredViewIn(v, R.id.title);
            leftButton = (TextView) ViewUtils.findRequiredViewIn(v, R.id.left_button);
            rightButton = (TextView) ViewUtils.findRequiredViewIn(v, R.id.right_button);
            backButton = ViewUtils.findRequiredViewIn(v, R.id.back);
        } else {
            LogHelper.error(TAG, "ActionBar is null");
        }
    }

    private void updateContentPadding(Fragment fragment) {
        // Only OofSettingsFragment and PersonalCalendarFragment get padding; for example an
        // OofSettingsFragment gives setPadding(contentPadding, 0, contentPadding, 0), while any
        // other fragment gets all zeros, clearing padding left by an earlier screen.
        int padding = fragment instanceof OofSettingsFragment || fragment instanceof PersonalCalendarFragment ? contentPadding : 0;
        contentContainer.setPadding(padding, 0, padding, 0);
    }

    /**
     * Sets the bar in one of two modes: editing screens get Cancel and Save buttons with the back
     * arrow hidden, and every other screen gets the back arrow, no right button and a title chosen
     * by fragment type.
     */
    private void updateActionBar(final Fragment fragment) {
        boolean isAccountDialogFragment = fragment instanceof AccountDialogs;
        if (isAccountDialogFragment
                || fragment instanceof OofSettingsFragment
                || fragment instanceof AccountSignatureFragment) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(
                    v -> {
                        // The signature screen closes itself instead of popping, so it can handle
                        // its own state; the other editing screens just go back.
                        if (fragment instanceof AccountSignatureFragment) {
                            ((AccountSignatureFragment) fragment).close();
                        } else {
                            onBackPressed();
                        }
                    });

            // INVISIBLE rather than GONE keeps the bar layout's space for the back arrow.
            backButton.setVisibility(View.INVISIBLE);
            leftButton.setText(android.R.string.cancel);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(
                    v -> {
                        // Save is routed to the matching fragment's own save method; for
                        // AccountDialogs the button's enabled state is driven separately by
                        // SetupFragmentListener.onEnabledChanged.
                        if (fragment instanceof AccountDialogs) {
                            ((AccountDialogs) fragment).startSave();
                        } else if (fragment instanceof OofSettingsFragment) {
                            ((OofSettingsFragment) fragment).save();
                        } else if (fragment instanceof AccountSignatureFragment) {
                            ((AccountSignatureFragment) fragment).save();
                        }
                    });
            rightButton.setText(R.string.save_action);
            if (isAccountDialogFragment) {
                titleText.setText(
                        Activity.getResources(this)
                                .getString(
                                        R.string
                                                .account_settings_account_details_header));
            } else if (fragment instanceof OofSettingsFragment) {
                // Save is forced on for these screens because the right button may still be
                // disabled from an earlier AccountDialogs screen.
                rightButton.setEnabled(true);
                titleText.setText(
                        Activity.getResources(this).getString(R.string.account_oof_settings_label_new));
            } else if (fragment instanceof AccountSignatureFragment) {
                rightButton.setEnabled(true);
                titleText.setText(
                        Activity.getResources(this).getString(R.string.account_settings_signature_label));
            }
        } else {
            // Navigation mode: the left button is hidden, and the back arrow pops through
            // onBackPressed.
            leftButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(v -> onBackPressed());
            rightButton.setVisibility(View.INVISIBLE);
            if (fragment instanceof DebugFragment) {
                titleText.setText(Activity.getResources(this).getString(R.string.debug_title));
            } else if (fragment instanceof LegalNoticesFragment) {
                titleText.setText(
                        Activity.getResources(this).getString(R.string.legalNoticesPreferenceTitleNew));
            } else if (fragment instanceof PrivacyPolicyFragment) {
                titleText.setText(
                        Activity.getResources(this).getString(R.string.privacyPoliciesPreferenceTitle));
            } else if (fragment instanceof PersonalCalendarFragment) {
                titleText.setText(
                        Activity.getResources(this).getString(R.string.personal_calendar_setting_title));
            } else if (fragment instanceof QuickResponsesFragment) {
                titleText.setText(
                        Activity.getResources(this)
                                .getString(R.string.account_settings_edit_quick_responses_label));
            } else if (fragment instanceof ExportCalendarPreferenceFragment) {
                titleText.setText(
                        Activity.getResources(this)
                                .getString(R.string.export_import_calendar_events_setting_title));
            } else if (fragment instanceof CertSelectionFragment) {
                CertSelectionFragment certSelectionFragment = (CertSelectionFragment) fragment;
                int titleId;
                // Only SIGNING and ENCRYPTION have titles; any other type on this fragment throws,
                // so showSmimeOperation must not push one for other types.
                if (certSelectionFragment.getOperationType() == NativeCrypto.OperationType.SIGNING) {
                    titleId = R.string.smime_sign;
                } else if (certSelectionFragment.getOperationType()
                        == NativeCrypto.OperationType.ENCRYPTION) {
                    titleId = R.string.smime_encryption;
                } else {
                    throw new IllegalStateException(
                            "SmimeOperationType : "
                                    + certSelectionFragment.getOperationType()
                                    + " is not expected");
                }
                titleText.setText(Activity.getResources(this).getString(titleId));
            } else if (fragment instanceof CertificateDetailsFragment
                    || fragment instanceof CertificateItemDetailsFragment) {
                titleText.setText(
                        Activity.getResources(this).getString(R.string.certificate_action_bar_title));
            } else if (fragment instanceof SmimeSettingsFragment) {
                titleText.setText(Activity.getResources(this).getString(R.string.smime_settings));
            } else if (fragment instanceof AccountSelectionFragment) {
                titleText.setText(Activity.getResources(this).getString(R.string.strExportSettings));
            } else if (fragment instanceof NotificationSettingsFragment) {
                titleText.setText(
                        Activity.getResources(this).getString(R.string.preferences_alerts_title));
            } else if (fragment instanceof MailboxListFragment) {
                titleText.setText(Activity.getResources(this).getString(R.string.subfolder_select));
            } else {
                // Fallback for the root and for any type not matched above, such as the Slack or
                // exchange setup screens, which all show the generic settings title.
                backButton.setVisibility(View.VISIBLE);
                titleText.setText(
                        Activity.getResources(this).getString(R.string.home_settings_message));
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        Fragment fragment = getFragmentManager().findFragmentById(getContainerId());
        if (fragment != null) {
            updateActionBar(fragment);
            updateContentPadding(fragment);
        }
    }
    /**
     * To enable debug mode if user presses d e b u g sequentially.
     * d = 32
     * e = 33
     * b = 30
     * u = 49
     * g = 35
     */
    @Override
    public boolean ctx_onKeyDown(int keyCode, KeyEvent event) {
        // Advances the match on each expected key and resets to zero on any other key, without
        // rechecking that key as a new start. For example D, E, D resets at the second D, so D E D
        // E B U G never triggers, while D E B U G does.
        if (event.getKeyCode() == EXPORT_KEY_SEQUENCE[keySequenceIndex]) {
            keySequenceIndex++;
            // After the fifth match the index returns to zero before enabling, so the sequence can
            // be typed again.
            if (keySequenceIndex == EXPORT_KEY_SEQUENCE.length) {
                keySequenceIndex = 0;
                enableDebugMode();
            }
        } else {
            keySequenceIndex = 0;
        }
        // The key is always passed on to the superclass whether or not it matched.
        return super.ctx_onKeyDown(keyCode, event);
    }

    /** To enable debug mode via keyboard code. */
    private void enableDebugMode() {
        // Does nothing if the root fragment reference was never set, for instance after a restore
        // onto another screen.
        if (settingsFragment != null) {
            settingsFragment.enableDebug(true);
        }
    }

    /**
     * Starts Slack authorization for the default account; success comes back through
     * SlackIntegrationListenerImpl.
     */
    private void showSlackIntegration() {
        showFragment(
                SlackOAuthFragment.newInstance(
                        Account.getDefaultAccountId(Activity.getBaseContext(this))));
    }

    void showPrivacyPolicies() {
        showFragment(new PrivacyPolicyFragment());
    }

    void showLegalNotices() {
        showFragment(new LegalNoticesFragment());
    }

    void showDebug() {
        showFragment(new DebugFragment());
    }

    /**
     * Passes the root fragment's loaded account list under "account_list", so settingsFragment
     * must be set before this is called.
     */
    void showExportCalendar() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("account_list", settingsFragment.accountList);
        ExportCalendarPreferenceFragment fragment = new ExportCalendarPreferenceFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Opens the signature editor, which switches the bar to Cancel and Save mode.
     */
    void showSignature(long accountID) {
        showFragment(AccountSignatureFragment.newInstance(accountID));
    }

    @Override
    public void ctx_onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.ctx_onBackPressed();
        }
    }

    private void showSmimeSettings(Account account) {
        // A null account opens nothing.
        if (account != null) {
            SmimeSettingsFragment fragment = new SmimeSettingsFragment();
            fragment.setArguments(SmimeSettingsFragment.createArguments(account));
            showFragment(fragment);
        }
    }

    /**
     * The account goes to the fragment as the "account" parcelable argument.
     */
    void showQuickResponses(Account account) {
        Bundle args = new Bundle();
        args.putParcelable("account", account);
        QuickResponsesFragment fragment = new QuickResponsesFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    void showExchangeSetup(Account account) {
        // Shared setup state is initialized before the exchange setup fragment is pushed with its
        // settings-mode arguments.
        SetupData.init(2, account.copy());
        AccountSetupExchangeFragment fragment = new AccountSetupExchangeFragment();
        fragment.setArguments(AccountSetupExchangeFragment.createSettingsArguments());
        showFragment(fragment);
    }

    /** Starts a background task that deletes an account. */
    public void deleteAccount(long accountId) {
        DeleteAccountTask task = new DeleteAccountTask(accountId, this);
        task.execute();
    }

    /**
     * Inner task that shows a blocking progress dialog, clears the account's attachment
     * directories and calls Email.hasAccounts off the UI thread, then dismisses the dialog and
     * goes back one screen.
     */
    private class DeleteAccountTask extends BackgroundTask<Void, Void, Void> {
        private long accountId;
        private android.app.Activity activity;
        private ProgressDialog progressDialog;

        DeleteAccountTask(long accountId, android.app.Activity activity) {
            super(null);
            this.accountId = accountId;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by back or outside touch, so the user waits for the
            // background work to finish.
            progressDialog = new ProgressDialog(activity);
            String message =
                    Activity.getResources(activity).getString(R.string.account_deletion)
                            + "\n"
                            + Activity.getResources(activity).getString(R.string.account_deletion_message);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Runs on a background thread; only the attachment cleanup and the Email.hasAccounts call
         * happen here.
         */
        @Override
        protected Void doInBackground(Void... args) {
            LogHelper.debug(TAG, "Deleting EAS account: " + accountId);

            // Clean up attachment directories
            AttachmentController.getInstance(activity).removeAttachments(accountId, activity);

            Email.hasAccounts(activity);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog and navigation are touched only while the activity is still alive, since
            // the background work can outlive it.
            if (null != activity
                    && !activity.isFinishing()
                    && !activity.isDestroyed()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Goes back through the outer Settings, popping one screen off the back stack.
                onBackPressed();
            }
        }
    }

    public void showOofSettings(Account account) {
        // The network check comes first, so with no connection the network toast shows even if the
        // account is also invalid.
        if (!CommonUtils.isNetworkConnected(Activity.getApplicationContext(this))) {
            Toast.makeText(Activity.getApplicationContext(this), R.string.network_failure, Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (account == null || account.getId() == -1L) {
            Toast.makeText(
                            Activity.getApplicationContext(this),
                            R.string.account_oof_fetch_failure,
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Bundle args = new Bundle();
        args.putLong("accountId", account.getId());
        // The flag goes to OofSettingsFragment, whose Save and Cancel are supplied by this
        // activity's bar in updateActionBar.
        args.putBoolean("hideSettingsButtons", true);
        OofSettingsFragment fragment = new OofSettingsFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    private void showAlerts(Account account) {
        // When policy blocks notifications, only an explanation dialog is shown and no screen is
        // pushed.
        if (EmailPolicyManager.isNotificationsBlocked(this)) {
            CtxAlertDialog.Builder dialogBuilder = new CtxAlertDialog.Builder(this);
            dialogBuilder.setTitleRes(R.string.account_settings_notifications_blocked_title);
            dialogBuilder.setMessageRes(R.string.account_settings_notifications_blocked_message);
            dialogBuilder.setPositiveTextColor(
                    ViewUtils.getColorCompat(this, R.color.app_theme_color));
            dialogBuilder.setPositiveButtonRes(
                    android.R.string.ok,
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
            CtxAlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } else {
            // In this branch account must be non-null, since its id is read directly.
            NotificationSettingsFragment fragment = new NotificationSettingsFragment();
            fragment.setArguments(NotificationSettingsFragment.createArguments(account.getId()));
            showFragment(fragment);
        }
    }

    /**
     * Opens certificate selection for the given S/MIME operation. SIGN_AND_ENCRYPT, NONE and
     * DECRYPTION open nothing; every other value pushes CertSelectionFragment, whose title in
     * updateActionBar accepts only SIGNING and ENCRYPTION.
     */
    private void showSmimeOperation(
            Account account,
            NativeCrypto.OperationType operation,
            boolean certificateNotAvailable) {
        // Arguments are built before the switch even when the chosen branch does not use them.
        Bundle args =
                CertSelectionFragment.createArguments(
                        account, operation, certificateNotAvailable);
        switch (operation) {
            case SIGN_AND_ENCRYPT:
                {
                    break;
                }
            case NONE:
                {
                    // do nothing
                    break;
                }
            case DECRYPTION:
                {
                    break;
                }
            default:
                {
                    CertSelectionFragment certSelectionFragment = new CertSelectionFragment();
                    certSelectionFragment.setArguments(args);
                    showFragment(certSelectionFragment);
                    break;
                }
        }
    }

    /**
     * Launches the preference exporter activity with the chosen account ids as a long-array extra;
     * this activity stays on the stack below it.
     */
    private void exportSettings(long[] accountList) {
        Intent intent = citrix.android.content.Intent.createObject(this, PreferenceExporterActivity.class);
        citrix.android.content.Intent.putExtra(
                intent, "PreferenceExporterActivity.EXTRA_ACCOUNT_FOR_EXPORT_SETTINGS", accountList);
        Activity.startActivity(this, intent);
    }

    @Override
    public void onChildClickListener(String title, String info) {
        CertificateItemDetailsFragment fragment = new CertificateItemDetailsFragment();
        fragment.setArguments(CertificateItemDetailsFragment.buildArguments(title, info, false));
        showFragment(fragment);
    }

    /**
     * Opens full certificate details for the serial number picked in CertSelectionFragment.
     */
    private class CertificateSelectListener
            implements CertSelectionFragment.CertSelectionListener {

        @Override
        public void onCertSelected(long certificateSerialNumber) {
            CertificateDetailsFragment fragment = new CertificateDetailsFragment();
            fragment.setArguments(
                    CertificateDetailsFragment.buildArguments(
                            null, certificateSerialNumber, false, null));
            showFragment(fragment);
        }
    }

    // implement AccountDialogs interface
    private class SetupFragmentListener implements AccountDialogs.AccountDialogCallback {
        @Override
        public void onEnabledChanged(boolean enabled) {
            if (null != rightButton) rightButton.setEnabled(enabled);
        }

        @Override
        public void onAccountChecked(int operation, AccountDialogs fragment) {
            CheckSettingsFragment checkFragment =
                    CheckSettingsFragment.newInstance(operation, fragment);
            showFragment(checkFragment);
        }

        @Override
        public void onStepChanged(int operation, int result) {
            // Only operation 0 pops back a screen; every other operation and result value is
            // ignored.
            if (operation == 0) {
                onBackPressed();
            }
        }

        @Override
        public void onFinished() {
            onBackPressed();
        }

        /**
         * The account the account dialogs saved is kept; nothing more to do here.
         */
        @Override
        public void onAccountSaved(long id) {
        }
    }

    /**
     * Receives every request from the root settings fragment and maps each to the matching show
     * method, the add-account flow or finishing the activity.
     */
    private class AccountListener implements AccountSettingsFragment.AccountSettingsListener {

        @Override
        public void onAccountSelected(Account account) {
            showExchangeSetup(account);
        }

        @Override
        public void onAddAccount() {
            // Account creation runs in its own flow started from this activity instead of inside
            // the settings container.
            AccountSetupInitiate.start(Settings.this);
        }

        @Override
        public void onDebugRequested() {
            showDebug();
        }

        @Override
        public void onLegalRequested() {
            showLegalNotices();
        }

        @Override
        public void onPrivacyRequested() {
            showPrivacyPolicies();
        }

        @Override
        public void onExportSettingsRequested() {
            showExportCalendar();
        }

        @Override
        public void onSmimeRequested(Account account) {
            showSmimeSettings(account);
        }

        @Override
        public void onQuickResponsesRequested(Account account) {
            showQuickResponses(account);
        }

        @Override
        public void onOofRequested(Account account) {
            showOofSettings(account);
        }

        @Override
        public void onAlertsRequested(Account account) {
            showAlerts(account);
        }

        @Override
        public void onAccountsLoaded(ArrayList<Account> accountList) {
            if ((accountList != null && accountList.size() == 1)) {
                Account account = accountList.get(0);
                ActionSheet.ActionSheetListener exportPreferenceListener =
                        new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onPrepareActionSheetView(Menu actionSheetView) {}

                            @Override
                            public void onActionSheetOptionClick(MenuItem item) {
                                // Any option clicked in the sheet exports the single account,
                                // wrapped in a one-element id array.
                                exportSettings(new long[] {account.getId()});
                            }

                            @Override
                            public void onDismiss() {}
                        };

                ActionSheet exportPreferenceActionSheet;
                // Two-pane layouts use a bubble popup that cannot be cancelled, while single-pane
                // layouts use a dialog sheet that can.
                if (ViewUtils.isTwoPane(Settings.this)) {
                    exportPreferenceActionSheet =
                            new ChatBubblePopup(
                                    Settings.this,
                                    Activity.getString(
                                            Settings.this, R.string.export_settings_dialog_text),
                                    R.menu.export_settings_preference_menu,
                                    null,
                                    exportPreferenceListener);
                    exportPreferenceActionSheet.setCancelable(false);
                } else {
                    exportPreferenceActionSheet =
                            new DialogActionSheet(
                                    Settings.this,
                                    Activity.getString(
                                            Settings.this, R.string.export_settings_dialog_text),
                                    R.menu.export_settings_preference_menu,
                                    exportPreferenceListener);
                    exportPreferenceActionSheet.setCancelable(true);
                }
                // createView builds and shows the sheet; the chosen sheet is not kept after this
                // method returns.
                exportPreferenceActionSheet.createView();
                Logger2.info(Activity.getString(Settings.this, R.string.export_settings_dialog_text));
            } else {
                AccountSelectionFragment selectionFragment = new AccountSelectionFragment();
                showFragment(selectionFragment);
            }
        }

        @Override
        public void onSignatureRequested(long accountID) {
            showSignature(accountID);
        }

        @Override
        public void onSlackRequested() {
            showSlackIntegration();
        }

        @Override
        public void onFinishRequested() {
            Settings.this.finish();
        }
    }

    /**
     * Called from the export calendar screen to push the personal calendar screen on top of it.
     */
    private class ExportCalendarListenerImpl implements ExportCalendarPreferenceFragment.Action {
        @Override
        public void execute() {
            PersonalCalendarFragment fragment = new PersonalCalendarFragment();
            showFragment(fragment);
        }
    }

    private class SlackIntegrationListenerImpl implements SlackOAuthFragment.SlackOAuthListener {
        /**
         * Handles a completed Slack authorization by returning to the root, ticking its Slack box,
         * saving the enabled preference and confirming with a toast.
         */
        @Override
        public void onOAuthSuccess() {
            AccountPreferences preferences =
                    AccountPreferences.getInstance(Activity.getBaseContext(Settings.this));
            // Goes back from the Slack screen before checking the root's Slack box when
            // settingsFragment is set.
            onBackPressed();
            if (settingsFragment != null) {
                settingsFragment.slackCheckBox.setChecked(true);
            }
            // The preference is saved even when settingsFragment is null and the checkbox cannot
            // be updated.
            preferences.setSlackIntegrationEnabled(true);
            Toast.makeText(
                            Activity.getBaseContext(Settings.this),
                            R.string.slack_integration_successful,
                            Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private class ExportListener implements AccountSelectionFragment.AccountSelectionListener {
        @Override
        public void onAccountsSelected(long[] accountList) {
            exportSettings(accountList);
            onBackPressed();
        }
    }

    /**
     * Forwards S/MIME requests from the S/MIME settings screen to showSmimeOperation unchanged.
     */
    private class SmimeListener implements SmimeSettingsFragment.OperationListener {
        @Override
        public void performOperation(
                Account account,
                NativeCrypto.OperationType operation,
                boolean certificateNotAvailable) {
            Settings.this.showSmimeOperation(account, operation, certificateNotAvailable);
        }
    }

    private class SubFolderListener implements NotificationSettingsFragment.SubfolderListener {
        @Override
        public void onSubfolderClick(long currentAccountId) {
            int[] folderList = {4, 6, 3, 5, 7, 2};

            AnalyticsReporter.sendEvent(
                    "SubFolderNotifications",
                    "SubFolderNotifications Launched",
                    null,
                    -1,
                    Activity.getApplicationContext(Settings.this));

            MailboxListFragment fragment =
                    MailboxListFragment.newInstance(
                            currentAccountId, true, null, folderList, true, true, true, 2);
            showFragment(fragment);
        }
    }

    /**
     * Turns selection-count changes in the mailbox list into the snackbar shown by this activity.
     */
    private class SnackbarListenerImpl implements MessageListListener {
        @Override
        public void onCountChanged(int selectedCount) {
            showSnackbar(selectedCount);
        }
    }

    /**
     * Starts this settings activity from another activity using the intent from createEditIntent.
     */
    public static void launch(android.app.Activity fromActivity) {
        Activity.startActivity(fromActivity, createEditIntent());
    }

    /**
     * The intent carries the settings edit action and a URI built from the "settings" path, not a
     * class reference.
     */
    public static Intent createEditIntent() {
        return citrix.android.content.Intent.createObject(
                "com.pelvaro.mail.droid.Settings.ACTION_EDIT", SettingsUri.getUriBuilder("settings").build());
    }

    /**
     * The root shows account setup only when the phase-two flag is on, the hide flag is off and
     * the layout is single pane; a two-pane layout alone turns it off.
     */
    private boolean shouldShowAccountSetup() {
        return FeatureFlags.isFeedsPhase2()
                && !FeatureFlags.isHideManageFeeds()
                && !ViewUtils.isTwoPane(this);
    }

    /**
     * Every transaction, lookup and padding target in this activity uses this one container id.
     */
    public int getContainerId() {
        return R.id.fragment_placeholder;
    }

    @Override
    public boolean canShowUndoSendSnackBar() {
        return true;
    }
}
