/*
 * Shows the calendar export settings for the accounts passed in the arguments: a personal-calendar
 * entry whose clicks go to a pluggable Action, and a per-account switch whose checked state
 * mirrors that account's automatic calendar sync flag. Toggling an account shows a confirmation
 * dialog when ExportCalendar.isCalendarReady allows it, and otherwise an admin error. OK on that
 * dialog calls startExportForAccount, which makes sure both calendar permissions are granted, sets
 * the sync flag and starts ExportCalendarForegroundService with the add or delete action. The
 * pending request survives recreation, so the permission result can finish it, and a local
 * broadcast from the service refreshes the switch.
 */
package com.pelvaro.calendar.exportcalendar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import draleVel.android.content.BroadcastReceiver;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.MessageDialogFragment;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.setup.PaddedListFragment;
import com.pelvaro.email.preference.CtxSwitchAccountCalendarPreference;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

import java.util.ArrayList;

/**
 * The fragment class for the export calendar preferences
 *
 */
public class ExportCalendarPreferenceFragment extends PaddedListFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private Activity mActivity;
    public CtxSwitchAccountCalendarPreference exportPreference;
    private PreferenceScreen mPreferenceScreen;
    private boolean mSyncEnabled;
    /**
     * Holds the request that waits for the permission result; mSyncEnabled is the desired new
     * state. Both are saved in onSaveInstanceState and restored in onCreate.
     */
    private Account mPendingAccount;
    private ArrayList<Account> mAccounts;
    private Preference personalCalendarPreference;

    /**
     * Becomes true once initPreferences has looked up and wired both preferences.
     */
    public boolean mInitialized;
    /**
     * Never null: setListener replaces null with NoOpAction.INSTANCE, so onPreferenceClick can
     * call execute without a check.
     */
    private Action mListener = NoOpAction.INSTANCE;

    public interface Action {
        void execute();
    }

    public void setListener(Action listener) {
        mListener = listener == null ? NoOpAction.INSTANCE : listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The keys must match those written in onSaveInstanceState.
            mPendingAccount = savedInstanceState.getParcelable("ExportCalendarPreferenceFragment.PendingAccount");
            mSyncEnabled = savedInstanceState.getBoolean("ExportCalendarPreferenceFragment.SyncEnabled");
        }
        // The fragment must be created with arguments that contain "account_list"; the list is
        // handed to the export switch.
        mAccounts = getArguments().getParcelableArrayList("account_list");
        mActivity = getActivity();
        addPreferencesFromResource(R.xml.export_import_preferences);
        // Registered here and unregistered in onDestroy, so the pair spans the fragment's
        // lifetime.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(updateReceiver, new IntentFilter("BROADCAST_ACTION_UPDATE_UI"));
        initPreferences();
    }

    /**
     * Local broadcasts are delivered through the main thread, so onCreate has finished assigning
     * exportPreference before this can run.
     */
    android.content.BroadcastReceiver updateReceiver = new BroadcastReceiver(){
        @Override
        public void ctx_onReceive(Context context, Intent intent) {
            String action = citrix.android.content.Intent.getAction(intent);
            if("BROADCAST_ACTION_UPDATE_UI".equals(action)){
                exportPreference.refreshDialog();
            }
        }
    };

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Accepts every change; the real handling goes through the account-check listener set in
        // setupSyncPreference.
        return true;
    }


     /** A confirmation dialog with an OK and a Cancel button. */
    public static class ExportCalendarConfirmationDialogFragment extends MAMDialogFragment {
        private static final String TAG = "b$b";
        private static final String IS_SYNC_ENABLED = "ExportCalendarConfirmationDialogFragment.IsSyncEnabled";
        private static final String ACCOUNT_REQUESTED_FOR_PERMISSION = "ExportCalendarConfirmationDialogFragment.AccountRequestedPermission";

        /** Instantiates a new export confirmation dialog. */
        static ExportCalendarConfirmationDialogFragment newInstance(boolean isSyncEnabled, Account account, Fragment target) {
            ExportCalendarConfirmationDialogFragment f = new ExportCalendarConfirmationDialogFragment();

            final Bundle args = new Bundle();
            args.putBoolean(IS_SYNC_ENABLED, isSyncEnabled);
            args.putParcelable(ACCOUNT_REQUESTED_FOR_PERMISSION,account);
            f.setArguments(args);
            f.setTargetFragment(target, 0);
            return f;
        }

        @Override
        public void onMAMCreate(Bundle savedInstanceState) {
            super.onMAMCreate(savedInstanceState);

            // Both cancel flags are off, so the user must press OK or Cancel, and each of those
            // either starts the export or refreshes the switch.
            setCancelable(false);
        }

        @Override
        public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
            final ExportCalendarConfirmationDialogFragment fragment = this;
            final boolean isSyncEnabled = getArguments().getBoolean(IS_SYNC_ENABLED);
            final Account accountToSync = getArguments().getParcelable(ACCOUNT_REQUESTED_FOR_PERMISSION);

            final CtxAlertDialog.Builder b = new CtxAlertDialog.Builder(getActivity());

            int dialogTitle;
            // isSyncEnabled is the switch's new checked state: true picks the enable texts, false
            // the turn-off texts.
            if (isSyncEnabled) {
                dialogTitle = R.string.export_calendar_events_dialog_title;
                b.setMessageRes(R.string.export_calendar_events_confirmation);
            } else {
                dialogTitle = R.string.export_calendar_events_off_dialog_title;
                b.setMessageRes(R.string.export_calendar_events_off_confirmation);
            }
            b.setTitleRes(dialogTitle);

            b.setPositiveTextColor(ViewUtils.getColorCompat((Context) getActivity(), R.color.app_theme_color));
            // startExportForAccount is private but reachable here because this class is nested in
            // the fragment.
            b.setPositiveButtonRes(android.R.string.ok, (dialog, which) -> {
                final Fragment targetFragment = fragment.getTargetFragment();
                if (targetFragment instanceof ExportCalendarPreferenceFragment ) {
                    ((ExportCalendarPreferenceFragment) targetFragment).startExportForAccount(accountToSync, isSyncEnabled);
                }
                fragment.dismiss();
            });
            // Nothing has been changed yet, so refreshing makes the switch fall back to the
            // account's real sync flag.
            b.setNegativeButtonRes(android.R.string.cancel, (dialog, which) -> {
                final Fragment targetFragment = fragment.getTargetFragment();
                if (targetFragment instanceof ExportCalendarPreferenceFragment) {
                    ExportCalendarPreferenceFragment preferenceFragment = ((ExportCalendarPreferenceFragment) targetFragment);
                    if (null != preferenceFragment.exportPreference) {
                        preferenceFragment.exportPreference.refreshDialog();
                    }
                }
                fragment.dismiss();
            });
            b.setCancelable(false);
            return b.create();
        }
    }

    static class NoOpAction implements ExportCalendarPreferenceFragment.Action {
        static final ExportCalendarPreferenceFragment.Action INSTANCE = new ExportCalendarPreferenceFragment.NoOpAction();

        @Override
        public void execute() {
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Reference comparison: only the personal-calendar preference found in initPreferences
        // triggers the listener.
        if (preference == personalCalendarPreference) {
            mListener.execute();
        }
        return true;
    }

    private void initPreferences() {
        mPreferenceScreen = getPreferenceScreen();
        personalCalendarPreference = mPreferenceScreen.findPreference("preferences_personal_calendar");
        exportPreference = (CtxSwitchAccountCalendarPreference) mPreferenceScreen.findPreference("export_calendar_events");

        setupSyncPreference();

        mInitialized = true;
    }

    private void setupSyncPreference() {

        personalCalendarPreference.setOnPreferenceClickListener(this);
        // With the feature off, the export switch is removed entirely, while the personal-calendar
        // entry stays wired.
        if (FeatureFlags.isCalendarExport()){
            exportPreference.setAccounts(mAccounts);
            exportPreference.setListener(new CtxSwitchAccountCalendarPreference.AccountCheckListener() {
                @Override
                public boolean isAccountChecked(final Account account) {
                    // Checked means automatic sync is on for this account under the calendar
                    // authority, the same flag the service and setSyncState write.
                    return ContentResolver.getSyncAutomatically(new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange"), "com.android.calendar");
                }

                @Override
                public void onAccountCheckedChanged(Account account, boolean isChecked) {
                    Context context =  citrix.android.app.Activity.getApplicationContext(getActivity());
                    // When the calendar is not ready, an error dialog is shown instead and the
                    // account's sync is forced off, which also refreshes the switch.
                    if (ExportCalendar.isCalendarReady(context)) {
                        // Policy is enabled.
                        ExportCalendarConfirmationDialogFragment dialogFragment = ExportCalendarConfirmationDialogFragment.newInstance(isChecked, account, ExportCalendarPreferenceFragment.this);
                        final FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // On the back stack, so pressing back pops the dialog transaction.
                        ft.addToBackStack(null);
                        dialogFragment.show(ft, ExportCalendarConfirmationDialogFragment.TAG);
                    } else {
                        //MDX Policies are disabled
                        AnalyticsReporter.sendEvent("Export Calendar","Export calendar enabled but policy disabled",null,-1, mActivity);
                        CommonUtils.showAlertDialog(mActivity, getString(R.string.export_calendar_admin_error_dialog_title), getString(R.string.export_calendar_mdx_policy_value_level0),
                                    (dialog, which) -> onPositiveClick(dialog, which),
                                (dialog, which) -> onNegativeClick(dialog, which), null, getString(android.R.string.ok), null);
                        setSyncState(account, false);
                    }
                }

                private void onPositiveClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                private void onNegativeClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        else{
            mPreferenceScreen.removePreference(exportPreference);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ExportCalendarPreferenceFragment.PendingAccount", mPendingAccount);
        outState.putBoolean("ExportCalendarPreferenceFragment.SyncEnabled", mSyncEnabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updateReceiver);
    }

    /**
     * Stores the request first, so that onRequestPermissionsResult can finish it if permissions
     * have to be requested, using request code 1.
     */
    private void startExportForAccount(Account account, boolean isSelected) {
        mSyncEnabled = isSelected;
        mPendingAccount = account;

        if (citrix.android.app.Activity.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                citrix.android.app.Activity.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
            return;
        } else {
            AnalyticsReporter.sendEvent("Export Calendar", "Export Calendar User Authorized Calendar Access", null, -1, mActivity);
            // The sync flag is written before the service starts, and the service then reads the
            // action set below.
            setSyncState(mPendingAccount, mSyncEnabled);
            Intent intent = ExportCalendarForegroundService.newIntent(mActivity, mPendingAccount);
            if (mSyncEnabled) {
                citrix.android.content.Intent.setAction(intent, "INTENT_ACTION_ADD_EVENTS");
            } else {
                citrix.android.content.Intent.setAction(intent, "INTENT_ACTION_DELETE_EVENTS");
            }
            citrix.android.app.Activity.startService(mActivity, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the code used by requestPermissions in startExportForAccount.
        if (requestCode == 1) {
            // The results array is empty when the permission request was interrupted, so nothing
            // is started.
            if (grantResults.length == 0)
                return;
            // Indexes 0 and 1 follow the request order: WRITE_CALENDAR, then READ_CALENDAR.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AnalyticsReporter.sendEvent("Export Calendar","Export Calendar User Authorized Calendar Access", null, -1, mActivity);
                Intent intent = ExportCalendarForegroundService.newIntent(mActivity, mPendingAccount);
                if (mSyncEnabled) {
                    citrix.android.content.Intent.setAction(intent, "INTENT_ACTION_ADD_EVENTS");
                } else {
                    citrix.android.content.Intent.setAction(intent, "INTENT_ACTION_DELETE_EVENTS");
                }
                setSyncState(mPendingAccount, mSyncEnabled);
                citrix.android.app.Activity.startService(mActivity, intent);
            } else {
                AnalyticsReporter.sendEvent("Export Calendar","Export Calendar User Denied Calendar Access", null, -1, mActivity);
                // When the system can still show the rationale for both permissions, the denial is
                // not final and no dialog is shown. Otherwise the user is offered the app's system
                // settings page.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR) && shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR)) {
                    /* the system can still ask again, so no settings dialog */
                } else {
                    String title = getString(R.string.permission_error_title);
                    String message = String.format(getString(R.string.permission_error_description), getString(R.string.permission_calendar));
                    new MessageDialogFragment.Builder(title, message)
                            .setCancelable(true)
                            .setButtonOne(R.string.permission_app_settings, (dialog, which) ->
                            {
                                Intent intent = citrix.android.content.Intent.createObject();
                                citrix.android.content.Intent.setAction(intent, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI naming this app, which the app-details settings
                                // screen needs.
                                Uri uri = Uri.fromParts("package", citrix.android.app.Activity.getPackageName(getActivity()), null);
                                citrix.android.content.Intent.setData(intent, uri);
                                citrix.android.app.Activity.startActivity(mActivity, intent);
                            })
                            .show(getActivity(), "PermDialog");
                }
                // Refreshes the switch so it shows the unchanged sync state after the denial.
                exportPreference.refreshDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Change Calendar sync state per account id
     */
    public void setSyncState(Account etsAccount, boolean isSyncEnabled) {
        ContentResolver.setSyncAutomatically(new android.accounts.Account(etsAccount.getEmailAddress(), "com.pelvaro.exchange"), "com.android.calendar", isSyncEnabled);
        if (exportPreference != null) {
            exportPreference.refreshDialog();
        }
    }
}
