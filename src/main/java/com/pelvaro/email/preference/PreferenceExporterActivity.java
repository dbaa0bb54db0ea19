/*
 * Exports each chosen account's settings as a JSON file in the app's files directory, then passes
 * the files to a send activity as attachments. onMAMCreate reads optional account ids from the
 * intent and loads the accounts asynchronously. It then either shows a picker or starts
 * ExportTask. On a worker thread the task creates one file per account and builds that account's
 * preferences, with the calendar settings and the account settings. Back on the main thread it
 * writes the Gson output into the files, builds a single or a multiple send intent, and starts it
 * for a result. The monitor of exportedFiles and the destroyed flag tie the task to onMAMDestroy,
 * which deletes every file recorded.
 */
package com.pelvaro.email.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.activity.InterceptingActivity;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PreferenceExporterActivity extends InterceptingActivity {
    private final String logTag = PreferenceExporterActivity.class.getSimpleName();
    /**
     * Maps account id to its settings file; its own monitor also guards destroyed, and
     * onMAMDestroy reads it to delete the files.
     */
    public HashMap<Long, java.io.File> exportedFiles = new HashMap<Long, java.io.File>();
    /**
     * Filled on the worker thread, then read on the main thread to serialize each account's
     * settings.
     */
    public LongSparseArray<AppPreferences> settingsByAccount = new LongSparseArray<AppPreferences>();
    /**
     * Set only under the exportedFiles lock in onMAMDestroy; the worker checks it under that same
     * lock, so no file is created after cleanup has run.
     */
    private boolean destroyed = false;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        setContentView(R.layout.preference_exporter);
        // A missing or empty array means the user picks the account.
        final long[] accountIds = Intent.getLongArrayExtra(getIntent(), "PreferenceExporterActivity.EXTRA_ACCOUNT_FOR_EXPORT_SETTINGS");
        final String where;
        final boolean askUserForAccount;
        if (accountIds != null && accountIds.length > 0) {
            // Restricts the account query to the given ids.
            askUserForAccount = false;
            where = "_id IN " + CommonUtils.toSqlLongInList(accountIds);
        }
        else {
            // A null filter loads all accounts.
            askUserForAccount = true;
            where = null;
        }

        Account.getAllAccountsAsync(this, where, null, accounts -> {
            if (accounts != null && accounts.size() > 0) {
                // With ids from the intent, every account found is exported together without
                // asking; without ids, one account is exported directly and two or more open the
                // picker.
                if (askUserForAccount && accounts.size() != 1) {
                    showAccountPicker(accounts);
                }
                else {
                    // The feature flag value becomes sendToSelf, which is passed on to
                    // AccountSettings.loadFromAccount.
                    new ExportTask(accounts, PreferenceExporterActivity.this,FeatureFlags.isHtmlSignature()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                LogHelper.error(logTag, "No account found");
                PreferenceExporterActivity.this.finish();
            }
        });
    }

    public class ExportTask extends AsyncTask< Void, Void , Boolean >
    {

        private boolean sendToSelf;
        private ArrayList< Account > accounts;
        private Activity activity;

        public ExportTask(ArrayList<Account> accounts, Activity activity, boolean sendToSelf) {
            this.accounts = accounts;
            this.activity = activity;
            this.sendToSelf = sendToSelf;
        }

        /**
         * Returns false if the activity was destroyed or a file could not be created; files
         * already recorded stay in exportedFiles for onMAMDestroy to delete. Each file is named
         * from its account id.
         */
        protected Boolean doInBackground(Void... param) {
            //Export all account and General Settings
            for (Account account: accounts) {
                //Create a temporary file to store the settings in
                java.io.File settingsFile = new java.io.File(citrix.android.app.Activity.getFilesDir(activity), account.getId() + "_SecureMail_Settings.worxmail");
                try
                {
                    // Recording the file and creating it in one locked step means onMAMDestroy
                    // either sees the entry and deletes the file, or has already run, in which
                    // case the loop stops here.
                    synchronized (exportedFiles) {
                        if (destroyed) {
                            return false;
                        }
                        exportedFiles.put(account.getId(), settingsFile);
                        settingsFile.createNewFile();
                    }

                    AppPreferences settings = new AppPreferences();
                    // Only the settings object is built here; the JSON is written later on the
                    // main thread.
                    settingsByAccount.put(account.getId(), settings);

                    //Collect settings
                    collectSettings(activity, settings);
                    addAccountSettings(account, settings, activity, sendToSelf);
                }
                catch (IOException e)
                {
                    LogHelper.error(logTag, e.getLocalizedMessage());
                    //TODO : Show message to user that export failed .
                    return false;
                }
            }
            return true;
        }

        protected void onPostExecute(Boolean result)
        {
            // Even with a true result, the activity may have been destroyed while the task ran; it
            // is then finished rather than sent.
            if(result != null && result && !destroyed)
            {
                sendExportedFiles(result);
            }
            else
            {
                activity.finish();
            }
        }

        protected void sendExportedFiles(Boolean result) {
            FileWriter writer = null;
            android.content.Intent intent = null;
            if (result == true) {
                // One account: the message extras go straight on the intent.
                if (accounts.size() == 1) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    Account account = accounts.get(0);
                    java.io.File f = exportedFiles.get(account.getId());
                    try {
                        // A write error ends the export, so no message goes out with an
                        // empty or partial attachment.
                        String settingsJson = gson.toJson(settingsByAccount.get(account.getId()));
                        // FileWriter truncates the empty file created in doInBackground and fills
                        // it with the JSON.
                        writer = new FileWriter(f);
                        writer.write(settingsJson);
                    } catch (IOException e) {
                        LogHelper.error(logTag, "IOException while writing to file " + e.getMessage());
                        activity.finish();
                        return;
                    } finally {
                        try {
                            if (writer != null) {
                                writer.close();
                            }
                        } catch (IOException e) {
                        }
                    }

                    // The message is sent from the same account whose settings it carries.
                    String sendFrom = account.getEmailAddress();

                    intent = Intent.createObject("com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE");
                    Intent.putExtra(intent, android.content.Intent.EXTRA_SUBJECT, String.valueOf(citrix.android.app.Activity.getString(activity, R.string.email_subject)));
                    Intent.putExtra(intent, android.content.Intent.EXTRA_TEXT, String.valueOf(citrix.android.app.Activity.getString(activity, R.string.email_body)));
                    // as the app's file provider's uri: the sender refuses file uris into the app's own files
                    Intent.putExtra(intent, android.content.Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(activity, "com.pelvaro.mail.emailfileprovider", f));
                    Intent.putExtra(intent, "com.pelvaro.email.intent.extra.DISPLAY_MESSAGE", citrix.android.app.Activity.getString(activity, R.string.exporting_settings));
                    Intent.putExtra(intent, "com.pelvaro.email.intent.extra.SEND_SELF", true);
                    Intent.putExtra(intent, "com.pelvaro.email.intent.extra.SEND_FROM", sendFrom);
                } else if (accounts.size() > 1) {
                    // Several accounts: each gets its own Bundle with the same extras, and the
                    // list is stored under a key equal to the action string.
                    intent = Intent.createObject("com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE_MULTIPLE");
                    ArrayList < Bundle > arrBundle = new ArrayList<Bundle>();
                    for (Account account : accounts) {
                        Bundle bundle = new Bundle();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        java.io.File f = exportedFiles.get(account.getId());
                        try {
                            String settingsJson = gson.toJson(settingsByAccount.get(account.getId()));
                            // The writer variable is reused across iterations, and the finally
                            // block closes each writer before the next one opens.
                            writer = new FileWriter(f);
                            writer.write(settingsJson);
                        } catch (IOException e) {
                            LogHelper.error(logTag, "IOException while writing to file " + e.getMessage());
                            activity.finish();
                            return;
                        } finally {
                            try {
                                if (writer != null) {
                                    writer.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                        bundle.putString(android.content.Intent.EXTRA_SUBJECT, String.valueOf(citrix.android.app.Activity.getString(activity, R.string.email_subject)));
                        bundle.putString(android.content.Intent.EXTRA_TEXT, String.valueOf(citrix.android.app.Activity.getString(activity, R.string.email_body)));
                        bundle.putParcelable(android.content.Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(activity, "com.pelvaro.mail.emailfileprovider", f));
                        bundle.putString("com.pelvaro.email.intent.extra.SEND_FROM", account.getEmailAddress());
                        bundle.putBoolean("com.pelvaro.email.intent.extra.SEND_SELF", true);
                        arrBundle.add(bundle);
                    }
                    Intent.putExtra(intent, "com.pelvaro.email.intent.action.SEND_AUTOMATIC_MESSAGE_MULTIPLE", arrBundle);
                    Intent.putExtra(intent, "com.pelvaro.email.intent.extra.DISPLAY_MESSAGE", citrix.android.app.Activity.getString(activity, R.string.exporting_settings));
                }

                if (intent != null) {
                    // Starts only when the task holds this activity, and starts for a result so
                    // that onMAMActivityResult receives the send outcome.
                    if (activity == PreferenceExporterActivity.this) {
                        citrix.android.app.Activity.startActivityForResult( PreferenceExporterActivity.this , intent, 0);
                    }
                }
            }
        }
    };

    //Collect General settings
    private void collectSettings(Activity activity, AppPreferences pref) {
        // The general settings are the same for each account but are collected again into each
        // account's AppPreferences, and upgradeVersion is called on each.
        CalendarPreferences calendarSettings = new CalendarPreferences();
        calendarSettings.loadFromPreferences(activity);
        pref.setGeneralPreference(calendarSettings);
        pref.upgradeVersion();
    }

    private void showAccountPicker(final ArrayList<Account> accounts) {
        // Open selector
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(citrix.android.app.Activity.getResources(this).getString(R.string.export_setting_select_account));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        // The adapter positions match the list indexes, so the which value in the click handler
        // selects the matching account.
        for (int i = 0; i < accounts.size(); i++) {
            arrayAdapter.add(accounts.get(i).getEmailAddress());
        }

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            dialog.dismiss();
            ArrayList<Account> selectedAccount = new ArrayList<Account>();
            selectedAccount.add(accounts.get(which));
            new ExportTask(selectedAccount,PreferenceExporterActivity.this,FeatureFlags.isHtmlSignature()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
        // Cancelling the picker finishes the activity without exporting anything.
        builder.setOnCancelListener(dialog -> finish());
        builder.show();
    }

    //Collect Account specific settings
    private void addAccountSettings(Account account, AppPreferences pref, Context context, boolean sendToSelf) {
        AccountSettings accSettings = new AccountSettings();
        accSettings.loadFromAccount(account, context, sendToSelf);
        pref.setAccountPreference(accSettings);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Passes the send result code on to whoever started this activity.
        setResult(resultCode);
        // Result codes other than OK and CANCELED neither show the message nor finish.
        if(resultCode == RESULT_OK) {
            showDoneMessage();
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    //Show an "Done" message and finish this activity
    private void showDoneMessage() {
        final TextView doneText = (TextView) findViewById(com.valroro.o2.api.R.id.textView);
        doneText.setVisibility(View.VISIBLE);
        Handler taskHandler = new Handler();
        // After 2000 ms this hides the done text and finishes; the Handler is bound to the main
        // thread, so the runOnUiThread call runs at once.
        taskHandler.postDelayed(() -> {
            if (doneText != null) {
                runOnUiThread(() -> doneText.setVisibility(View.GONE));
            }
            PreferenceExporterActivity.this.finish();
        }, 2000);
    }

    @Override
    public void onMAMDestroy() {
        // Taking the same lock as the worker thread makes the flag and the deletion one step from
        // the task's point of view.
        synchronized (exportedFiles) {
            destroyed = true;
            if (exportedFiles.size() > 0) {
                // Deletes every file the task recorded, whether or not it was sent.
                for (Long accountId: exportedFiles.keySet()) {
                    java.io.File settingsFile = exportedFiles.get(accountId);
                    if (settingsFile != null && settingsFile.exists()) {
                        settingsFile.delete();
                    }
                }
            }
            exportedFiles.clear();
        }
        super.onMAMDestroy();
    }

}
