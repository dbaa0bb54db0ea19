/*
 * Loads a calendar event into an editing form, or prepares a new one, and saves, deletes or
 * abandons it when the user leaves. For an existing event, loadEvent starts a chain of
 * asynchronous provider queries through QueryHandler. For a new event it starts only the calendars
 * query. Each finished query clears its bit in pendingQueries, and when the mask reaches zero
 * finishPending binds draftModel to the EventEditor. originalModel keeps the loaded values and
 * draftModel the edited copy; the save paths compare them and pass both to EventHelper. SaveTask
 * is the one routine that saves, deletes and exits, steered by FLAG bits set just before each run.
 */
package com.pelvaro.calendar.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.AllInOneActivity;
import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.BatchOperationHandler;
import com.pelvaro.calendar.CalendarController;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.EventNotifier;
import com.pelvaro.calendar.FragmentBase;
import com.pelvaro.calendar.providers.CustomMeeting;
import com.pelvaro.calendar.virtualconference.onlinemeeting.MeetingCreator;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.time.Time;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.ConfirmDialogFragment;
import com.pelvaro.email.activity.setup.AccountComparator;
import com.pelvaro.emailcommon.ChooserListFragment;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.oauth.OAuthClient;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EditEventFragment extends FragmentBase implements
        CalendarController.EventListener2, EventEditor.EventCallbacks, ConfirmDialogFragment.ConfirmCallback, ChooserListFragment.OnItemSelectedListener {
    /**
     * The "modify which occurrences" dialog for recurring events; it is kept so that a new dialog
     * or onMAMDestroy can dismiss the old one.
     */
    private AlertDialog modifyDialog;
    /**
     * Bundle keys used both by onMAMSaveInstanceState and onMAMCreate, so the two must stay in
     * step.
     */
    private static final String EDIT_EVENT_MODEL = "key_model";
    private static final String EDIT_EVENT_MODE = "key_edit_state";
    private static final String EDIT_EVENT_LAUNCH_EDIT_MODE = "key_edit_on_launch";
    private static final String EDIT_EVENT = "key_event";
    public static final String TAG = "d";
    private EditHost host;
    private Intent launchIntent;
    private CalendarController.EventRequest launchEvent;
    private Uri eventUri;
    private long startMillis;
    private long endMillis;
    /**
     * Event id and times restored from instance state; loadEvent uses them only when launchEvent
     * is null.
     */
    private SavedEvent savedEvent;
    QueryHandler queryHandler;
    /**
     * Gates the save in onMAMPause and the 32L branch of handleEvent; SaveTask.run and the
     * deleted-event branch of onQueryComplete reset it to false.
     */
    private boolean saveOnPause = false;
    /**
     * Values as loaded from the provider; stays null for a new event, which is how several checks
     * (isEmptyEvent, the exit intent, analytics) tell creating from editing.
     */
    Attendees originalModel;
    /**
     * The copy the editor binds to and the save compares against originalModel; it is created in
     * onMAMAttach before any query runs.
     */
    Attendees draftModel;
    /**
     * Draft from saved instance state; finishPending swaps it in for draftModel once all queries
     * are done, so restored edits win over freshly queried values.
     */
    Attendees restoredModel;
    View actionBar;
    TextView titleView;
    private Activity hostActivity;
    View groupListActionBar;
    EventEditor editView;
    EventHelper saver;
    /**
     * Bit flags for SaveTask.setFlags; they combine, e.g. FLAG_SAVE | FLAG_EXIT (3) saves and then
     * closes the activity.
     */
    private static final int FLAG_EXIT = 0x1;
    private static final int FLAG_SAVE = 0x2;
    private static final int FLAG_DELETE = 0x4;
    /**
     * Edit-scope values kept in editState; MODIFY_UNINITIALIZED means no scope is chosen yet, and
     * both SaveTask.run and requestSave turn it into MODIFY_ALL before saving.
     */
    private static final int MODIFY_UNINITIALIZED = 0;
    private static final int MODIFY_SELECTED = 1;
    private static final int MODIFY_ALL_FOLLOWING = 2;
    private static final int MODIFY_ALL = 3;
    int editState = MODIFY_UNINITIALIZED;
    boolean editOnLaunch = false;
    private boolean unitTestMode ;
    String meetingType = "noneMeeting";
    private int accountIndex;

    public enum Screen{
        SCREEN_1,
        SCREEN_1_SUB_1,
        SCREEN_1_SUB_2
    }

    /**
     * currentScreen and previousScreen let back navigation from SCREEN_1_SUB_2 return to whichever
     * screen opened it.
     */
    private Screen currentScreen = Screen.SCREEN_1;
    private Screen previousScreen = Screen.SCREEN_1;

    /**
     * Bit mask of queries still outstanding. It starts at Integer.MIN_VALUE so that clearing any
     * of the low bits (1 to 32) before loadEvent sets the real mask can never bring it to zero and
     * trigger a bind early.
     */
    private int pendingQueries = Integer.MIN_VALUE;

    private SaveTask saveTask = new SaveTask();
    private InputMethodManager inputMethodManager;

    /**
     * The event id and the start and end time kept across instance state saves.
     */
    private static class SavedEvent implements Serializable {
        long eventId = -1;
        long startTime = -1;
        long endTime = -1;
    }

    /**
     * Shared save/delete/exit routine, used by buttons, dialogs, lifecycle callbacks and the query
     * handler; callers must call setFlags before every run, because the last flags stay in place.
     */
    class SaveTask implements EventHelper.EventSaveCallback {
        private int eventFlags = -1;

        @Override
        public void setFlags(int flags) {
            this.eventFlags = flags;
        }

        /**
         * Steps run in a fixed order: save, then delete, then exit, then hide the keyboard, so a
         * save or delete is issued before the activity finishes.
         */
        @Override
        public void run() {
            saveOnPause = false;

            if (EditEventFragment.this.editState == MODIFY_UNINITIALIZED) {
                EditEventFragment.this.editState = MODIFY_ALL;
            }

            // Saving needs every condition to hold, checked left to right: FLAG_SAVE is set, a
            // draft exists, the user may respond to or modify the event, the editor reports ready,
            // the event is not blank, the model is valid, and EventHelper.saveEvent accepts it.
            // saveEvent is last, so it runs only when all the others pass.
            if ((this.eventFlags & FLAG_SAVE) != 0 && (EditEventFragment.this.draftModel != null)
                    && (EventHelper.canRespond(EditEventFragment.this.draftModel)
                    || EventHelper.canModifyEvent(EditEventFragment.this.draftModel))
                    && EditEventFragment.this.editView.isReadyToSave()
                    && !isEmptyEvent() && EditEventFragment.this.draftModel.isValid()
                    && EditEventFragment.this.saver.saveEvent(EditEventFragment.this.draftModel,
                    EditEventFragment.this.originalModel, EditEventFragment.this.editState)) {
                int messageId;
                // Picks the log text from two tests: whether there are attendees and whether the
                // draft has a URI (an existing event). For example, attendees present and a
                // non-null URI give saving_event_with_guest.
                if (!EditEventFragment.this.draftModel.getAttendeeMap().isEmpty()) {
                    if (EditEventFragment.this.draftModel.getUri() != null) {
                        messageId = R.string.saving_event_with_guest;//edit event
                    } else {
                        messageId = R.string.creating_event_with_guest; //create guest event
                    }
                } else if (EditEventFragment.this.draftModel.getUri() != null) {
                    messageId = R.string.saving_event;//edit event
                } else {
                    messageId = R.string.creating_event; //create event
                }
                Logger2.log(" Event " + getString(messageId));

            } else if ((this.eventFlags & FLAG_SAVE) != 0
                    && (EditEventFragment.this.draftModel != null) && isEmptyEvent()) {
                Logger2.showMessage(hostActivity, getString(R.string.empty_event));
            }

            // Deleting needs a loaded original whose calendar can be modified, plus a draft, whose
            // start and end are passed as the occurrence times.
            if (((this.eventFlags & FLAG_DELETE) != 0)
                    && (EditEventFragment.this.originalModel != null)
                    && (EventHelper.canModifyCalendar(EditEventFragment.this.originalModel))
                    && (EditEventFragment.this.draftModel != null)) {
                long start = EditEventFragment.this.draftModel.getStartMillis();
                long end = EditEventFragment.this.draftModel.getEndMillis();

                int modifyWhich = -1;
                // Maps the edit scope to the index passed to EventNotifier.delete: selected is 0,
                // all following is 1, all is 2. Because run has already replaced
                // MODIFY_UNINITIALIZED with MODIFY_ALL, -1 comes only from an editState outside
                // 0..3, such as one taken from the arguments.
                switch (EditEventFragment.this.editState) {
                    case MODIFY_SELECTED:
                        modifyWhich = 0;
                        break;
                    case MODIFY_ALL_FOLLOWING:
                        modifyWhich = 1;
                        break;
                    case MODIFY_ALL:
                        modifyWhich = 2;
                        break;
                    default:
                        modifyWhich = -1;
                }

                EventNotifier notifier = new EventNotifier(hostActivity);
                notifier.delete(start, end, EditEventFragment.this.originalModel, modifyWhich);
            }

            // On exit, an edited existing event also brings AllInOneActivity back to the top with
            // SINGLE_TOP and CLEAR_TOP before finishing; a new event just finishes the activity.
            if ((this.eventFlags & FLAG_EXIT) != 0) {
                Activity a = EditEventFragment.this.getActivity();

                if (a != null) {
                    if (EditEventFragment.this.originalModel != null) {
                        Intent switchIntent = citrix.android.content.Intent.createObject(a, AllInOneActivity.class);
                        citrix.android.content.Intent.addFlags(switchIntent,
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        EditEventFragment.this.startActivity(switchIntent);
                        a.overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_right_out);
                    }

                    a.finish();
                }

            }

            // Runs whatever the flags are: hides the soft keyboard and drops focus from the
            // focused view of the host activity.
            View view = hostActivity.getCurrentFocus();
            if (view != null) {
                EditEventFragment.this.inputMethodManager.hideSoftInputFromWindow(
                        view.getWindowToken(), 0);
                view.clearFocus();
            }
        }
    }

    /**
     * Receives every provider query result; the fragment is held only through a WeakReference, so
     * a pending query does not keep a destroyed fragment in memory.
     */
    private static class QueryHandler extends AsyncQueryHandler {

        WeakReference<EditEventFragment> fragmentRef;

        public QueryHandler(EditEventFragment fragment,
                            ContentResolver cr) {
            super(cr);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie,
                                       Cursor cursor) {
            // Checks come in order: a null cursor returns at once; a collected fragment or a
            // finishing activity closes the cursor and drops the result, and no pending bit is
            // cleared.
            EditEventFragment fragment = this.fragmentRef.get();
            if (cursor == null) {
                return;
            }

            if (fragment == null) {
                cursor.close();
                return;
            }

            Activity a = fragment.getActivity();
            if ((a == null) || (a.isFinishing())) {
                cursor.close();
                return;
            }

            // Tokens match the bits of pendingQueries: 1 event, 2 attendees, 4 reminders, 8
            // calendars, 16 extended properties, 32 custom meeting. Each handled case ends by
            // calling finishPending with its own token.
            switch (token) {
                default:
                    cursor.close();
                    break;
                case 1:
                    // No row for the event URI means the event is gone. The user is told to
                    // reopen, and SaveTask exits without saving; bit 1 is not cleared, so the form
                    // is never bound.
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        Logger2.showMessage(a, citrix.android.app.Activity.getString(a,
                                R.string.event_modified_reopen_message));
                        fragment.saveTask.setFlags(FLAG_EXIT);

                        fragment.saveOnPause = false;
                        fragment.saveTask.run();
                        return;
                    }

                    // Both models are filled from the same row. draftModel is then moved to the
                    // opened occurrence's start and end, while originalModel keeps the event's
                    // stored times.
                    fragment.originalModel = new Attendees();
                    EventHelper.setModelFromCursor(fragment.originalModel, cursor);
                    EventHelper.setModelFromCursor(fragment.draftModel, cursor);
                    cursor.close();

                    fragment.originalModel.setUri(fragment.eventUri.toString());
                    fragment.draftModel.setUri(fragment.eventUri.toString());
                    fragment.draftModel.setOriginalStart(fragment.startMillis);
                    fragment.draftModel.setOriginalEnd(fragment.endMillis);
                    // The opened occurrence is the first of its series when its start equals the
                    // stored event start. For example, a series stored at Monday 9:00 opened on
                    // that Monday 9:00 gives true; this decides whether showEditChoices offers
                    // "all following".
                    fragment.draftModel.setFirstEventInSeries(
                            fragment.startMillis == fragment.originalModel.getStartMillis());
                    fragment.draftModel.setStartMillis(fragment.startMillis);
                    fragment.draftModel.setEndMillis(fragment.endMillis);
                    long eventId = fragment.draftModel.getId();
                    fragment.attachments = fragment.draftModel.getAttachments();

                    // Follow-up queries for attendees and reminders are started only when the
                    // event row says they exist; otherwise their bits are cleared at once, so the
                    // mask can still reach zero.
                    if ((fragment.draftModel.hasAttendeeData())
                            && (eventId != -1L)) {
                        Uri uri1 = CalendarContract2.Attendees.CONTENT_URI;
                        String[] selectionArgs = new String[1];
                        selectionArgs[0] = Long.toString(eventId);
                        fragment.queryHandler.startQuery(2, null, uri1,
                                EventHelper.ATTENDEES_PROJECTION, "event_id=?", selectionArgs, null);
                    } else {
                        fragment.finishPending(2);
                    }

                    if (fragment.draftModel.hasReminders()) {
                        Uri uri = CalendarContract2.Reminders.CONTENT_URI;
                        String[] selectionArgs = new String[1];
                        selectionArgs[0] = Long.toString(eventId);
                        fragment.queryHandler.startQuery(4, null, uri,
                                EventHelper.REMINDERS_PROJECTION, "event_id=?", selectionArgs, null);
                    } else {
                        fragment.finishPending(4);
                    }

                    String[] selectionArgs = new String[1];
                    selectionArgs[0] = Long
                            .toString(fragment.draftModel.getCalendarId());
                    fragment.queryHandler.startQuery(8, null, CalendarContract2.Calendars.CONTENT_URI,
                            EventHelper.CALENDARS_PROJECTION, "_id=?", selectionArgs, null);

                    // Bit 1 is cleared only after the follow-up queries are started, and bits 8
                    // and 16 are still set at that point, so the mask cannot hit zero between
                    // these steps.
                    fragment.finishPending(1);
                    if(eventId != -1) {
                        Uri uri = CalendarContract2.ExtendedProperties.CONTENT_URI;
                        // Three arguments fill the event id and the two property names in
                        // "event_id=? AND name IN (?,?)".
                        String[] selectionArgs1 = new String[] { Long.toString(eventId),"customMeetingId","meeting_status"};
                        fragment.queryHandler.startQuery(16, null, uri,
                                EventHelper.EXTENDED_PROPERTIES_PROJECTION, "event_id=? AND name IN (?,?)", selectionArgs1, null);
                    }else {
                        fragment.finishPending(16);
                    }
                    break;
                case 16:
                    // Each extended-property row is a name/value pair, and both models get the
                    // same values. If a value does not parse as a number, the exception propagates
                    // after the finally block closes the cursor.
                    try {
                        long customMeetingId = -1L;
                        if (cursor.moveToFirst()) {
                            do {
                                String name = cursor.getString(0);
                                String value = cursor.getString(1);
                                if ("customMeetingId".equalsIgnoreCase(name)) {
                                    customMeetingId = Long.parseLong(value);
                                    fragment.draftModel.setCustomMeetingId(customMeetingId);
                                    fragment.originalModel.setCustomMeetingId(customMeetingId);
                                } else if ("meeting_status".equalsIgnoreCase(name)) {
                                    int status = Integer.parseInt(value);
                                    fragment.draftModel.setMeetingStatus(status);
                                    fragment.originalModel.setMeetingStatus(fragment.draftModel.getMeetingStatus());
                                }
                            } while (cursor.moveToNext());
                        }

                        // A custom meeting id leads to one more query, for its link and info;
                        // without one, bit 32 is cleared here, before bit 16 below.
                        if (customMeetingId != -1L) {
                            Uri uri = CustomMeeting.CONTENT_URI;
                            String[] meetingArgs = new String[] { Long.toString(customMeetingId) };
                            fragment.queryHandler.startQuery(32, null, uri,
                                    EventHelper.CUSTOM_MEETING_PROJECTION, "_id=?", meetingArgs, null);
                        } else {
                            fragment.finishPending(32);
                        }
                    } finally {
                        cursor.close();
                    }

                    fragment.finishPending(16);
                    break;
                case 32:
                    try {
                        if (cursor.moveToFirst()) {
                            String meetingLink = cursor.getString(0);
                            String meetingInfo = cursor.getString(1);

                            fragment.draftModel.setCustomMeetingLink(meetingLink);
                            fragment.draftModel.setCustomMeetingInfo(meetingInfo);
                            fragment.originalModel.setCustomMeetingLink(meetingLink);
                            fragment.originalModel.setCustomMeetingInfo(meetingInfo);
                        }
                    } finally {
                        cursor.close();
                    }

                    fragment.finishPending(32);
                    break;
                case 2:
                    try {
                        // Every attendee row is added, as one shared Attendee object, to both
                        // models, so both lists refer to the same instances.
                        while (cursor.moveToNext()) {
                            String ownerName = cursor.getString(1);
                            String ownerEmail = cursor.getString(2);
                            int myResponse = cursor.getInt(4);
                            int relationship = cursor
                                    .getInt(5);

                            int eventOrganizerStatus = cursor.getInt(3);
                            // A row with status column 3 equal to 2 is taken as the organizer.
                            // isOrganizer is set when the owner account matches its email,
                            // ignoring case, and a missing display name falls back to the
                            // organizer email.
                            if (eventOrganizerStatus == 2) {
                                if (ownerEmail != null) {
                                    fragment.draftModel.setOrganizerEmail(ownerEmail);
                                    fragment.draftModel
                                            .setIsOrganizer(fragment.draftModel
                                                    .getOwnerAccount().equalsIgnoreCase(ownerEmail));
                                    fragment.originalModel.setOrganizerEmail(ownerEmail);
                                    fragment.originalModel
                                            .setIsOrganizer(fragment.originalModel.getOwnerAccount()
                                                    .equalsIgnoreCase(ownerEmail));
                                }
                                if (TextUtils.isEmpty(ownerName)) {
                                    fragment.draftModel.setOrganizerDisplayName(fragment.draftModel.getOrganizerEmail());
                                    fragment.originalModel.setOrganizerDisplayName(fragment.originalModel.getOrganizerEmail());
                                } else {
                                    fragment.draftModel.setOrganizerDisplayName(ownerName);
                                    fragment.originalModel.setOrganizerDisplayName(ownerName);
                                }

                            }

                            // The row whose email matches the owner account, ignoring case, gives
                            // the owner's attendee id and own response status for both models.
                            if ((ownerEmail != null)
                                    && (fragment.draftModel.getOwnerAccount() != null)
                                    && (fragment.draftModel.getOwnerAccount()
                                    .equalsIgnoreCase(ownerEmail))) {
                                int attendeeId = cursor.getInt(0);
                                fragment.draftModel.setOwnerAttendeeId(attendeeId);
                                fragment.draftModel.setSelfAttendeeStatus(myResponse);
                                fragment.originalModel.setOwnerAttendeeId(attendeeId);
                                fragment.originalModel
                                        .setSelfAttendeeStatus(myResponse);
                            }

                            Attendees.Attendee attendee = new Attendees.Attendee(ownerName,
                                    ownerEmail, relationship);
                            attendee.setStatus(myResponse);
                            fragment.draftModel.addAttendee(attendee);
                            fragment.originalModel.addAttendee(attendee);
                        }
                    } finally {
                        cursor.close();
                    }
                    fragment.finishPending(2);
                    break;
                case 4:
                    try {
                        // The same Reminder object goes into both lists, and both lists are
                        // sorted, so an unchanged set of reminders lines up element for element.
                        while (cursor.moveToNext()) {
                            Attendees.Reminder reminder = Attendees.Reminder
                                    .valueOf(cursor.getInt(1),
                                            cursor.getInt(2));

                            fragment.draftModel.getReminders().add(reminder);
                            fragment.originalModel.getReminders().add(reminder);
                        }
                        Collections.sort(fragment.draftModel.getReminders());
                        Collections.sort(
                                fragment.originalModel.getReminders());
                    } finally {
                        cursor.close();
                    }
                    fragment.finishPending(4);
                    break;
                case 8:
                    try {
                        // The background task's callback reads c; the original cursor is closed in
                        // the finally block right after execute is called.
                        final MatrixCursor c = CalendarUtils.toMatrixCursor(cursor);

                        new BackgroundTask<Void, Void, ArrayList<Account>>(null) {

                            private long defaultAccountId = -1L;

                            @Override
                            protected ArrayList<Account> doInBackground(Void... params) {

                                // Loads all accounts off the main thread and orders them with
                                // AccountComparator, built around the default account id.
                                ArrayList<Account> accountList = Account.getAllAccountsSync(a);
                                this.defaultAccountId = Account.getDefaultAccountId(a);
                                Collections.sort(accountList, new AccountComparator(defaultAccountId));
                                return accountList;
                            }

                            @Override
                            protected void onPostExecute(ArrayList<Account> accountList) {
                                super.onPostExecute(accountList);
                                fragment.editView.setAccounts(accountList, defaultAccountId);

                                // A calendar id of -1 (a new event) hands the calendars to the
                                // editor so the user can choose one; an existing event instead
                                // fills both models from the calendar cursor.
                                if (fragment.draftModel.getCalendarId() == -1L) {
                                    boolean isResumed = fragment.isAdded() && fragment.isResumed();
                                    fragment.editView.onCalendarsLoaded(c, isResumed);
                                } else {
                                    EventHelper.setModelFromCalendarCursor(fragment.draftModel, c);
                                    EventHelper.setModelFromCalendarCursor(fragment.originalModel, c);
                                }

                                // Bit 8 is cleared only here, after the accounts have loaded, so
                                // binding also waits for the account list.
                                fragment.finishPending(8);
                            }

                        }.execute();
                    } finally {
                        cursor.close();
                    }

                    break;
            }
        }
    }

    /**
     * Factory that stores the launch request and intent on the instance. Callers must also set
     * arguments, because onMAMCreate and onMAMCreateView read getArguments without a null check.
     */
    public static EditEventFragment newInstance(CalendarController.EventRequest launchEvent,
                                         Intent launchIntent) {
        EditEventFragment eventInfoFragment = new EditEventFragment();
        eventInfoFragment.launchEvent = launchEvent;
        eventInfoFragment.launchIntent = launchIntent;
        eventInfoFragment.setHasOptionsMenu(true);
        return eventInfoFragment;
    }

    /**
     * Sets endMillis to one hour after startMillis. When milliSeconds is -1 it first sets
     * startMillis from the current time, rounded up to the next half hour with seconds cleared:
     * 10:17 becomes 10:30, 10:45 becomes 11:00, and 10:00 and 10:30 stay as they are. An end time
     * passed in is always replaced.
     */
    private void initTimes(long milliSeconds) {

        Time time = Time.getInstance(TimeZone.getDefault().getID());
        if (milliSeconds == -1L) {
            time.setToNow();
            if (time.getMinute() > 0 && time.getMinute() < 30) {
                time.setMinute(30);
            } else if (time.getMinute() > 30) {
                time.setMinute(0);
                time.addHourBy(1);
            }

            time.setSecond(0);
            time.normalize(true);

            this.startMillis = time.toMillis(false);
        }

        time.set(this.startMillis);
        time.addHourBy(1);
        time.normalize(true);

        this.endMillis = time.toMillis(false);
    }

    /**
     * Clears the finished query's bit and, when none are left, binds the form. For an existing
     * event the mask starts at 63: after 1, 2 and 4 finish it is 56, and only when 8, 16 and 32
     * also finish does it reach 0. Synchronized because the calendars result arrives from a
     * background task callback.
     */
    private void finishPending(int finished) {
        synchronized (this) {
            this.pendingQueries &= (~finished);
            if (this.pendingQueries == 0) {
                if (this.restoredModel != null) {
                    this.draftModel = this.restoredModel;
                }
                // Only an editOnLaunch request with no scope chosen yet asks for one, and only for
                // a recurring event (a non-empty rrule); a single event goes straight to
                // MODIFY_ALL.
                if ((this.editOnLaunch) && (this.editState == MODIFY_UNINITIALIZED)) {
                    if (!TextUtils.isEmpty(this.draftModel.getRrule())) {
                        showEditChoices();
                    } else {
                        this.editState = MODIFY_ALL;
                    }
                } else if (this.editState == MODIFY_SELECTED) {
                    boolean emptyId = TextUtils.isEmpty(this.draftModel.getSyncId());
                    this.draftModel.setOriginalSyncId(emptyId ? null
                            : this.draftModel.getSyncId());
                    this.draftModel.setOriginalId(this.draftModel.getId());
                }
                this.editView.bindEvent(this.draftModel);
                this.editView.setViewMode(this.editState);
            }
        }
    }

    /*
     * loading existing event or creating new event
     */
    private void loadEvent() {
        this.eventUri = null;
        this.startMillis = -1L;
        this.endMillis = -1L;

        // A launch request takes priority over saved instance state; when neither is present, the
        // fragment treats the event as new.
        if (launchEvent != null) {
            if (launchEvent.getEventId() != -1L) {
                draftModel.setId(launchEvent.getEventId());
                this.eventUri = ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI,
                        launchEvent.getEventId());
            } else {
                // A new event from a request is all-day when extraFlags equals 16L.
                draftModel.setAllDay(launchEvent.extraFlags == 16L);
            }

            if (this.launchEvent.getStartTime() != null) {
                this.startMillis = this.launchEvent.getStartTime().toMillis(true);
            }

            if (this.launchEvent.getEndTime() != null) {
                this.endMillis = this.launchEvent.getEndTime().toMillis(true);
            }
        } else if (savedEvent != null) {
            if (savedEvent.eventId != -1L) {
                draftModel.setId(savedEvent.eventId);
                this.eventUri = ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI,
                        savedEvent.eventId);
            }

            this.startMillis = savedEvent.startTime;
            this.endMillis = savedEvent.endTime;
        }

        if (this.eventUri != null) {
            // An existing event waits on all six queries (mask 63), starting with the event row.
            // Its later steps are started from onQueryComplete.
            draftModel.setCalendarAccessLevel(0);
            // one bit for each of the queries 1, 2, 4, 8, 16 and 32
            this.pendingQueries = 63;
            queryHandler.startQuery(1, null, this.eventUri, EventHelper.EVENT_PROJECTION,
                    null, null, null);
        } else {
            // A new event needs only the calendars query (mask 8). Its default times come from
            // initTimes, and the scope is fixed to MODIFY_ALL at once.
            initTimes(startMillis);
            this.pendingQueries = 8;

            draftModel.setStartMillis(this.startMillis);
            draftModel.setEndMillis(this.endMillis);
            draftModel.setSelfAttendeeStatus(1);
            // Calendar choices for a new event are limited by the filter
            // calendar_access_level>=500.
            queryHandler.startQuery(8, null, CalendarContract2.Calendars.CONTENT_URI,
                    EventHelper.CALENDARS_PROJECTION, "calendar_access_level>=500", null, null);
            this.editState = MODIFY_ALL;
            editView.setViewMode(this.editState);
        }
    }

    /**
     * If the activity does not implement EditHost, the cast fails first, and hostActivity, saver,
     * queryHandler, draftModel and the input manager all stay unset; the exception is only logged.
     */
    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        try {
            this.host = (EditHost) activity;
            this.hostActivity = activity;

            this.saver = new EventHelper(activity);
            queryHandler = new QueryHandler(this, (citrix.android.app.Activity.getContentResolver(activity)));
            draftModel = new Attendees(activity, launchIntent);
            this.inputMethodManager = ((InputMethodManager) citrix.android.app.Activity.getSystemService(activity, Context.INPUT_METHOD_SERVICE));
        } catch (ClassCastException e) {
            LogHelper.error(TAG, e.getMessage());
        }
    }


    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The editor is created before loadEvent, because loadEvent, finishPending and the query
        // callbacks all call editView.
        View view = inflater.inflate(R.layout.edit_event, null);
        meetingType = getArguments().getString("meetingType", "noneMeeting");
        editView = new EventEditor(hostActivity, view, saveTask,currentScreen,this, FeatureFlags.isHtmlSignature(),meetingType);
        this.actionBar = citrix.android.view.View.findViewById(view,R.id.event_action_bar);
        this.titleView = (TextView) citrix.android.view.View.findViewById(view, R.id.event_title);
        if (this.launchEvent == null || launchEvent.getEventId() == -1) {
            titleView.setText(R.string.new_event);
        }
        // Cancel goes to the activity's back handling, while save and the sub-screen back button
        // go through onActionClicked.
        citrix.android.view.View.findViewById(actionBar,R.id.cancel).setOnClickListener(view1-> getActivity().onBackPressed());
        citrix.android.view.View.findViewById(actionBar,R.id.save).setOnClickListener(view1->{
            UserActionTracker.trackViewClick(view1);
            onActionClicked(R.id.save);
        });
        groupListActionBar = citrix.android.view.View.findViewById(view, R.id.group_list_action_bar);
        citrix.android.view.View.findViewById(groupListActionBar,R.id.back).setOnClickListener( view1 -> {
            UserActionTracker.trackViewClick(view1);
            onActionClicked(R.id.back);
        });
        loadEvent();
        return view;
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        editView.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records the previous screen and shows the matching action bar: the main bar on SCREEN_1, and
     * on either sub-screen the group list bar titled for invitees or availability.
     */
    @Override
    public void onScreenSelected(EditEventFragment.Screen screen) {
        previousScreen = currentScreen;
        currentScreen = screen;
        editView.setScreen(currentScreen);

        switch (currentScreen) {
            case SCREEN_1:
                    this.actionBar.setVisibility(View.VISIBLE);
                    this.groupListActionBar.setVisibility(View.GONE);
                break;
            case SCREEN_1_SUB_2:
            case SCREEN_1_SUB_1:
                    this.actionBar.setVisibility(View.GONE);
                    final TextView title = (TextView) citrix.android.view.View.findViewById(groupListActionBar,
                            R.id.action_bar_title);
                    title.setText(
                    currentScreen == Screen.SCREEN_1_SUB_1 ?
                                citrix.android.app.Activity.getResources(hostActivity).getString(R.string.event_invitees) :
                                citrix.android.app.Activity.getResources(hostActivity).getString(R.string.edit_event_availability_header));
                    this.groupListActionBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Restores the draft, scope, launch mode and saved event. The restored draft is not used
        // until finishPending swaps it in after the queries.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EDIT_EVENT_MODEL)) {
                this.restoredModel = ((Attendees) savedInstanceState.getSerializable(EDIT_EVENT_MODEL));
            }

            if (savedInstanceState.containsKey(EDIT_EVENT_MODE)) {
                this.editState = savedInstanceState.getInt(EDIT_EVENT_MODE);
            }

            if (savedInstanceState.containsKey(EDIT_EVENT_LAUNCH_EDIT_MODE)) {
                this.editOnLaunch = savedInstanceState.getBoolean(EDIT_EVENT_LAUNCH_EDIT_MODE);
            }
            if (savedInstanceState.containsKey(EDIT_EVENT)) {
                this.savedEvent = ((SavedEvent) savedInstanceState
                        .getSerializable(EDIT_EVENT));
            }
        }
        // The scope from the arguments (default MODIFY_UNINITIALIZED) applies only when the saved
        // state holds none.
        if (savedInstanceState == null || !savedInstanceState.containsKey(EDIT_EVENT_MODE)) {
            this.editState = getArguments().getInt("EditEventFragment_modificationType", MODIFY_UNINITIALIZED);
        }
        this.unitTestMode = getArguments().getBoolean("unit_test_mode");
        attachmentsLabelRes = R.string.total_attachments;
    }


    /**
     * closeActivity carries the editor's readiness: when ready, it saves and exits and then marks
     * the account's mailbox seen; when not, it exits without saving.
     */
    private void requestSave(boolean closeActivity) {
        if (closeActivity) {
            if (this.editState == MODIFY_UNINITIALIZED) {
                this.editState = MODIFY_ALL;
            }
            this.saveTask.setFlags(FLAG_SAVE | FLAG_EXIT);
            this.saveTask.run();
            CommonUtils.markMailboxSeen(hostActivity, account.getId(), 65);
        } else {
            this.saveTask.setFlags(FLAG_EXIT);
            this.saveTask.run();
        }

    }
    /**
     * 保存meeting 或者 event
     */
    private void onSaveRequested() {
        // A recurring event whose duration is longer than its repeat interval is rejected with a
        // message before any other check.
        if(draftModel.getRrule() != null && EventHelper.isDurationLongerThanFrequency(draftModel)){
            String errorMsg = getResources().getString(R.string.duration_larger_than_frequency);
            Logger2.showMessage(getActivity(), errorMsg);
            return;
        }
        // There are three outcomes. A user who may modify or respond goes through the title check
        // and then either the online meeting path or requestSave. A user who may only add
        // reminders to a loaded event has only the reminders written. Anyone else leaves without
        // saving.
        boolean canSaveEvent = EventHelper.canModifyEvent(draftModel) || EventHelper.canRespond(draftModel);
        if (canSaveEvent) {
            if (checkTitleNotEmpty()) {
                if(editView.isTeamsMeetingRequested()) {
                    createTeamsMeeting();
                } else {
                    requestSave(this.editView != null && this.editView.isReadyToSave());
                }
            }
        }
        // only the reminders can be changed
        else if ((EventHelper.canAddReminders(draftModel)) && (draftModel.getId() != -1L) &&
                (originalModel != null) && (editView.isReadyToSave())) {
            applyChanges();
            saveTask.setFlags(FLAG_EXIT);
            saveTask.run();
        }
        else {
            this.saveTask.setFlags(FLAG_EXIT);
            this.saveTask.run();
        }
    }

    /**
     * Creates the online meeting off the main thread, with a 15-second timeout, and delivers the
     * result on the main thread to createCallback's observer. With no network it only shows a
     * toast.
     */
    private void createTeamsMeeting() {
        if (CommonUtils.isNetworkConnected(hostActivity)) {
            ProgressDialogFragment.show(hostActivity,
                    citrix.android.app.Activity.getString(getActivity(), R.string.create_teams_meeting),
                    citrix.android.app.Activity.getString(getActivity(), R.string.create_teams_meeting)).setCancelable(false);
            Observable.fromCallable(() -> {
                Account mAccount = Account.restoreAccountWithId(hostActivity, Account.getAccountIdFromMailAddress(hostActivity, draftModel.getOwnerAccount()));
                MeetingCreator meetingCreator = new MeetingCreator(new OAuthClient(), Email.getAppContext(),
                        draftModel.getTitle(), mAccount);
                return meetingCreator.createMeeting(true);
            }).timeout(15000L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(createCallback());
        } else {
            Toast.makeText(hostActivity, R.string.network_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the editor gets the meeting response, and then onComplete dismisses the progress
     * dialog; an error, including the timeout, goes to onTeamsMeetingFailed.
     */
    Observer<String> createCallback() {
        return new Observer<String>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onNext(String onlineMeeting) {
                onMeetingCreated(onlineMeeting);
            }

            @Override
            public void onError(Throwable throwable) {
                editView.onTeamsMeetingFailed();
            }

            @Override
            public void onComplete() {
                editView.dismissTeamsProgress();
            }

            public void onMeetingCreated(String onlineMeeting) {
                editView.onTeamsMeetingResponse(onlineMeeting);
            }
        };
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onMAMCreateOptionsMenu(menu,inflater);
        this.editView.setScreen(currentScreen);
    }

    /**
     * The positive button turns the meeting switch off and retries the save without a meeting; the
     * negative button only closes the dialog.
     */
    protected AlertDialog.Builder createTeamsLinkDialog() {
        String title = citrix.android.app.Activity.getString(getActivity(), R.string.missing_teams_meet_link_title);
        String message = citrix.android.app.Activity.getString(getActivity(), R.string.missing_teams_meet_link_message);
        return new AlertDialog.Builder(hostActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.invite_not_found_dialog_positive, (dialog, i1) -> {
                    editView.getTeamsSwitch().setChecked(false); onSaveRequested();
                })
                .setNegativeButton(R.string.menu_doNotSave, (dialog, i1) -> dialog.dismiss());
    }

    @Override
    protected void updateHeader() {
        super.updateHeader();
        updateTitleDivider();
    }

    private void updateTitleDivider() {
        View titleHeaderDivider = getActivity().findViewById(R.id.title_header_divider);
        titleHeaderDivider.setVisibility(titleDividerVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        updateTitleDivider();
    }

    /**
     * Cancel and back step out of a sub-screen; on the main screen they exit through SaveTask
     * without saving. Save checks for changes, reports created or edited, and then either asks
     * about a missing meeting link or saves. Every path ends by refreshing the action bars.
     */
    private boolean onActionClicked(int action) {
        switch (action) {
            case R.id.cancel:
            case R.id.back:
                editView.onScreenSelected(currentScreen);
                if(currentScreen==Screen.SCREEN_1_SUB_1){
                    currentScreen = Screen.SCREEN_1;
                } else if(currentScreen==Screen.SCREEN_1_SUB_2){
                    // Leaving SCREEN_1_SUB_2 returns to SCREEN_1 when that is where it was opened
                    // from, and to SCREEN_1_SUB_1 in every other case.
                    currentScreen = previousScreen;
                    if(currentScreen == Screen.SCREEN_1){
                        currentScreen = Screen.SCREEN_1;
                    }else {
                        currentScreen = Screen.SCREEN_1_SUB_1;
                    }
                } else {
                    this.saveTask.setFlags(FLAG_EXIT);
                    this.saveTask.run();
                }
                break;
            case R.id.save:

                if(checkChangesOrWarn()) {
                    if(originalModel==null){
                        AnalyticsReporter.sendEvent("10x Event","10x CalendarItemCreated",null,-1,hostActivity);
                    } else {
                        AnalyticsReporter.sendEvent("10x Event","10x CalendarItemEdited",null,-1,hostActivity);
                    }
                    if (editView.isTeamsMeetingMissing(originalModel)) { // true if the meeting link is missing and the dialog has to be shown
                        createTeamsLinkDialog().show();
                    } else {
                        onSaveRequested();
                    }
                }
                break;
        }
        onScreenSelected(currentScreen);
        return true;

    }

    /**
     * Returns false on the main screen so the caller handles back itself; from a sub-screen it
     * moves back one level and returns true.
     */
    public boolean goBack(){
        boolean fragmentWasPopped = true;
        editView.onScreenSelected(currentScreen);
        switch (currentScreen){
            case SCREEN_1:
                currentScreen = Screen.SCREEN_1;
                // falls through: the main screen is not handled here
            default:
                fragmentWasPopped = false;
                break;
            case SCREEN_1_SUB_1:
                currentScreen = Screen.SCREEN_1;
                break;
            case SCREEN_1_SUB_2:
                currentScreen = previousScreen;
                if(currentScreen == Screen.SCREEN_1){
                    currentScreen = Screen.SCREEN_1;
                }else {
                    currentScreen = Screen.SCREEN_1_SUB_1;
                }
                break;
        }
        if(fragmentWasPopped) {
            editView.setScreen(currentScreen);
        }
        onScreenSelected(currentScreen);
        return fragmentWasPopped;
    }
    /**
     * Saves changed reminders straight to the provider.
     */
    private void applyChanges() {
        ArrayList<ContentProviderOperation> results = new ArrayList<>(3);


        if (!EventHelper.saveReminders(results, draftModel.getId(), draftModel.getReminders(),
                originalModel.getReminders(), false)) {
            return;
        }
        BatchOperationHandler service = new BatchOperationHandler(this.getActivity());
        service.startBatch(0, null,
                CalendarContract2.Calendars.CONTENT_URI.getAuthority(),
                results, 0L);
        Uri uri = ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI, draftModel.getId());

        // hasAlarm is updated only when it changes. For example, an original with reminders and a
        // draft with none gives 0 against 1, so an update setting 0 is issued.
        int hasAlarm = draftModel.getReminders().size() > 0 ? 1 : 0;
        int originalAlarm = originalModel.hasReminders() ? 1 : 0;

        if (hasAlarm != originalAlarm) {
            ContentValues values = new ContentValues();
            values.put("hasAlarm", hasAlarm);
            service.startUpdate(0, null, uri, values, null, null, 0L);
        }

        Logger2.showMessage(hostActivity, getString(R.string.saving_event));
    }


    /**
     * Builds the list of scopes for a recurring event. "This event" appears only when there is a
     * sync id, and "all following" only when the occurrence is not the first. With a sync id on a
     * later occurrence the list is [this, all, following]. Without a sync id on a later occurrence
     * it is [all, following], so which values 0 and 1 mean different scopes in the two cases.
     */
    protected void showEditChoices() {
        if (this.editState == MODIFY_UNINITIALIZED) {
            int size = 0;
            boolean isEmptyId = TextUtils.isEmpty(this.draftModel.getSyncId());
            boolean isFirstInSeries = this.draftModel.isFirstEventInSeries();
            CharSequence[] items;
            if (isEmptyId) {
                items = new CharSequence[isFirstInSeries ? 1 : 2];
            } else {
                items = new CharSequence[isFirstInSeries ? 2 : 3];
                items[(size++)] = citrix.android.app.Activity.getText(hostActivity, R.string.modify_event);
            }

            items[(size++)] = citrix.android.app.Activity.getText(hostActivity, R.string.modify_all);
            if (!isFirstInSeries) {
                items[(size++)] = citrix.android.app.Activity.getText(hostActivity,
                        R.string.modify_all_following);
            }

            if (this.modifyDialog != null) {
                this.modifyDialog.dismiss();
                this.modifyDialog = null;
            }
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this.hostActivity)
                    .setTitle(R.string.edit_event_label)
                    .setItems(items, (DialogInterface dialog, int which) -> {
                        if (which == 0) {
                            EditEventFragment.this.editState = (!isEmptyId ? MODIFY_SELECTED : MODIFY_ALL);

                            if (EditEventFragment.this.editState == MODIFY_SELECTED) {
                                EditEventFragment.this.draftModel.setOriginalSyncId(isEmptyId ? null
                                        : EditEventFragment.this.draftModel.getSyncId());
                                EditEventFragment.this.draftModel.setOriginalId(EditEventFragment.this.draftModel
                                        .getId());
                            }

                        } else if (which == 1) {

                            EditEventFragment.this.editState = (isEmptyId ? MODIFY_ALL_FOLLOWING
                                    : MODIFY_ALL);

                        } else if (which == 2) {

                            EditEventFragment.this.editState = MODIFY_ALL_FOLLOWING;

                        }

                        EditEventFragment.this.editView.setViewMode(EditEventFragment.this.editState);

                    });

            this.modifyDialog = builder.show();

            // Cancelling the scope dialog finishes the activity, since the form cannot be edited
            // without a scope.
            this.modifyDialog.setOnCancelListener((DialogInterface dialog) -> {
                        Activity a = getActivity();
                        if (a != null) {
                            a.finish();
                        }

                    });
        }
    }

    /**
     * Returns true when it has shown a discard prompt. With the classification chooser open, it
     * applies the chosen marking and returns false. The prompt is shown for a new event, an editor
     * not ready, or a changed draft, and only when a launch request exists.
     */
    public boolean confirmExit() {
        boolean isClose = false;
        Fragment existingFragment = getFragmentManager().findFragmentByTag(ChooserListFragment.logTag);

        if (existingFragment != null) {
            applyClassification();
        } else if ((this.originalModel == null || !editView.isReadyToSave()
                || !this.draftModel.isUnchanged(this.originalModel)) && launchEvent != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setCancelable(false);
            builder.setTitle((launchEvent.getEventId() == -1L) ? R.string.event_create
                    : R.string.event_edit);

            builder.setMessage(R.string.events_saving_cancellation_dialog_message);
            builder.setPositiveButton(R.string.response_yes,
                    (dialog, which) -> EditEventFragment.this.getActivity().finish());
            builder.setNegativeButton(R.string.response_no,
                    (DialogInterface dialog, int which) -> {
                    });
            builder.show();
            isClose = true;
        }
        return isClose;
    }

    /**
     *
     * @return true if the event may be saved
     */
    public boolean checkChangesOrWarn() {
        boolean allowSave = true;
        editView.isReadyToSave();

        boolean	unchanged = draftModel.isUnchanged(this.originalModel)
                && !editView.shouldCreateTeamsMeeting(meetingType);
        if (unchanged) {
           allowSave = false;
        }
        if (!allowSave) {
            DialogFragment dialog = ConfirmDialogFragment.newInstance(
                    this,
                    launchEvent != null && launchEvent.getEventId() != -1?R.string.event_edit:R.string.event_create,
                    R.string.event_unchanged_message,
                    R.string.event_edit_unchanged_event,
                    R.string.event_continue_edit_event);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), ConfirmDialogFragment.CLASS_NAME);
        }
        return allowSave;
    }

    /**
     * An empty title blocks the save and shows a dialog whose OK button moves focus to the title
     * field.
     */
    public boolean checkTitleNotEmpty(){
        boolean allowSave = true;
        editView.isReadyToSave();
        if(TextUtils.isEmpty(draftModel.getTitle())){
            allowSave = false;
        }
        if(!allowSave){
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setCancelable(false);
            builder.setTitle((launchEvent == null || launchEvent.getEventId() == -1L) ?
                    R.string.event_create : R.string.event_edit);
            builder.setMessage(R.string.event_empty_title_message);
            builder.setPositiveButton(android.R.string.ok,
                    (DialogInterface dialog, int which) -> {
                        EditEventFragment.this.editView.requestTitleFocus();
                    });

            builder.show();
            Logger2.log(getString(R.string.event_empty_title_message));
        }
        return allowSave;
    }

    /**
     * Only a new event can count as empty; it is blank when the title, description and location
     * are all null or only whitespace.
     */
    boolean isEmptyEvent() {
        if (this.originalModel != null) {
            return false;
        }
        return isBlankEvent();
    }

    private boolean isBlankEvent() {
        if ((this.draftModel.getTitle() != null) && (this.draftModel.getTitle().trim().length() > 0)) {
            return false;
        }
        if ((this.draftModel.getDescription() != null) && (this.draftModel.getDescription().trim().length() > 0)) {
            return false;
        }
        return (this.draftModel.getLocation() == null) || (this.draftModel.getLocation().trim()
                .length() <= 0);
    }

    @Override
    public void onMAMPause() {
        Activity activity = getActivity();
        // Saves without exiting on pause, but not during a configuration change, since the
        // fragment is about to be rebuilt with its state restored.
        if ((this.saveOnPause) && (activity != null) && !activity.isChangingConfigurations()
                && (editView.isReadyToSave())) {
            this.saveTask.setFlags(FLAG_SAVE);
            this.saveTask.run();
        }
        super.onMAMPause();
    }

    @Override
    public void onMAMDestroy() {
        // Unbinds the model and dismisses any open scope dialog so that neither outlives the
        // fragment.
        if (this.editView != null) {
            this.editView.bindEvent(null);
        }
        if (this.modifyDialog != null) {
            this.modifyDialog.dismiss();
            this.modifyDialog = null;
        }
        super.onMAMDestroy();
    }

    @Override
    public void onMAMSaveInstanceState(Bundle out) {
        editView.isReadyToSave();

        out.putSerializable(EDIT_EVENT_MODEL, this.draftModel);
        out.putInt(EDIT_EVENT_MODE, this.editState);
        // The saved event is built from the launch request only once. onMAMCreate restores it, and
        // loadEvent uses it when no launch request is present.
        if (this.savedEvent == null && this.launchEvent != null) {
            this.savedEvent = new SavedEvent();
            this.savedEvent.eventId = this.launchEvent.getEventId();
            if (this.launchEvent.getStartTime() != null) {
                this.savedEvent.startTime = this.launchEvent.getStartTime().toMillis(true);
            }
            if (this.launchEvent.getEndTime() != null) {
                this.savedEvent.endTime = this.launchEvent.getEndTime().toMillis(true);
            }
        }

        out.putBoolean(EDIT_EVENT_LAUNCH_EDIT_MODE, this.editOnLaunch);
        out.putSerializable(EDIT_EVENT, this.savedEvent);
    }

    @Override
    public long getSupportedEventTypes() {
        return 512L;
    }

    @Override
    public void handleEvent(CalendarController.EventRequest event) {
        // Saves without exiting for event type 512L, and for 32L only while saveOnPause is set.
        if (event.getEventType() == 512L
                || (event.getEventType() == 32L && saveOnPause)) {
            if (editView != null && editView.isReadyToSave()) {
                saveTask.setFlags(FLAG_SAVE);
                saveTask.run();
            }
        }
    }

    @Override
    public void onPositiveClick() {
        onSaveRequested();
    }

    @Override
    public void onNegativeClick() {
        //nothing to do
    }

    @Override
    public void onNoCalendars() {
        host.onEditFinished();
    }

    public interface EditHost {
        void onEditFinished();
    }

    /**
     * Opens the marking chooser with the invitee's current marking preselected. When the name
     * matches more than one entry the last match is used, and with no match the index stays 0. The
     * choice is stored by onItemSelected and applied by applyClassification.
     */
    @Override
    public void onClassificationClicked(String s, String invitee) {
        ArrayList<String> protectMarkingList = ProtectiveMarking.getMarkingNames();
        int accountIndex = 0;
        for (int i = 0; i < protectMarkingList.size(); i++) {
            accountIndex = (invitee != null && invitee.equals(protectMarkingList.get(i))) ? i : accountIndex;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ChooserListFragment fragment = ChooserListFragment.newInstance(0, accountIndex, protectMarkingList,
                getResources().getString(R.string.classification_header_text)
        );
        transaction.replace(android.R.id.content, fragment, ChooserListFragment.logTag).addToBackStack(null);
        transaction.commit();
        fragment.setListener(this);
    }

    @Override
    public void onAccountChanged(Account a) {
        // The account stored here supplies the id for markMailboxSeen in requestSave.
        account = a;
    }

    @Override
    public boolean is24HourFormat() {
        // In unit test mode this always reports 24-hour format, so results do not depend on the
        // device setting.
        return unitTestMode ? unitTestMode : DateFormat.is24HourFormat(getActivity());
    }

    @Override
    public void onTeamsCreated() {
        // Runs after the meeting has been created and saves through requestSave, using the
        // editor's readiness.
        requestSave(editView != null && editView.isReadyToSave());
    }

    @Override
    public void onItemSelected(int i) {
       accountIndex = i;
    }
    void applyClassification() {
        editView.setClassificationLabel(ProtectiveMarking.getMarkingNameAt(accountIndex));
    }
}
