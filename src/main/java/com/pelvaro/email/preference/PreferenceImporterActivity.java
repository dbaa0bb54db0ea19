/*
 * Imports exported settings from a JSON file whose URI is the launching intent's data. After all
 * accounts load, a background task parses the file. The settings go to the account whose address
 * matches the exported one, or else to one the user picks from a chooser. importSettings applies
 * calendar preferences and account settings, and may ask for calendar permission before turning on
 * the personal calendar. The import paths end in showImportDone, which shows a message and
 * finishes the activity two seconds later through the handler.
 */
package com.pelvaro.email.preference;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import citrix.android.content.ContentResolver;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.personal.PersonalCalendarHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.activity.InterceptingActivity;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.mail.droid.cigna.R;
import org.apache.commons.io.IOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class PreferenceImporterActivity extends InterceptingActivity {
    private final String TAG = PreferenceImporterActivity.class.getName();
    /**
     * Set from the parsed file on the background task and again in importSettings.
     */
    AccountSettings currentSettings;
    Handler handler;

    public PreferenceImporterActivity() {
        // Any message finishes the activity; showImportDone posts one after a delay.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                finish();
                return true;
            }

        });
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        final Activity activity = this;

        Account.getAllAccountsAsync(this, new Account.AccountsLoader() {

            @Override
            public void accountsLoaded(final ArrayList<Account> list) {
                // One-element array, so the anonymous task and later callbacks share the parsed
                // preferences.
                final AppPreferences[] settingsHolder = new AppPreferences[1];
                settingsHolder[0] = null;
                // With no accounts there is nothing to import into, so the activity closes at
                // once.
                if (list == null || list.size() <= 0) {
                    LogHelper.error(TAG, "No configured account");
                    finish();
                    return;
                }

                new BackgroundTask<Void, Void, Void>(null) {
                    String emailAddress;
                    Uri dataUri;

                    @Override
                    protected Void doInBackground(Void[] params) {
                        // If the URI cannot be read or parsed, emailAddress stays null and
                        // onPostExecute shows an error toast.
                        dataUri = Intent.getData(getIntent());
                        if (dataUri != null) {
                            settingsHolder[0] = readSettings(dataUri);
                            if (settingsHolder[0] != null) {
                                currentSettings = settingsHolder[0].getAccountPreference();
                                if (currentSettings != null) {
                                    emailAddress = currentSettings.emailAddress;
                                }
                            }
                        } else {
                            Logger2.showMessage(activity,
                                    citrix.android.app.Activity.getString(activity, R.string.import_error));
                            finish();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The first account with an exact, case-sensitive address match gets the
                        // settings; no match opens the chooser. With a URI but no address, an
                        // error shows and the activity finishes. Without a URI, doInBackground has
                        // already reported and finished.
                        if (list.size() > 0 && emailAddress != null) {
                            for (Account account : list) {
                                if (emailAddress.equals(account.getEmailAddress())) {
                                    importSettings(account.getId(), settingsHolder[0], activity,
                                            FeatureFlags.isHtmlSignature());
                                    return;
                                }
                            }
                            showAccountChooser(list, settingsHolder[0]);
                        } else if (dataUri != null) {
                            Toast.makeText(activity, R.string.import_error, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                }.execute();
            }

        });
    }

    private void showImportDone() {
        setContentView(R.layout.preference_importer);
        findViewById(com.valroro.o2.api.R.id.textView).setVisibility(View.VISIBLE);
        Message msg = Message.obtain();
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Null appPrefs means nothing was parsed: show an error and finish. Otherwise general calendar
     * settings are applied before account settings, and the personal calendar state is compared
     * after both.
     */
    public void importSettings(long accountId, AppPreferences appPrefs, Activity activity, boolean isHtmlSignatureEnabled) {
        Boolean personalCalendarOn = false;
        if (appPrefs != null) {
            CalendarPreferences generalSettings = appPrefs.getGeneralPreference();
            if (generalSettings != null) {
                personalCalendarOn = generalSettings.personalCalendar;
                generalSettings.applyToCalendar(activity);
            }

            currentSettings = appPrefs.getAccountPreference();
            if (currentSettings != null) {
                currentSettings.applyToAccount(activity, accountId, appPrefs.getVersion(), isHtmlSignatureEnabled);
            }
            AccountPreferences accountPreferences = AccountPreferences.getInstance(activity);

            // Turning the personal calendar on waits for READ_CALENDAR, and
            // onRequestPermissionsResult with request code 1 completes the flow. Turning it off
            // needs no permission and completes here.
            if (accountPreferences.isPersonalCalendar() != personalCalendarOn) {
                final PersonalCalendarHelper calendarHelper = new PersonalCalendarHelper();
                if (personalCalendarOn) {
                    requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 1);
                } else {
                    accountPreferences.setPersonalCalendar(personalCalendarOn);
                    AnalyticsReporter.sendEvent("GeneralSettings", "PersonalCalendarOff", null, -1, this);
                    calendarHelper.scheduleCleanup();
                    showImportDone();
                }
            } else if (activity == this) {
                showImportDone();
            }
        } else {
            Toast.makeText(this, R.string.import_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 1) {
            // A grant turns the personal calendar on and syncs the current month; a denial leaves
            // it off. Both end in showImportDone, which schedules the finish.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AccountPreferences.getInstance(this).setPersonalCalendar(true);
                PersonalCalendarHelper calendarHelper = new PersonalCalendarHelper();
                calendarHelper.syncCurrentMonth();
                AnalyticsReporter.sendEvent("GeneralSettings", "PersonalCalendarOn", null, -1, this);
                showImportDone();
            } else {
                showImportDone();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns null when the URI cannot be opened or the JSON does not parse; errors are logged,
     * not thrown.
     */
    final AppPreferences readSettings(Uri dataUri) {
        Gson gson = new Gson();
        AppPreferences appPrefs = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = ContentResolver.openFileDescriptor(citrix.android.app.Activity.getContentResolver(this), dataUri,
                    "r");
        } catch (FileNotFoundException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }

        if (pfd != null) {
            BufferedReader streamReader = null;
            try {
                streamReader = new BufferedReader(new FileReader(pfd.getFileDescriptor()));
                appPrefs = gson.fromJson(streamReader, AppPreferences.class);

            } catch (JsonParseException e) {
                LogHelper.error(TAG, LogHelper.formatStackTrace(e));
            } finally {
                // Closes the descriptor and the reader; an IOException from closing is ignored.
                try {
                    pfd.close();
                    IOUtils.closeQuietly(streamReader);
                } catch (IOException e) {
                }
            }
        }
        return appPrefs;
    }

    final void showAccountChooser(final ArrayList<Account> accounts, final AppPreferences appPrefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(citrix.android.app.Activity.getResources(this)
                .getString(R.string.export_setting_select_account));
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        for (int i = 0; i < accounts.size(); i++) {
            aa.add(accounts.get(i).getDisplayName());
        }

        // Built in the same order as the adapter rows, so the clicked index which maps straight to
        // its account id.
        final long[] accountIds = new long[accounts.size()];
        for (int i = 0; i < accountIds.length; i++) {
            accountIds[i] = accounts.get(i).getId();
        }

        final Activity activity = this;

        try {
            builder.setAdapter(aa, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    importSettings(accountIds[which], appPrefs, activity, FeatureFlags.isHtmlSignature());
                }
            });
        } catch (Exception ex) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(ex));
        }

        // Cancelling the chooser without a pick closes the activity with nothing imported.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.show();
    }

}
