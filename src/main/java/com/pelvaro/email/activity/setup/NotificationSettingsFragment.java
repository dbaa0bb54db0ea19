/*
 * Edits one account's mail and calendar notification settings and writes them back to the account
 * row. onCreate reads the account id from arguments built by createArguments, picks the channel or
 * legacy preference layout and binds its preferences. onResume then loads the account in the
 * background, and applyPreferences copies its flag bits and ringtone URIs into those preferences.
 * onPreferenceChange edits the in-memory account and sets hasChanges, and onPause saves the flags
 * and both ringtones through SaveAccountTask. In channel mode the code binds only the mail type,
 * the subfolder entry and links to the system channel screens.
 */
package com.pelvaro.email.activity.setup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.alerts.AlertReceiver;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.preference.CtxListPreference;
import com.pelvaro.email.preference.CtxNextPreference;
import com.pelvaro.email.preference.CtxRingtonePreference;
import com.pelvaro.email.preference.CtxSwitchPreference;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.NotificationChannelUtils;
import com.pelvaro.fcm.FCMUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Locale;

/**
 * Provides notification settings for a specific user account.
 */
public class NotificationSettingsFragment extends PaddedListFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    // Save a reference to the activity
    private Activity activity;

    /**
     * Starts at -1 until read from the arguments; onCreate throws if it is still -1.
     */
    private long accountId = -1;
    /**
     * Holds the in-memory account that every edit changes; edits reach the database only when
     * onPause saves them.
     */
    Account account;
    private HostAuth hostAuth;

    /**
     * True when the platform supports notification channels. It chooses the layout and which
     * preference fields are bound; the fields of the other layout stay null.
     */
    boolean useChannels;
    /**
     * Set by every handled preference change and cleared when saveChanges starts a save.
     */
    boolean hasChanges;
    /**
     * Becomes true once applyPreferences has run to its end.
     */
    boolean prefsBound = false;
    CtxSwitchPreference mailEnabledPref;
    CtxListPreference mailTypePref;
    CtxRingtonePreference mailRingtonePref;
    CtxListPreference mailVibratePref;
    CtxNextPreference subfolderPref;
    PreferenceCategory mailCategory;
    PreferenceCategory mailChannelCategory;
    CtxNextPreference manageMailPref;
    PreferenceCategory calendarCategory;
    CtxSwitchPreference calendarEnabledPref;
    CtxRingtonePreference calendarRingtonePref;
    CtxListPreference calendarVibratePref;
    PreferenceCategory calendarChannelCategory;
    CtxNextPreference manageCalendarPref;

    /**
     * Created on first need in applyPreferences; used only to check for vibration hardware.
     */
    Vibrator vibrator;
    /**
     * Receives subfolder clicks; setSubfolderListener replaces null with a no-op.
     */
    private SubfolderListener subfolderListener;
    /**
     * Feature switch for subfolder notifications; the subfolder entry also needs FCM to be enabled
     * for the account.
     */
    private boolean fcmSupported;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        if(args != null) {
            // The key must match the one written by createArguments.
            accountId = args.getLong("NotificationFragment.ARG_ACCOUNT_ID", -1);
        }
        useChannels = com.pelvaro.emailcommon.utility.CommonUtils.supportsNotificationChannels();
        fcmSupported = FeatureFlags.isSubfolderNotifications();
        if (useChannels) {
            addPreferencesFromResource(R.xml.notification_channel_preferences);
        } else {
            addPreferencesFromResource(R.xml.notification_preferences);
        }
        // Binding happens before any account is loaded. The fields keep the preference objects
        // even after they are removed from a category, which lets the show methods add them back
        // later.
        bindPreferences();
        // The id is checked only after the layout is bound, so a missing id still throws here.
        if (accountId == -1) {
            throw new IllegalArgumentException("mAccountId cannot be -1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Apply preferences from the account already held, otherwise load the account first
        if(!prefsBound && account != null) {
            applyPreferences();
        } else {
            new LoadAccountTask(activity, accountId, account -> {
                // Need to only update those fields in the account record
                // that we are really changing!
                if (this.account != null) {
                    // Copies the S/MIME state and both ringtones from the held account into the
                    // fresh copy, so a reload keeps those in-memory values, while the flags come
                    // from the database.
                    account.setSmimeEnabled(this.account.isSmimeEnabled());
                    account.setRingtone(this.account.getRingtone());
                    account.setCalendarRingtone(this.account.getCalendarRingtone());
                }
                this.account = account;
                // hostAuth feeds the FCM check that decides whether the subfolder entry is shown.
                this.hostAuth = HostAuth.restoreHostAuthWithId(activity, this.account.getHostAuthKeyReceived());
                applyPreferences();
            }).execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save possible changes to ringtone and vibration
        if (hasChanges) {
            saveChanges();
        }
    }

    public void setSubfolderListener(SubfolderListener listener) {
        // A null listener becomes the shared no-op, so a subfolder click never calls a null
        // listener once this setter has run.
        subfolderListener = listener == null ? NoOpSubfolderListener.NO_OP : listener;
    }

    /**
     * Builds arguments in exactly the form onCreate reads.
     */
    public static Bundle createArguments(long accountId) {
        final Bundle bundle = new Bundle();
        bundle.putLong("NotificationFragment.ARG_ACCOUNT_ID", accountId);
        return bundle;
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        // Only the active layout's preferences are looked up, so later code must take the same
        // useChannels branch to avoid null fields.
        if (useChannels) {
            mailChannelCategory = (PreferenceCategory) screen.findPreference("mail_channel_notification_preferences");
            manageMailPref = (CtxNextPreference) mailChannelCategory.findPreference("manage_mail_notifications");
            mailTypePref = (CtxListPreference) mailChannelCategory.findPreference("mail_type");
            subfolderPref = (CtxNextPreference) mailChannelCategory.findPreference("subfolder_notification");

            calendarChannelCategory = (PreferenceCategory) screen.findPreference("calendar_channel_notification_preferences");
            manageCalendarPref = (CtxNextPreference) calendarChannelCategory.findPreference("manage_calendar_notifications");
        } else {
            mailCategory = (PreferenceCategory) screen.findPreference("mail_notification_preferences");
            mailEnabledPref = (CtxSwitchPreference) mailCategory.findPreference("enable_mail_notifications");
            mailTypePref = (CtxListPreference) mailCategory.findPreference("mail_type");
            subfolderPref = (CtxNextPreference) mailCategory.findPreference("subfolder_notification");
            mailRingtonePref = (CtxRingtonePreference) mailCategory.findPreference("mail_ringtone");
            mailVibratePref = (CtxListPreference) mailCategory.findPreference("mail_vibrate_when");

            calendarCategory = (PreferenceCategory) screen.findPreference("calendar_notification_preferences");
            calendarEnabledPref = (CtxSwitchPreference) calendarCategory.findPreference("enable_calendar_notifications");
            calendarRingtonePref = (CtxRingtonePreference) calendarCategory.findPreference("calendar_ringtone");
            calendarVibratePref = (CtxListPreference) calendarCategory.findPreference("calendar_vibrate_when");
        }
    }

    private void applyPreferences() {
        // Re-reads channel support before choosing which preferences to fill.
        useChannels = com.pelvaro.emailcommon.utility.CommonUtils.supportsNotificationChannels();

        if (account == null) {
            throw new IllegalArgumentException("No account found.");
        }

        // Bit 0x10000 of the flags maps to list value "1" and its absence to "0";
        // onPreferenceChange writes it back the same way.
        String mailTypeValue = (account.getFlags() & 0x10000) != 0 ? "1" : "0";
        mailTypePref.setValue(mailTypeValue);
        mailTypePref.setOnPreferenceChangeListener(this);

        if (useChannels) {
            manageMailPref.setOnPreferenceClickListener(this);
            manageCalendarPref.setOnPreferenceClickListener(this);

            // The subfolder entry stays only when the feature is on and FCM is enabled for this
            // account and its host settings.
            if (fcmSupported && FCMUtils.isFCMEnabled(hostAuth, account)) {
                addPreferenceIfMissing(mailChannelCategory, subfolderPref);
            } else {
                // Re-reads subfolderPref from the category before removing it; a preference no
                // longer in the category gives null, which removePreference ignores.
                subfolderPref = (CtxNextPreference) mailChannelCategory.findPreference("subfolder_notification");
                removePreference(mailChannelCategory, subfolderPref);
            }
        } else {
            // The switch is disabled while policy blocks notifications, and a disabled switch
            // always shows off whatever bit 1 holds.
            mailEnabledPref.setEnabled(!EmailPolicyManager.isNotificationsBlocked(getActivity()));
            mailEnabledPref.setChecked(mailEnabledPref.isEnabled() && (account.getFlags() & 1) != 0);
            mailEnabledPref.setOnPreferenceChangeListener(this);
            // The dependent mail preferences follow the switch state that results from the lines
            // above.
            if (mailEnabledPref.isChecked()) {
                showMailControls();
            } else {
                hideMailControls();
            }

            // A null ringtone becomes an empty URI, which getRingtoneTitle shows as the "none"
            // string.
            String ringtoneUriString = account.getRingtone() != null ? account.getRingtone() : "";
            Uri ringtoneUri = Uri.parse(ringtoneUriString);
            mailRingtonePref.setSummary(getRingtoneTitle(activity, ringtoneUri));
            mailRingtonePref.saveRingtone(ringtoneUri);
            mailRingtonePref.setOnPreferenceChangeListener(this);

            if (vibrator == null) {
                vibrator = createVibrator();
            }

            // Without vibration hardware the vibrate entry is removed instead of filled.
            if (vibrator.hasVibrator()) {
                boolean vibrateAlways = (account.getFlags() & 2) != 0;
                boolean vibrateSilent = (account.getFlags() & 0x40) != 0;
                // Two flag bits become three list values, and "always" wins when both are set; for
                // example, flags with both 2 and 0x40 set show "always".
                String vibrateWhenValue = vibrateAlways ? "always" : vibrateSilent ? "silent" : "never";
                mailVibratePref.setValue(vibrateWhenValue);
                mailVibratePref.setOnPreferenceChangeListener(this);
            } else {
                removePreference(mailCategory, mailVibratePref);
            }

            calendarEnabledPref.setEnabled(!EmailPolicyManager.isNotificationsBlocked(getActivity()));
            // The calendar switch follows the same policy rule and uses bit 0x80000.
            calendarEnabledPref.setChecked(calendarEnabledPref.isEnabled() && (account.getFlags() & 0x80000) != 0);
            calendarEnabledPref.setOnPreferenceChangeListener(this);
            if (calendarEnabledPref.isChecked()) {
                showCalendarControls();
            } else {
                hideCalendarControls();
            }

            // An empty calendar ringtone is treated like a null one and shows as "none".
            String calendarRingtoneUriString = !TextUtils.isEmpty(account.getCalendarRingtone()) ? account.getCalendarRingtone() : "";
            Uri calendarRingtoneUri = Uri.parse(calendarRingtoneUriString);
            calendarRingtonePref.setSummary(getRingtoneTitle(activity, calendarRingtoneUri));
            calendarRingtonePref.saveRingtone(calendarRingtoneUri);
            calendarRingtonePref.setOnPreferenceChangeListener(this);

            if (vibrator.hasVibrator()) {
                // The calendar vibrate setting uses bits 0x100000 and 0x200000 in the same
                // three-value way as mail.
                boolean vibrateAlways = (account.getFlags() & 0x100000) != 0;
                boolean vibrateSilent = (account.getFlags() & 0x200000) != 0;
                String vibrateWhenValue = vibrateAlways ? "always" : vibrateSilent ? "silent" : "never";
                calendarVibratePref.setValue(vibrateWhenValue);
                calendarVibratePref.setOnPreferenceChangeListener(this);
            } else {
                removePreference(calendarCategory, calendarVibratePref);
            }
        }

        // subfolderPref can be null here after the re-lookups above.
        if(subfolderPref != null) {
            subfolderPref.setOnPreferenceClickListener(this);
        }
        prefsBound = true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Dispatches by preference identity; any other preference returns false, leaving its click
        // to default handling.
        if(preference == manageMailPref) {
            // Opens the system screen for this account's own mail channel.
            openChannelSettings(NotificationChannelUtils.getMailChannelId(account.getId()));
            return true;
        } else if(preference == manageCalendarPref) {
            openChannelSettings(NotificationChannelUtils.getCalendarChannelId(account.getId()));
            return true;
        } else if(preference == subfolderPref) {
            // Passes the id from the arguments, not the id of the loaded account.
            subfolderListener.onSubfolderClick(accountId);
            return true;
        }
        return false;
    }

    /**
     * The channel settings action exists only from API level O, and this method is reached only
     * through the manage links bound in channel mode.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void openChannelSettings(String channelId) {
        Intent intent = citrix.android.content.Intent.createObject(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        citrix.android.content.Intent.putExtra(intent, Settings.EXTRA_APP_PACKAGE, citrix.android.app.Activity.getPackageName(activity));
        citrix.android.content.Intent.putExtra(intent, Settings.EXTRA_CHANNEL_ID, channelId);
        citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every branch edits the in-memory account and sets hasChanges; the final true lets the
        // preference keep the new value.
        if (preference == mailEnabledPref) {
            // Bit 1 of the flags holds the mail switch state, which applyPreferences reads back.
            boolean on = ((Boolean)newValue).booleanValue();
            if (on) {
                showMailControls();
                // Turn on
                account.setFlags(account.getFlags() | 1);
            } else {
                hideMailControls();
                // Turn off
                account.setFlags(account.getFlags() & ~1);
            }
            hasChanges = true;
        } else if (preference == mailTypePref) {
            String mailTypeValue = newValue.toString();
            mailTypePref.setValue(mailTypeValue);
            if (mailTypeValue.equals("1")) {
                account.setFlags(account.getFlags() | 0x10000);
            } else {
                account.setFlags(account.getFlags() & ~0x10000);
            }
            hasChanges = true;
        } else if (preference == mailRingtonePref) {
            Uri uri = Uri.parse(newValue.toString());
            mailRingtonePref.setSummary(getRingtoneTitle(activity, uri));
            // An empty URI string, the "none" choice, is stored as null, which applyPreferences
            // turns back into an empty URI.
            if (uri == null || "".equals(uri.toString())) {
                account.setRingtone(null);
            } else {
                account.setRingtone(uri.toString());
            }
            hasChanges = true;
        } else if (preference == mailVibratePref) {
            String vibrateWhenValue = newValue.toString();
            mailVibratePref.setValue(vibrateWhenValue);
            // "always" sets bit 2 and clears 0x40, "silent" does the reverse, and any other value
            // clears both; for example, flags 0x43 with "never" become 0x01.
            if (vibrateWhenValue.equals("always")) {
                account.setFlags(account.getFlags() | 2);
                account.setFlags(account.getFlags() &
                        ~0x40);
            } else if (vibrateWhenValue.equals("silent")) {
                account.setFlags(account.getFlags() | 0x40);
                account.setFlags(account.getFlags() & ~2);
            } else {
                account.setFlags(account.getFlags() & ~2);
                account.setFlags(account.getFlags() &
                        ~0x40);
            }

            hasChanges = true;
        } else if (preference == calendarEnabledPref) {
            boolean on = ((Boolean)newValue).booleanValue();
            if (on) {
                showCalendarControls();
                // Turn on
                account.setFlags(account.getFlags() | 0x80000);
            } else {
                hideCalendarControls();
                // Turn off
                account.setFlags(account.getFlags() & ~0x80000);
            }
            // Uses the current activity, not the field, and skips the broadcast and backup notice
            // when the fragment is detached. The broadcast action sent to AlertReceiver depends on
            // the new switch state.
            Activity activity = getActivity();
            if (activity != null) {
                Intent i = citrix.android.content.Intent.createObject();
                citrix.android.content.Intent.setClass(i, activity, AlertReceiver.class);
                if (on) {
                    citrix.android.content.Intent.setAction(i, "removeOldReminders");
                } else {
                    citrix.android.content.Intent.setAction(i, "android.intent.action.EVENT_REMINDER");
                }
                AnalyticsReporter.sendCustomDimension(getActivity(), 8, String.valueOf(on).toUpperCase(Locale.ENGLISH));
                citrix.android.app.Activity.sendBroadcast(activity, i);
            }
            if (activity != null) {
                // Tells the backup service that this package's data changed.
                BackupManager.dataChanged(citrix.android.app.Activity.getPackageName(activity));
            }
            hasChanges = true;
        } else if (preference == calendarRingtonePref) {
            Uri uri = Uri.parse(newValue.toString());
            calendarRingtonePref.setSummary(getRingtoneTitle(activity, uri));
            if (uri == null || "".equals(uri.toString())) {
                account.setCalendarRingtone(null);
            } else {
                account.setCalendarRingtone(uri.toString());
            }
            hasChanges = true;
        } else if (preference == calendarVibratePref) {
            String vibrateWhenValue = newValue.toString();
            calendarVibratePref.setValue(vibrateWhenValue);
            if (vibrateWhenValue.equals("always")) {
                account.setFlags(account.getFlags() | 0x100000);
                account.setFlags(account.getFlags() &
                                    ~0x200000);
            } else if (vibrateWhenValue.equals("silent")) {
                account.setFlags(account.getFlags() | 0x200000);
                account.setFlags(account.getFlags() &
                                    ~0x100000);
            } else {
                account.setFlags(account.getFlags() &
                                    ~0x100000);
                account.setFlags(account.getFlags() &
                                    ~0x200000);
            }
            hasChanges = true;
        }
        return true;
    }

    /**
     * A null preference is ignored, which covers fields left unbound or cleared by a re-lookup.
     */
    private void removePreference(PreferenceGroup group, Preference preference) {
        if(preference != null) {
            group.removePreference(preference);
        }
    }

    private void addPreferenceIfMissing(PreferenceGroup group, Preference preference) {
        // The check goes by key, so adding a preference that is already present does nothing.
        if(preference != null && !hasPreference(group, preference)) {
            group.addPreference(preference);
        }
    }

    /**
     * Returns false for a null group, a null preference, a preference with no key, or a key the
     * group cannot find.
     */
    static boolean hasPreference(PreferenceGroup group, Preference preference) {
        return group != null && preference != null && preference.getKey() != null && group.findPreference(preference.getKey()) != null;
    }

    private void saveChanges() {
        // The save runs asynchronously with the same Account object, and hasChanges is reset at
        // once.
        if (hasChanges) {
            new SaveAccountTask(account).execute();
            hasChanges = false;
        }
    }

    /**
     * Adds back what hideMailControls removed; the subfolder entry returns only while FCM is
     * enabled for the account.
     */
    private void showMailControls() {
        addPreferenceIfMissing(mailCategory, mailTypePref);
        addPreferenceIfMissing(mailCategory, mailRingtonePref);
        if (fcmSupported && FCMUtils.isFCMEnabled(hostAuth, account)) {
            addPreferenceIfMissing(mailCategory, subfolderPref);
        } else {
            subfolderPref = (CtxNextPreference) mailCategory.findPreference("subfolder_notification");
            removePreference(mailCategory, subfolderPref);
        }
        addPreferenceIfMissing(mailCategory, mailVibratePref);
    }

    private void hideMailControls() {
        removePreference(mailCategory, mailTypePref);
        removePreference(mailCategory, mailRingtonePref);
        removePreference(mailCategory, subfolderPref);
        removePreference(mailCategory, mailVibratePref);
    }

    private void showCalendarControls() {
        addPreferenceIfMissing(calendarCategory, calendarRingtonePref);
        addPreferenceIfMissing(calendarCategory, calendarVibratePref);
    }

    private void hideCalendarControls() {
        removePreference(calendarCategory, calendarRingtonePref);
        removePreference(calendarCategory, calendarVibratePref);
    }

    /**
     * Empty URIs and ringtones that cannot be resolved both show as "none", while the system
     * default notification sound URI shows as "default" without a lookup.
     */
    private static String getRingtoneTitle(Context context, Uri uri) {
        if (TextUtils.isEmpty(uri.toString())) {
            return citrix.android.content.Context.getString(context, R.string.ringtone_none);
        } else if ("content://settings/system/notification_sound".equals(uri.toString())) {
            return citrix.android.content.Context.getString(context, R.string.ringtone_default);
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone == null) {
                return citrix.android.content.Context.getString(context, R.string.ringtone_none);
            }
            return ringtone.getTitle(context);
        }
    }

    private Vibrator createVibrator() {
        return (Vibrator) citrix.android.app.Activity.getSystemService(activity, Context.VIBRATOR_SERVICE);
    }

    /**
     * Writes only the flags column and the two ringtone columns, so other account fields are left
     * untouched.
     */
    private static class SaveAccountTask extends BackgroundTask<Void, Void, Void> {
        private Account account;

        SaveAccountTask(Account account) {
            super(null);
            this.account = account;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (account != null) {
                ContentValues cv = new ContentValues();
                cv.put("flags", account.getFlags());
                cv.put("ringtoneUri", account.getRingtone());
                cv.put("calendarRingtoneUri", account.getCalendarRingtone());
                // Uses the application context, so the save does not depend on the fragment's
                // activity.
                account.update(Email.getAppContext(), cv);
            }
            return null;
        }
    }

    private static class LoadAccountTask extends BackgroundTask<Void, Void, Account> {
        interface AccountLoadedListener { void onAccountLoaded(Account account); }

        private long accountId = -1;
        private Activity activity;
        private AccountLoadedListener listener;

        LoadAccountTask(Activity activity, long id, AccountLoadedListener listener) {
            super(null);
            this.activity = activity;
            accountId = id;
            this.listener = listener;
        }

        @Override
        protected Account doInBackground(Void... params) {
            // accountId must be != -1 at this point (checked in onCreate())
            if (accountId == -1) {
                throw new IllegalArgumentException("");
            } else {
                return Account.restoreAccountWithId(activity, accountId);
            }
        }

        @Override
        protected void onPostExecute(Account account) {
            super.onPostExecute(account);
            // The callback is skipped when there is no activity or it is finishing, so
            // applyPreferences never runs on a screen that is going away.
            if (activity != null && !activity.isFinishing() && listener != null) {
                listener.onAccountLoaded(account);
            }
        }
    }

    static class NoOpSubfolderListener implements SubfolderListener {
        /**
         * One shared instance serves every fragment that has no subfolder listener.
         */
        public static final SubfolderListener NO_OP = new NoOpSubfolderListener();

        @Override public void onSubfolderClick(long accountId) {}
    }

    /** Notified when the subfolder notification preference is clicked. */
    public interface SubfolderListener {
        void onSubfolderClick(long accountId);
    }
}
