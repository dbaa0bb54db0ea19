/*
 * Carries calendar, mail, contact and triage settings between the app's stored preferences and a
 * Gson-serializable object. loadFromPreferences fills each field from AccountPreferences,
 * CalendarUtils, ContactSettings, the shared preferences from BaseSettingsFragment and the custom
 * meeting rows in the calendar content provider. applyToCalendar writes the values back under
 * matching keys. A value therefore survives a round trip only while both methods use the same key,
 * so a new field needs a read and a write added in step.
 */
package com.pelvaro.email.preference;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.RemoteException;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.common.time.Time;
import com.pelvaro.contacts.settings.ContactSettings;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.email.triage.TriageSettingsFragment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CalendarPreferences {

    /**
     * Marked transient so Gson leaves the log tag out of the JSON.
     */
    private final transient String logTag = CalendarPreferences.class.getSimpleName();

    /**
     * Show Personal Calendar
     */
    @SerializedName("personal_calendar")
    public boolean personalCalendar;

    /**
     * Ask before deleting event
     */
    @SerializedName("ask_before_deleting")
    public boolean askBeforeDeleting;

    // Whether attachments should be loaded on wi-fi
    @SerializedName("load_attachment_on_wifi")
    public boolean loadAttachmentOnWifi = true;

    /**
     * Show Pictures
     */
    @SerializedName("show_pictures")
    private boolean showPictures;

    /**
     * Written back through AccountPreferences as the account's conversation mode.
     */
    @SerializedName("organize_by_conversation")
    private boolean organizeByConversation;

    // Show week number
    @SerializedName("show_week_number")
    public boolean showWeekNumber;

    /**
     * Work week start day
     */
    @SerializedName("work_week_start_day")
    private String workWeekStartDay;

    // Whether to use home timezone or not
    @SerializedName("use_home_timezone")
    private boolean useHomeTimezone;

    // Home timezone used when useHomeTimezone is set to true
    @SerializedName("home_timezone")
    private String homeTimezone;

    // Default reminder
    @SerializedName("default_reminder")
    private String defaultReminder;

    // Auto Advance setting
    @SerializedName("auto_advance_direction")
    private int autoAdvanceDirection;

    // list sort by
    @SerializedName("sort_list_by")
    private int sortListBy;

    // contacts name display order
    @SerializedName("contact_name_as")
    private int contactNameAs;

    // custom meetings
    @SerializedName("custom_meetings")
    private ArrayList<CustomMeeting> customMeetings;

    // Triage
    @SerializedName("swipe_up")
    private int swipeUpAction;

    /**
     * This is the folder id for the swipe-up action, and loadFromPreferences falls back to -1 when
     * the key has never been stored.
     */
    @SerializedName("swipe_up_folder_id")
    private long swipeUpFolderId;

    @SerializedName("swipe_up_move_mailbox_type")
    private int swipeUpMoveMailboxType;

    @SerializedName("swipe_up_move_mailbox_id")
    private long swipeUpMoveMailboxId;

    @SerializedName("swipe_up_move_mailbox_original")
    private String swipeUpMoveMailboxOriginal;

    @SerializedName("swipe_down")
    private int swipeDownAction;

    @SerializedName("swipe_down_folder_id")
    private long swipeDownFolderId;

    @SerializedName("swipe_down_move_mailbox_type")
    private int swipeDownMoveMailboxType;

    @SerializedName("swipe_down_move_mailbox_id")
    private long swipeDownMoveMailboxId;

    @SerializedName("swipe_down_move_mailbox_original")
    private String swipeDownMoveMailboxOriginal;

    //Enable/Disable triage gestures
    @SerializedName("triage_single_tap")
    private boolean triageSingleTap;

    @SerializedName("triage_double_tap")
    private boolean triageDoubleTap;

    // calendar view
    @SerializedName("calender_view_pref")
    private int calendarView;

    /**
     * Pushes the held values into the app's settings stores. It expects customMeetings to be
     * non-null, as set by loadCustomMeetings or by Gson when the JSON holds custom_meetings.
     */
    public void applyToCalendar(Activity activity) {
        /** Apply Contact settings */
        activity.runOnUiThread(() -> {
            // Contact settings are written inside a runnable on the UI thread. When this method is
            // called off that thread, the runnable is queued and may run after the rest of the
            // method has finished.
            ContactSettings contactSettings = new ContactSettings(activity);
            contactSettings.setSortListBy(sortListBy);
            contactSettings.setContactNameAs(contactNameAs);
        });

        AccountPreferences accountPref = AccountPreferences.getInstance(activity);

        /** Apply Preferences values to Calendar **/
        CalendarUtils.setSharedPreference(activity, "preferences_home_tz_enabled", useHomeTimezone);
        // For example, with useHomeTimezone true the stored home zone is saved and applied. With
        // false the zone passed is "auto", and any home zone stored earlier is left untouched.
        if (useHomeTimezone) {
            CalendarUtils.setSharedPreference(activity, "preferences_home_tz", homeTimezone);
            CalendarUtils.setTimeZone(activity, homeTimezone);
        } else {
            CalendarUtils.setTimeZone(activity, "auto");
        }

        CalendarUtils.setSharedPreference(activity, "preferences_work_week_start_day", workWeekStartDay);
        CalendarUtils.setSharedPreference(activity, "preferences_default_reminder", defaultReminder);
        // These values go through the AccountPreferences singleton rather than the shared calendar
        // preferences.
        accountPref.setAskBeforeDeleting(askBeforeDeleting);
        accountPref.setShowPictures(showPictures);
        accountPref.setConversationMode(organizeByConversation);
        accountPref.setShowWeekNumber(showWeekNumber);

        accountPref.setAutoAdvance(autoAdvanceDirection);
        accountPref.setLoadAttachmentOnWifi(loadAttachmentOnWifi);

        // Triage settings
        CalendarUtils.setSharedPreference(activity, "swipe_up", swipeUpAction);
        // The swipe keys match the ones read in loadFromPreferences, so each loaded value comes
        // back under the same name.
        CalendarUtils.setSharedPreference(activity, "swipe_up_move_mailbox_type", swipeUpMoveMailboxType);
        CalendarUtils.setSharedPreference(activity, "swipe_up_move_mailbox_id", swipeUpMoveMailboxId);
        CalendarUtils.setSharedPreference(activity, "swipe_up_move_mailbox_original", swipeUpMoveMailboxOriginal);
        CalendarUtils.setSharedPreference(activity, "swipe_up_folder_id", swipeUpFolderId);
        CalendarUtils.setSharedPreference(activity, "swipe_down", swipeDownAction);
        CalendarUtils.setSharedPreference(activity, "swipe_down_move_mailbox_type", swipeDownMoveMailboxType);
        CalendarUtils.setSharedPreference(activity, "swipe_down_move_mailbox_id", swipeDownMoveMailboxId);
        CalendarUtils.setSharedPreference(activity, "swipe_down_move_mailbox_original", swipeDownMoveMailboxOriginal);
        CalendarUtils.setSharedPreference(activity, "swipe_down_folder_id", swipeDownFolderId);
        // The tap keys must stay spelled exactly as loadFromPreferences reads them, including
        // case.
        CalendarUtils.setSharedPreference(activity, "singleTap", triageSingleTap);
        CalendarUtils.setSharedPreference(activity, "DoubleTap", triageDoubleTap);

        // restore view preference
        CalendarUtils.setSharedPreference(activity,"preferred_startView", calendarView);
        // Custom meetings are saved last. A provider failure there is only logged, so it leaves
        // every preference written above already applied.
        saveCustomMeetings(activity);
    }

    /**
     * Save custom meeting list to calendar content provider
     */
    private void saveCustomMeetings(Context context) {
        // Builds one insert per meeting and sends them all as a single batch. Only inserts are
        // built, so rows already in the provider are not removed here.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // One ContentValues is reused, and each pass overwrites both keys before its insert is
        // built.
        ContentValues values = new ContentValues();

        for (CustomMeeting meeting : customMeetings) {
            values.put("meetingName", meeting.getMeetingName());
            values.put("meetingDescription", meeting.getMeetingDescription());

            operations.add(ContentProviderOperation.newInsert(com.pelvaro.calendar.providers.CustomMeeting.CONTENT_URI)
                    .withValues(values)
                    .build());
        }

        // An empty list skips the provider call entirely.
        if (operations.size() > 0) {
            // Both failure types are logged and swallowed, so applyToCalendar never learns whether
            // the rows were stored.
            try {
                citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.calendar", operations);
            } catch (RemoteException e) {
                LogHelper.error(logTag, e.getLocalizedMessage());
            } catch (OperationApplicationException e) {
                LogHelper.error(logTag, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Reads the current settings into the fields. Where a key has never been stored, the default
     * given on that read is used.
     */
    public void loadFromPreferences(Activity activity) {
        AccountPreferences accountPref = AccountPreferences.getInstance(activity);
        SharedPreferences commonPrefs = BaseSettingsFragment.getSharedPrefs(activity);

        // Read Contact settings
        activity.runOnUiThread(() -> {
            // The contact values are set inside a UI-thread runnable. If this method runs off the
            // UI thread, they may still hold their earlier values when it returns.
            ContactSettings contactSettings = new ContactSettings(activity);
            sortListBy = contactSettings.getSortListBy();
            contactNameAs = contactSettings.getContactNameAs();
        });

        useHomeTimezone = CalendarUtils.getSharedPreference(activity, "preferences_home_tz_enabled", false);
        // When no home zone was ever stored, the current zone reported by Time becomes the value.
        homeTimezone = CalendarUtils.getSharedPreference(activity, "preferences_home_tz", Time.getInstance().getCurrentTimezone());
        askBeforeDeleting = accountPref.isAskBeforeDeleting();
        personalCalendar = accountPref.isPersonalCalendar();
        loadAttachmentOnWifi = accountPref.isLoadAttachmentOnWifi();
        showPictures = accountPref.isShowPictures();
        organizeByConversation = accountPref.isConversationMode();
        showWeekNumber = CalendarUtils.getShowWeekNumber(activity);
        // workWeekStartDay and defaultReminder are stored as strings, so their fallbacks "2" and
        // "15" are strings too.
        workWeekStartDay = commonPrefs.getString("preferences_work_week_start_day", "2");
        autoAdvanceDirection = accountPref.getAutoAdvance();
        defaultReminder = commonPrefs.getString("preferences_default_reminder", "15");

        // Read Triage setting
        swipeUpAction = commonPrefs.getInt("swipe_up", TriageSettingsFragment.DEFAULT_SWIPE_UP.ordinal());
        // When unset, folder ids and mailbox types fall back to -1 and mailbox ids fall back to 0.
        swipeUpFolderId = commonPrefs.getLong("swipe_up_folder_id", -1L);
        swipeUpMoveMailboxType = commonPrefs.getInt("swipe_up_move_mailbox_type", -1);
        swipeUpMoveMailboxId = commonPrefs.getLong("swipe_up_move_mailbox_id", 0L);
        swipeUpMoveMailboxOriginal = commonPrefs.getString("swipe_up_move_mailbox_original", "");
        swipeDownAction = commonPrefs.getInt("swipe_down", TriageSettingsFragment.DEFAULT_SWIPE_DOWN.ordinal());
        swipeDownFolderId = commonPrefs.getLong("swipe_down_folder_id", -1L);
        swipeDownMoveMailboxType = commonPrefs.getInt("swipe_down_move_mailbox_type", -1);
        swipeDownMoveMailboxId = commonPrefs.getLong("swipe_down_move_mailbox_id", 0L);
        swipeDownMoveMailboxOriginal = commonPrefs.getString("swipe_down_move_mailbox_original", "");
        // Both tap gestures default to enabled when never stored.
        triageSingleTap = commonPrefs.getBoolean("singleTap", true);
        triageDoubleTap = commonPrefs.getBoolean("DoubleTap", true);

        // calendar view
        calendarView = commonPrefs.getInt("preferred_startView", 4);

        // The calendar view falls back to 4 above. Custom meetings are read last and replace any
        // earlier list.
        loadCustomMeetings(activity);
    }

    /**
     * Load custom meetings from the calendar content provider
     */
    private void loadCustomMeetings(Context context) {
        // A new list is made on every call, so repeated loads never stack rows. A null cursor or
        // an empty result still leaves an empty, non-null list.
        customMeetings = new ArrayList<>();

        String[] CUSTOM_MEETING_PROJECTION = new String[] {
                "meetingName",
                "meetingDescription",
        };
        Cursor cursor = null;
        try {
            // No selection, arguments or sort order are given, so every row is read in the
            // provider's default order.
            cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                    com.pelvaro.calendar.providers.CustomMeeting.CONTENT_URI,
                    CUSTOM_MEETING_PROJECTION,
                    null,
                    null,
                    null);

            // moveToFirst returns false on an empty result, and that skips the loop.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CustomMeeting meeting = new CustomMeeting();
                    meeting.loadFromCursor(cursor);
                    customMeetings.add(meeting);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if loadFromCursor throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
