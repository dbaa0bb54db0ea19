/*
 * Binds one calendar event, an Attendees object, to a shared edit layout and keeps the layout, the
 * event and the invitees' free/busy data in step. The constructor looks up the views, attaches the
 * listeners and ends with bindEvent(null), which shows only the loading message. setAccounts and
 * onCalendarsLoaded supply the accounts and the calendar cursor, and bindEvent(event) then fills
 * every field. When the event has no calendar name, bindEvent reads calendarsCursor and
 * selectedAccount, so the calendars must be loaded first. startTime, endTime and timezone are
 * shared by the pickers, the labels, the availability range and saveToEvent, which copies the
 * fields back into the event. Invitees sit in attendeeAvailability: AvailabilityLoadTask and
 * loadAttendeeAvailability request free/busy, onAvailabilityResult turns the replies into
 * statuses, and updateAttendeeList sums those into conflictState.
 */
package com.pelvaro.calendar.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.CharacterStyle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import io.reactivex.Single;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.TimezoneAdapter;
import com.pelvaro.calendar.event.availability.AvailabilityPanel;
import com.pelvaro.calendar.event.availability.Invitee;
import com.pelvaro.calendar.event.availability.InviteesSection;
import com.pelvaro.calendar.personal.PersonalCalendarHelper;
import com.pelvaro.calendar.providers.AuthTokenStore;
import com.pelvaro.calendar.providers.CustomMeeting;
import com.pelvaro.calendar.virtualconference.VirtualConferenceActivity;
import com.pelvaro.calendar.virtualconference.dialin.GoToMeetingHandler;
import com.pelvaro.calendar.virtualconference.dialin.TeamsMeetingHelper;
import com.pelvaro.calendar.virtualconference.gtm.GtmMeeting;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendarcommon.RecurrenceRule;
import com.pelvaro.common.EmailAddressValidator;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.config.AddressSettings;
import com.pelvaro.common.time.Time;
import com.pelvaro.contacts.activities.ContactSelectionActivity;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.contacts.providers.ContactsHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.RecipientsAvailabilityManager;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.email.javascript.HtmlSanitizer;
import com.pelvaro.emailcommon.MessageLimits;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.account.RecipientInfo;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;
import com.pelvaro.emailcommon.mail.EmailAddressParser;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.ProtectiveMarking;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.emailcommon.utility.SignatureUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Binds an event to the edit screen and handles the callbacks of its views, dialogs and pickers.
 * The screen and its two sub screens share one layout; rows that do not belong to the selected
 * screen are hidden.
 */
@SuppressLint("ValidFragment")
public class EventEditor implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
        View.OnClickListener,
        ConferenceTypePicker.Listener,
        InviteesSection.InviteesListener,
        AvailabilityPanel.SlotSelectionListener,
        RepeatEndPicker.Listener,
        RepeatTypePicker.Listener,
        RecipientsAvailabilityManager.AvailabilityCallback {

    private static final String TAG = "EditEvent";

    /**
     * Shared-preference key under which the e-mail of the calendar chosen for a new event is
     * stored; saveToEvent and bindEvent both write it when they assign a calendar to an event that
     * has none.
     */
    private static final String PREF_DEFAULT_CALENDAR = "preference_defaultCalendar";

    // every row that belongs to one of the screens
    private static final int[] allRowIds = {
            R.id.invite_button_row,
            R.id.title_row,
            R.id.where_row,
            R.id.from_row,
            R.id.to_row,
            R.id.all_day_row,
            R.id.timezone_button_row,
            R.id.description_row,
            R.id.teams_type_row,
            R.id.conference_divider,
            R.id.recipient_availability_row,
            R.id.from_row_home_tz,
            R.id.to_row_home_tz,
            R.id.conference_type_row,
            R.id.meeting_notes_row,
            R.id.miscellaneous_row,
            R.id.invitees_swipe_refresh_container,
            R.id.attendee_suggested_availability,
            R.id.feature_intro_header,
            R.id.classification_container,
            R.id.attachment_row,
            R.id.as_attachments,
    };

    // rows to show on screen 1
    private static final int[] screen1RowIds = {
            R.id.invite_button_row,
            R.id.title_row,
            R.id.where_row,
            R.id.feature_intro_header,
            R.id.from_row,
            R.id.to_row,
            R.id.all_day_row,
            R.id.timezone_button_row,
            R.id.recipient_availability_row,
            R.id.teams_type_row,
            R.id.conference_divider,
            R.id.conference_type_row,
            R.id.meeting_notes_row,
            R.id.miscellaneous_row,
            R.id.classification_container,
            R.id.attachment_row,
            R.id.as_attachments,
    };

    /**
     * Rows shown on SCREEN_1_SUB_1, the invitee list opened by the invite button; setScreen first
     * hides every row of allRowIds and then shows only these.
     */
    private static final int[] subScreen1RowIds = {
            R.id.invitees_swipe_refresh_container
    };

    /**
     * Rows shown on SCREEN_1_SUB_2, the suggested-availability panel opened from the conflict
     * message or from the availability label of the invitee list.
     */
    private static final int[] subScreen2RowIds = {
            R.id.attendee_suggested_availability,
    };

    /**
     * Static buffer behind dateRangeFormatter, shared by every instance of the class; each
     * DateUtils.formatDateRange call first sets its length to 0, because otherwise every new label
     * would be appended to the text of the previous one.
     */
    private static StringBuilder dateRangeBuilder = new StringBuilder(50);
    /**
     * The formatter writes into dateRangeBuilder and takes the default locale once, when the class
     * is loaded.
     */
    private static Formatter dateRangeFormatter = new Formatter(dateRangeBuilder, Locale
            .getDefault());

    /**
     * Progress shown while a save waits for the calendars; onCancel clears it together with
     * waitingForSave, and onCalendarsLoaded cancels it once the calendars have arrived.
     */
    private ProgressDialog progressDialog;
    /**
     * Shown by onCalendarsLoaded when a local load finds no calendars; its buttons and its cancel
     * all end the screen through saveCallback with flag 1.
     */
    private AlertDialog addAccountDialog;
    /**
     * Single-choice timezone list; the dialog callbacks compare the dialog they receive against
     * this field and addAccountDialog to tell the two apart.
     */
    private AlertDialog timezoneDialog;
    /**
     * Calendars of the accounts. Column 0 is read as the calendar id and column 2 as the account
     * e-mail. Several methods move its position, so every read first moves the cursor to the
     * wanted row.
     */
    private Cursor calendarsCursor;
    ArrayList<Account> accounts;

    /**
     * Value and label lists are paired by index and built from resource arrays;
     * ReminderUtils.retainAllowed is handed each pair together so both lists stay aligned.
     */
    private ArrayList<Integer> reminderMinutesValues;
    private ArrayList<String> reminderMinutesLabels;
    private ArrayList<Integer> reminderMethodValues;
    private ArrayList<String> reminderMethodLabels;
    /**
     * Availability values and labels, paired by index; the spinner position is an index into both
     * lists, and saveToEvent maps it back through availabilityValues.
     */
    private ArrayList<Integer> availabilityValues;
    private ArrayList<String> availabilityLabels;
    /**
     * Default reminder from the settings, parsed in bindEvent from a stored string with "15" as
     * the fallback.
     */
    private int defaultReminderMinutes;
    /**
     * Minutes of the event's first reminder, or of the default reminder; updateReminderSelection
     * selects it again when the all-day state returns to the state the event was bound with.
     */
    private int minutesReminder;
    private boolean initialAllDay;
    /**
     * Start and end as first bound; hasTimeChanged compares against them, and
     * checkRecurrenceConflicts puts the times back to them when a change is rejected.
     */
    private long initialStartMillis;
    private long initialEndMillis;
    private String initialTimezone;
    /**
     * Meeting picked on the conference screen; setActivityResult clears both fields and then sets
     * at most one of them, and saveToEvent stores the custom meeting's row id in the event.
     */
    private GtmMeeting gtmMeeting;
    private CustomMeeting customMeeting;
    // plain text of the conference details that were put into the notes before
    private String previousMeetingText;
    /**
     * HTML of the conference details now in the notes, with leading and trailing runs of <br>
     * removed; setConferenceType(NONE) resets it to null.
     */
    private String meetingDescription;
    /**
     * Set in updateCalendarsForAccount from the account's protocol and server type;
     * fetchAvailabilityFor asks the server for free/busy only when it is true.
     */
    private boolean isEasAccount;
    /**
     * Always one of "isTeamsMeeting", "isGTMMeeting" or "noneMeeting" after setMeetingType;
     * updateConferenceUi and shouldCreateTeamsMeeting compare it without regard to case.
     */
    protected String meetingType;
    Attendees event;
    Button actionButton;
    /**
     * Labels of the repeat choices built by setupRepeatOptions; index i matches index i of
     * repeatTypeValues, and repeatsView's tag holds the chosen index.
     */
    ArrayList<String> repeatLabels;
    /**
     * Rows shown in the edit modes and hidden in read-only mode by updateViewMode; dateRows get
     * the opposite visibility.
     */
    private ArrayList<View> detailRows = new ArrayList<View>();
    /**
     * Fields that are enabled and disabled together in updateViewMode; the first three carry their
     * original background in their tag.
     */
    private ArrayList<View> editableViews = new ArrayList<View>();
    private ArrayList<View> dateRows = new ArrayList<View>();
    /**
     * True until the teams intro has been marked as shown; updateConferenceUi and
     * updateTeamsVisibility pass it to updateTeamsFeatureIntro to decide whether the intro header
     * appears.
     */
    private boolean teamsSupported = false;
    /**
     * Invitees keyed by lower-case e-mail in insertion order, plus the organizer entry and the
     * personal-calendar placeholder keyed by its label; saveToEvent rebuilds the event's attendee
     * map from every entry here.
     */
    private LinkedHashMap<String, Invitee> attendeeAvailability = new LinkedHashMap<String,
            Invitee>();
    /**
     * Left, top, right and bottom padding of locationField taken in the constructor;
     * updateViewMode puts it back on each field whose background it restores, since setting a
     * background drawable can replace the padding.
     */
    private int[] fieldPadding = new int[4];
    private int[] repeatPadding = new int[4];
    private Account selectedAccount = null;
    /**
     * Row of calendarsCursor that belongs to selectedAccount, or -1 when no row has matched yet.
     */
    private int selectedAccountPosition = -1;
    /**
     * Account id handed in by setAccounts; resolveSelectedAccount tries it before any other
     * account.
     */
    private long preselectedAccountId = -1L;
    /**
     * Repeat type codes in the order of repeatLabels: 0 none, 1 daily, 2 every weekday, 3 weekly,
     * 4 monthly on the nth weekday, 5 monthly on a day, 6 yearly and 7 custom. Codes 2 and 7 are
     * added only in some cases, so a label index has to be mapped through this list.
     */
    ArrayList<Integer> repeatTypeValues = new ArrayList<Integer>(0);
    /**
     * Set while a save waits for the calendars; onCalendarsLoaded finishes that save, and
     * cancelling the progress dialog clears it.
     */
    private boolean waitingForSave = false;
    /**
     * All-day state last applied to the times by setAllDay; the end date is moved only when the
     * new state differs from this one.
     */
    private boolean allDay = false;
    private boolean privateEvent = false;
    // 0 shows the event read-only
    int viewMode = 0;
    /**
     * Rule parsed from the event's rrule in bindEvent; setupRepeatOptions and
     * shouldShowCustomRepeat read its frequency, interval, day lists and end.
     */
    private RecurrenceRule recurrence = new RecurrenceRule();
    /**
     * Reminder rows on screen; onClick(View) removes a row from both the layout and this list, and
     * saveToEvent builds the reminders from the rows that remain.
     */
    private ArrayList<LinearLayout> reminderRows = new ArrayList<LinearLayout>(0);

    /**
     * Reminders whose methods are not supported by the calendar. These are saved in order to ensure
     * that events retain their original reminder methods.
     */
    private ArrayList<Attendees.Reminder> extraReminders = new ArrayList<Attendees.Reminder>();
    /**
     * End date of the repetition in millis, or -1 for none; saveToEvent reads it for END_BY_DATE,
     * and checkRecurrenceConflicts uses it as an upper limit.
     */
    long repeatEndMillis = -1L;
    /**
     * Number of occurrences saved when repeatEndType is END_BY_OCCURENCES; a parsed rule with a
     * count replaces the default.
     */
    int repeatCount = 10;
    RepeatEndType repeatEndType = RepeatEndType.NONE;
    /**
     * Range of the current free/busy request. An end of -1 marks the range as reset, so the next
     * getFetchStart and getFetchEnd compute it again around the event.
     */
    private long fetchStartMillisCache = -1L;
    private long fetchEndMillisCache = -1L;
    /**
     * Set by requestFreeBusy so that the next getFetchStart and getFetchEnd pair moves the range
     * one week on; getFetchEnd clears it.
     */
    private boolean forceExtendRange = false;
    final int customRepeatIndex = 7;
    /**
     * Marking shown on the classification button; lastClassificationLabel is the marking found in
     * the stored title, and both are passed to onClassificationClicked.
     */
    private String classificationLabel = ProtectiveMarking.getCurrentMarking();
    private String lastClassificationLabel = classificationLabel;

    /**
     * Shared by the reminder and availability spinners. For an existing event every selection
     * shows a short toast about updating the organizer info; nothing else is changed here.
     */
    AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // New events get no toast.
            if (EventEditor.this.event.isExistingEvent()) {
                Toast.makeText(EventEditor.this.activity,
                        citrix.android.app.Activity.getResources(EventEditor.this.activity)
                                .getString(R.string.edit_event_update_organizer_info_message),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private Activity activity;
    private View rootView;
    /**
     * Runs the save or the exit; its flags are set just before each run, 1 for a local exit and 2
     * added when the event was saved.
     */
    private EventHelper.EventSaveCallback saveCallback;
    /**
     * Screen whose rows are visible; setScreen and the invite and conflict click handlers update
     * it.
     */
    private EditEventFragment.Screen screen;
    private EventCallbacks editListener;
    private boolean useHtmlSignature;
    private TextView loadingMessage;
    private ScrollView scrollView;
    private View attachmentLabel;
    private View organizerGroup;
    private TextView organizerView;
    TextView titleField;
    TextView locationField;
    TextView descriptionField;
    private TextView timezoneLabel;
    TextView startDateView;
    TextView endDateView;
    TextView whenView;
    private TextView timezoneTextView;
    private TextView startTimeView;
    TextView endTimeView;
    private TextView timezoneButtonView;
    TextView viewAvailabilityView;
    private ProgressBar progressBar;
    View recipientAvailabilityContainer;
    private View timezoneButtonRow;
    private TextView startTimeHomeTz;
    private TextView startDateHomeTz;
    private TextView endTimeHomeTz;
    private TextView endDateHomeTz;
    private Switch allDaySwitch;
    TextView repeatsView;
    private Spinner reminderSpinner;
    private Spinner availabilitySpinner;
    private Switch privacySwitch;
    private View remindersRow;
    private View addRequiredInviteesContainer;
    private View addOptionalInviteesContainer;
    private View whereRow;
    private View descriptionRow;
    private View fromRowHomeTz;
    private View toRowHomeTz;
    private View inviteButtonRow;
    private TextView inviteButton;
    private View meetingNotesRow;
    private EditText meetingNotesEdit;
    View conferenceTypeView;
    private TextView conferenceNameView;
    TextView conferenceDetailView;
    View teamsContainer;
    View conferenceDivider;
    private TextView teamsLabel;
    TextView saveView;
    protected AccountPreferences preferences;
    private View miscellaneousContainer;
    private TextView showLabel;
    private View showCollapse;
    private ImageView showIcon;
    private InviteesSection attendeeListController;
    private AvailabilityPanel availabilityController;
    private TextView classificationTypeButton;
    Switch teamsSwitch;
    View classificationContainer;
    private boolean classificationEnabled;
    private Drawable repeatBackground;
    /**
     * Zone id in which startTime and endTime hold their fields; saveToEvent turns it to "UTC" for
     * all-day events before storing it in the event.
     */
    String timezone;
    private boolean isTablet;
    /**
     * Start and end of the event being edited; the pickers, the labels, the availability range and
     * saveToEvent all work on these two objects.
     */
    Time startTime;
    Time endTime;
    private TimezoneAdapter timezoneAdapter;
    private EmailAddressValidator addressValidator;
    /**
     * Summary written by updateAttendeeList and read by updateFreeBusyUi and the conflict-message
     * click handler; it starts as AllUnavailable with a count of 0.
     */
    private AvailabilityState conflictState;
    // separator put between the conference details and the rest of the notes
    private String noteSeparator;

    /**
     * Looks up the views once and keeps them in fields, attaches the click handlers, stores the
     * original backgrounds and paddings, shows the rows of the given screen and ends with
     * bindEvent(null), which leaves only the loading message visible until a real event is bound.
     */
    public EventEditor(Activity activity, View rootView, EventHelper.EventSaveCallback saveCallback,
            EditEventFragment.Screen screen, EventCallbacks editListener, boolean useHtmlSignature,
            String meetingType) {
        this.activity = activity;
        this.rootView = rootView;
        this.saveCallback = saveCallback;
        this.screen = screen;
        this.editListener = editListener;
        this.useHtmlSignature = useHtmlSignature;
        loadingMessage = (TextView) citrix.android.view.View.findViewById(rootView, R.id.loading_message);
        scrollView = (ScrollView) citrix.android.view.View.findViewById(rootView, R.id.scroll_view);
        attachmentLabel = citrix.android.view.View.findViewById(rootView, R.id.attachment_label);
        organizerGroup = citrix.android.view.View.findViewById(rootView, R.id.organizer_group);
        organizerView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.organizer);
        titleField = (TextView) citrix.android.view.View.findViewById(rootView, com.pelvaro.mail.droid.cigna.R.id.title);
        locationField = (TextView) citrix.android.view.View.findViewById(rootView, R.id.location);
        descriptionField = (TextView) citrix.android.view.View.findViewById(rootView, R.id.description);
        timezoneLabel = (TextView) citrix.android.view.View.findViewById(rootView, R.id.timezone_label);
        startDateView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.start_date);
        endDateView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.end_date);
        whenView = (TextView) citrix.android.view.View.findViewById(this.rootView, R.id.when);
        timezoneTextView = (TextView) citrix.android.view.View.findViewById(this.rootView,
                R.id.timezone_textView);
        startTimeView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.start_time);
        endTimeView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.end_time);
        timezoneButtonView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.timezone_button);
        viewAvailabilityView = (TextView) citrix.android.view.View.findViewById(rootView,
                R.id.view_availability);
        progressBar = (ProgressBar) citrix.android.view.View.findViewById(rootView,
                R.id.availability_progress);
        recipientAvailabilityContainer = citrix.android.view.View.findViewById(rootView,
                R.id.recipient_availability_container);
        timezoneButtonRow = citrix.android.view.View.findViewById(rootView, R.id.timezone_button_row);
        startTimeHomeTz = (TextView) citrix.android.view.View.findViewById(rootView, R.id.start_time_home_tz);
        startDateHomeTz = (TextView) citrix.android.view.View.findViewById(rootView, R.id.start_date_home_tz);
        endTimeHomeTz = (TextView) citrix.android.view.View.findViewById(rootView, R.id.end_time_home_tz);
        endDateHomeTz = (TextView) citrix.android.view.View.findViewById(rootView, R.id.end_date_home_tz);
        allDaySwitch = (Switch) citrix.android.view.View.findViewById(rootView, R.id.is_all_day);
        repeatsView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.repeats);
        reminderSpinner = (Spinner) citrix.android.view.View.findViewById(rootView,
                R.id.reminder_minutes_value);
        availabilitySpinner = (Spinner) citrix.android.view.View.findViewById(rootView, R.id.availability);
        privacySwitch = (Switch) citrix.android.view.View.findViewById(rootView, R.id.visibility);
        remindersRow = citrix.android.view.View.findViewById(rootView, R.id.reminders_row);
        addRequiredInviteesContainer = citrix.android.view.View.findViewById(rootView,
                R.id.add_required_invitees_container);
        addOptionalInviteesContainer = citrix.android.view.View.findViewById(rootView,
                R.id.add_optional_invitees_container);
        whereRow = citrix.android.view.View.findViewById(rootView, R.id.where_row);
        descriptionRow = citrix.android.view.View.findViewById(rootView, R.id.description_row);
        fromRowHomeTz = citrix.android.view.View.findViewById(rootView, R.id.from_row_home_tz);
        toRowHomeTz = citrix.android.view.View.findViewById(rootView, R.id.to_row_home_tz);
        inviteButtonRow = citrix.android.view.View.findViewById(rootView, R.id.invite_button_row);
        inviteButton = (TextView) citrix.android.view.View.findViewById(rootView, R.id.invite_button);
        meetingNotesRow = citrix.android.view.View.findViewById(rootView, R.id.meeting_notes_row);
        meetingNotesEdit = (EditText) citrix.android.view.View.findViewById(rootView, R.id.meeting_notes);
        conferenceTypeView = citrix.android.view.View.findViewById(rootView, R.id.conference_type);
        conferenceNameView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.conference_name);
        conferenceDetailView = (TextView) citrix.android.view.View.findViewById(rootView,
                R.id.conference_detail);
        teamsContainer = citrix.android.view.View.findViewById(rootView, R.id.teams_container);
        conferenceDivider = citrix.android.view.View.findViewById(rootView, R.id.conference_divider);
        teamsLabel = (TextView) citrix.android.view.View.findViewById(rootView, R.id.teams_label);
        saveView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.save);
        preferences = AccountPreferences.getInstance(getActivity());
        // The teams intro is offered only while it has not been marked as shown.
        teamsSupported = !preferences.isMsTeamsFeatureIntroShown();
        miscellaneousContainer = citrix.android.view.View.findViewById(rootView,
                R.id.miscellaneous_container);
        showLabel = (TextView) citrix.android.view.View.findViewById(rootView, R.id.show_label);
        showCollapse = citrix.android.view.View.findViewById(rootView, R.id.show_collapse);
        showIcon = (ImageView) citrix.android.view.View.findViewById(rootView, R.id.show_icon);
        // Built once here and captured by the attachment click handler below; a null intent means
        // no picker app was found.
        Intent attachIntent = createAttachmentPickerIntent();
        setMeetingType(meetingType);
        // Does nothing while the policy has file sharing off; otherwise starts the picker with
        // request code 5, whose result setActivityResult turns into linked lines in the notes.
        attachmentLabel.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            if (!EmailPolicyManager.isSharefileEnabled(this.activity)) {
                return;
            }
            if (attachIntent == null) {
                Toast.makeText(this.activity, CommonUtils.getNoSharefileAppMessage(this.activity),
                        Toast.LENGTH_LONG).show();
            } else {
                citrix.android.app.Activity.startActivityForResult(this.activity, attachIntent, 5);
            }
        });
        // Toggles the miscellaneous section; the icon and label show what the next tap will do, so
        // expanding a collapsed section shows the up arrow and the show-less text.
        showCollapse.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            boolean expanded = miscellaneousContainer.getVisibility() == View.VISIBLE;
            miscellaneousContainer.setVisibility(expanded ? View.GONE : View.VISIBLE);
            showIcon.setImageResource(!expanded ? R.drawable.ico_arrow_up_m_color_selector
                    : R.drawable.ico_arrow_down_m_color_selector);
            showLabel.setText(!expanded ? R.string.event_show_less : R.string.event_show_more);
        });
        // Both controllers call back into this editor through the listener interfaces it
        // implements.
        attendeeListController = new InviteesSection(this.activity, rootView, this);
        availabilityController = new AvailabilityPanel(this.activity, rootView, this);
        classificationTypeButton = (TextView) citrix.android.view.View.findViewById(rootView,
                R.id.classification_type_button);
        teamsSwitch = (Switch) citrix.android.view.View.findViewById(rootView, R.id.teams_switch);
        teamsSwitch.setOnClickListener((view) -> onTeamsToggled());
        classificationContainer = citrix.android.view.View.findViewById(rootView,
                R.id.classification_container);
        classificationTypeButton.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            editListener.onClassificationClicked(lastClassificationLabel, classificationLabel);
        });
        // Read once; getSubject and setSubjectText add or strip the marking only while it is true.
        classificationEnabled = EmailPolicyManager.isEmailClassificationEnabled();
        setClassificationLabel(ProtectiveMarking.getCurrentMarking());
        // Each text field keeps its own background in its tag, so updateViewMode can drop the
        // background in read-only mode and put it back later.
        titleField.setTag(titleField.getBackground());
        locationField.setTag(locationField.getBackground());
        descriptionField.setTag(descriptionField.getBackground());
        repeatBackground = repeatsView.getBackground();
        // locationField's padding serves as the padding for every editable field restored in
        // updateViewMode.
        fieldPadding[0] = locationField.getPaddingLeft();
        fieldPadding[1] = locationField.getPaddingTop();
        fieldPadding[2] = locationField.getPaddingRight();
        fieldPadding[3] = locationField.getPaddingBottom();
        repeatPadding[0] = repeatsView.getPaddingLeft();
        repeatPadding[1] = repeatsView.getPaddingTop();
        repeatPadding[2] = repeatsView.getPaddingRight();
        repeatPadding[3] = repeatsView.getPaddingBottom();
        // These fields are enabled or disabled as a group by updateViewMode.
        editableViews.add(titleField);
        editableViews.add(locationField);
        editableViews.add(descriptionField);
        editableViews.add(meetingNotesEdit);
        repeatsView.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            showRepeatPicker();
        });
        // Sets the tag that the conference click handler below casts to ConferenceType, so it runs
        // before that handler is attached.
        setConferenceType(ConferenceType.NONE);
        conferenceTypeView.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            ConferenceType type = (ConferenceType) view.getTag();
            // The tag is an index into repeatTypeValues; setRepeatSelection sets it first when
            // bindEvent runs setupRepeatOptions.
            int selection = (Integer) repeatsView.getTag();
            int repeatType = repeatTypeValues.get(selection);
            String title = titleField.getText().toString();
            long startMillis;
            long endMillis;
            // isReadyToSave writes every field into the event through saveToEvent, so a tap here
            // also updates the event; 0 is sent for both times when that fails.
            if (isReadyToSave() && this.event != null && startTime != null) {
                startMillis = startTime.toMillis(false);
                endMillis = endTime.toMillis(false);
            } else {
                startMillis = 0L;
                endMillis = 0L;
            }
            // NONE means no conference has been chosen yet; GTM and CUSTOM reopen the screen for
            // the kind already chosen, all with request code 2.
            switch (type) {
                case NONE: {
                    // When the policy allows only user-entered meetings, the custom-meeting screen
                    // opens at once.
                    if (EmailPolicyManager.isCalendarUserEnteredOnly(this.activity)) {
                        Intent intent = VirtualConferenceActivity.createCustomMeetingIntent(this.activity,
                                repeatType != 0, startMillis, endMillis, title);
                        citrix.android.app.Activity.startActivityForResult(this.activity, intent, 2);
                        break;
                    }
                    // Without a configured token store the user first picks a type in
                    // ConferenceTypePicker, which reports back through this editor's listener.
                    if (!AuthTokenStore.isConfigured(this.activity)) {
                        showConferenceTypePicker();
                        break;
                    }
                    Intent intent = VirtualConferenceActivity.createMeetingIntent(this.activity, repeatType != 0,
                            startMillis, endMillis, title);
                    citrix.android.app.Activity.startActivityForResult(this.activity, intent, 2);
                    break;
                }
                case GTM: {
                    Intent intent = VirtualConferenceActivity.createGtmMeetingIntent(this.activity, repeatType != 0,
                            startMillis, endMillis, title);
                    AnalyticsReporter.sendEvent("10x Event", "10x CalendarGoToMeetingButtonTapped", null, -1,
                            this.activity);
                    citrix.android.app.Activity.startActivityForResult(this.activity, intent, 2);
                    break;
                }
                case CUSTOM: {
                    Intent intent = VirtualConferenceActivity.createCustomMeetingIntent(this.activity,
                            repeatType != 0, startMillis, endMillis, title);
                    citrix.android.app.Activity.startActivityForResult(this.activity, intent, 2);
                    break;
                }
                default:
                    break;
            }
        });
        // Read-only summary rows; updateViewMode shows them only in mode 0.
        dateRows.add(citrix.android.view.View.findViewById(rootView, R.id.when_row));
        dateRows.add(citrix.android.view.View.findViewById(rootView, R.id.timezone_textview_row));
        // Rows of the edit modes; several of them are also in allRowIds, so setScreen decides
        // their final visibility.
        detailRows.add(citrix.android.view.View.findViewById(rootView, R.id.all_day_row));
        detailRows.add(citrix.android.view.View.findViewById(rootView, R.id.availability_row));
        detailRows.add(citrix.android.view.View.findViewById(rootView, R.id.visibility_row));
        detailRows.add(citrix.android.view.View.findViewById(rootView, R.id.from_row));
        detailRows.add(citrix.android.view.View.findViewById(rootView, R.id.to_row));
        detailRows.add(timezoneButtonRow);
        detailRows.add(fromRowHomeTz);
        detailRows.add(toRowHomeTz);
        detailRows.add(citrix.android.view.View.findViewById(rootView, R.id.recipient_availability_row));
        detailRows.add(inviteButtonRow);
        // Home zone of the device calendar, used until bindEvent takes the event's own zone.
        timezone = CalendarUtils.getTimeZone((Context) activity, (Runnable) null);
        isTablet = citrix.android.app.Activity.getResources(activity).getBoolean(R.bool.tablet_config);
        startTime = Time.getInstance(timezone);
        endTime = Time.getInstance(timezone);
        timezoneAdapter = new TimezoneAdapter(this.activity, timezone);
        addressValidator = new EmailAddressValidator(null);
        setupAddInviteesButton();
        // No invitees are known yet, so the count of 0 keeps the conflict row hidden.
        conflictState = new AvailabilityState(AvailabilityStatus.AllUnavailable, 0);
        // Runs before any event is bound; resolveSelectedAccount then finds neither calendars nor
        // an organizer, reports a null account to the listener and returns null, so the teams rows
        // are left alone.
        setScreen(this.screen);

        // build a line of "~" as wide as the notes field
        DisplayMetrics metrics = new DisplayMetrics();
        // The usable width is the screen width minus the event padding on both sides.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels - citrix.android.app.Activity.getResources(activity)
                .getDimensionPixelSize(R.dimen.generic_events_padding) * 2;
        int tildeWidth = (int) meetingNotesEdit.getPaint().measureText("~");
        String separator = "<br>";
        // Adds one "~" per tilde width while a whole one still fits; e.g. 1000 px with 10 px
        // tildes gives 99 tildes, since the loop stops when x reaches 990.
        for (int x = 0; x < width - tildeWidth; x += tildeWidth) {
            separator = separator.concat("~");
        }
        // Line breaks on both sides keep the line of tildes on its own line in HTML notes.
        noteSeparator = separator.concat("<br>");
        // Shows the loading state; the real event arrives through a later bindEvent call.
        bindEvent((Attendees) null);
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Checks whether the new start and end of a recurring event collide with its occurrences.
     */
    public void checkRecurrenceConflicts(long start, long end) {
        // The progress dialog stays until onCheckFinished dismisses it on the main thread.
        ProgressDialogFragment.show(this.activity,
                citrix.android.app.Activity.getString(this.activity, R.string.strConnectionDialogMsg));
        // Runs on an io thread: reads the stored dtstart and rrule of the series row, expands its
        // occurrences and tests the new times against them.
        Single.fromCallable(() -> {
            Cursor cursor = ContentResolver.query(
                    citrix.android.app.Activity.getContentResolver(this.activity),
                    ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI,
                            this.event.getId()),
                    new String[]{
                            "dtstart",
                            "rrule"
                    }, null, null, null);

            // -1 and null stay when the event row is not found; the expansion then gets a null
            // rule.
            long dtstart = -1L;
            String rrule = null;

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    dtstart = cursor.getLong(0);
                    rrule = cursor.getString(1);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Occurrences are expanded up to a fixed span after the new end, or only up to the
            // repeat end date when that is earlier.
            long repeatEndTime = end + 31708800000L;
            long limit = repeatEndMillis != -1L ? Math.min(repeatEndTime, repeatEndMillis) : repeatEndTime;

            long[] occurs = EventHelper.expandRecurrence(this.event.getTimezone(), rrule, start,
                    dtstart, limit);
            // The duration as first bound is passed on together with the bound start.
            long diffMillis = initialEndMillis - initialStartMillis;
            // The result is true only when the expansion returned occurrences and hasConflict
            // found a collision. onCheckFinished treats true as a rejected change.
            return occurs != null && EventHelper.hasConflict(this.event.getTimezone(), occurs,
                    initialStartMillis, start, end, diffMillis);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.SingleObserver() {
            @Override
            public void onSuccess(Object value) {
                onCheckFinished((Boolean) value);
            }

            // Runs on the main thread via observeOn, so it may touch the views.
            public void onCheckFinished(Boolean changeRejected) {
                ProgressDialogFragment.dismiss(EventEditor.this.activity);

                // On rejection an error dialog is shown and only startTime and endTime go back to
                // the values from bindEvent.
                if (changeRejected) {
                    EventEditor.this.showDateChangeDialog();
                    EventEditor.this.startTime.set(initialStartMillis);
                    EventEditor.this.endTime.set(initialEndMillis);
                } else {
                    // On acceptance the date labels and end time are redrawn and free/busy is
                    // fetched again for the new range.
                    EventEditor.this.setDateText(startDateView, start);
                    EventEditor.this.setDateText(endDateView, end);
                    EventEditor.this.setTimeText(endTimeView, end);
                    EventEditor.this.updateTimezoneLabels();
                    EventEditor.this.refreshAvailability();
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }
        });
    }

    /**
     * Creates the ShareFile picker for attachments, or null when it is not available.
     */
    private Intent createAttachmentPickerIntent() {
        Intent intent = CommonUtils.findShareFileIntent(this.activity);
        if (intent != null) {
            citrix.android.content.Intent.addFlags(intent, 524288);
        }
        return intent;
    }

    /**
     * Error message shown when the date of an occurrence of a recurring event may not be changed.
     */
    public void showDateChangeDialog() {
        CommonUtils.showAlertDialog(
                this.activity,
                citrix.android.app.Activity.getString(
                        this.activity,
                        R.string.event_instance_date_change_dialog_title),
                citrix.android.app.Activity.getString(
                        this.activity,
                        R.string.event_instance_date_change_message),
                null,
                null,
                null,
                citrix.android.app.Activity.getString(this.activity, R.string.close_string),
                null);
    }

    /**
     * Writes the four date and time labels from startTime and endTime and attaches the pickers;
     * the time pickers read the hour and minute of the Time they are given, and TimeSetListener
     * writes startTime and endTime directly.
     */
    private void setupTimeViews() {
        long startMillis = startTime.toMillis(false);
        long endMillis = endTime.toMillis(false);
        setDateText(startDateView, startMillis);
        setDateText(endDateView, endMillis);
        setTimeText(startTimeView, startMillis);
        setTimeText(endTimeView, endMillis);
        startDateView.setOnClickListener(new DatePickerClickListener(activity, startTime, this));
        endDateView.setOnClickListener(new DatePickerClickListener(activity, endTime, this));
        startTimeView.setOnClickListener(new TimePickerClickListener(startTime));
        endTimeView.setOnClickListener(new TimePickerClickListener(endTime));
    }

    /**
     * Selects the event's zone in the adapter; selectTimezone ignores an index below 0 or past the
     * end of the list.
     */
    private void setupTimezonePicker() {
        timezoneButtonView.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            showTimezoneDialog();
        });
        selectTimezone(timezoneAdapter.getItemIndex(this.timezone));
    }

    private void showTimezoneDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
        Context context = b.getContext();

        // A new adapter is built from the dialog's themed context and replaces timezoneAdapter, so
        // the index check in onClick and selectTimezone both use the list that is shown.
        timezoneAdapter = new TimezoneAdapter(context, this.timezone);

        b.setTitle(R.string.timezone_label);
        b.setSingleChoiceItems(timezoneAdapter, timezoneAdapter.getItemIndex(this.timezone), this);
        timezoneDialog = b.create();

        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context,
                Context.LAYOUT_INFLATER_SERVICE);

        // Footer that removes itself, loads every zone into the adapter and checks the current
        // zone again in the longer list.
        final TextView footer = (TextView) inflater.inflate(R.layout.timezone_footer, null);
        footer.setText(citrix.android.app.Activity.getString(this.activity,
                R.string.edit_event_show_all) + " >");

        footer.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            timezoneDialog.getListView().removeFooterView(footer);
            timezoneAdapter.loadAll();
            int index = timezoneAdapter.getItemIndex(EventEditor.this.timezone);
            // Checking is posted so that it runs after the list view has taken the new items.
            timezoneDialog.getListView().post(() -> {
                timezoneDialog.getListView().setItemChecked(index, true);
                timezoneDialog.getListView().setSelection(index);
            });
        });

        timezoneDialog.getListView().addFooterView(footer);
        timezoneDialog.setCanceledOnTouchOutside(true);
        timezoneDialog.show();
    }

    /**
     * Wires the conflict message, which opens the suggested-availability screen only while
     * conflictState is HasConflict, and seeds attendeeAvailability with the event's attendees.
     */
    private void setupAttendeeConflicts(final Attendees event) {
        viewAvailabilityView.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);

            if (conflictState.getState() == AvailabilityStatus.HasConflict) {
                availabilityController.replaceSlots(attendeeAvailability, getStartMillis(),
                        getEndMillis(), event.getOrganizerDisplayName());

                screen = EditEventFragment.Screen.SCREEN_1_SUB_2;
                editListener.onScreenSelected(screen);
            }
        });

        Collection<Attendees.Attendee> attendees;
        // With no attendees the organizer alone is added, as type 4, which updateAttendeeList
        // counts in neither invitee list.
        if (event.getAttendeeMap().size() == 0) {
            Attendees.Attendee organizer = new Attendees.Attendee(event.getOrganizerDisplayName(), event.getOrganizerEmail(), 4);

            attendees = new ArrayList<>(1);
            attendees.add(organizer);

        } else {
            attendees = event.getAttendeeMap().values();
        }

        updateAttendeeConflicts(attendees);
    }

    /**
     * Maps the calendar row at selectedAccountPosition back to an account through its e-mail and
     * passes that account to the invitee controller and the listener; an invalid position or empty
     * e-mail changes nothing.
     */
    private void loadCalendarAccountFromCursor() {
        if (calendarsCursor == null || !calendarsCursor.moveToPosition(selectedAccountPosition)) {
            return;
        }

        // column 2 holds the account e-mail
        String email = calendarsCursor.getString(2);
        if (TextUtils.isEmpty(email)) {
            return;
        }

        long accountId = Account.getAccountIdFromMailAddress(activity, email);
        Account account = Account.restoreAccountWithId(activity, accountId);

        updateCalendarsForAccount(account);
        editListener.onAccountChanged(account);
    }

    /**
     * Handles four request codes: 3 and 4 are invitee picks started by onAddClicked, 2 is the
     * conference screen and 5 is the attachment picker.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 3 && requestCode != 4) {
            if (requestCode == 2) {
                // A picked meeting replaces any earlier one; the earlier details are kept in
                // previousMeetingText so they can be swapped out of the notes.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CustomMeeting selectedCustomMeeting = (CustomMeeting) citrix.android.content.Intent
                            .getParcelableExtra(data, "KEY_CUSTOM_MEETING");
                    GtmMeeting selectedGtmMeeting = (GtmMeeting) citrix.android.content.Intent
                            .getParcelableExtra(data, "KEY_GTM_MEETING");
                    gtmMeeting = null;
                    customMeeting = null;
                    // The earlier details are turned from HTML into plain text because the notes
                    // field holds rendered text, which is what the contains test below searches.
                    if (!TextUtils.isEmpty(meetingDescription)) {
                        previousMeetingText = Html.fromHtml(HtmlSanitizer.stripComments(meetingDescription))
                                .toString();
                    }
                    if (selectedCustomMeeting != null) {
                        customMeeting = selectedCustomMeeting;
                        // Leading and trailing runs of <br> are removed, e.g. "<br><br>Join<br>"
                        // becomes "Join".
                        meetingDescription = selectedCustomMeeting.toString().replaceAll("^(<br>)*", "")
                                .replaceAll("(<br>)*$", "");
                        conferenceDetailView.setText(selectedCustomMeeting.getMeetingName());
                        setConferenceType(ConferenceType.CUSTOM);
                        // With a null id, setGtmMeetingId clears the location only if it mentions
                        // the GTM label.
                        setGtmMeetingId(null);
                        // A picked custom or GTM meeting turns the teams switch off and locks it;
                        // setConferenceType(NONE) unlocks it again.
                        teamsSwitch.setChecked(false);
                        teamsSwitch.setEnabled(false);
                    } else if (selectedGtmMeeting != null) {
                        gtmMeeting = selectedGtmMeeting;
                        meetingDescription = selectedGtmMeeting.toString().replaceAll("^(<br>)*", "")
                                .replaceAll("(<br>)*$", "");
                        setConferenceType(ConferenceType.GTM);
                        setGtmMeetingId(selectedGtmMeeting.getFormattedMeetingId());
                        // The location now holds the formatted meeting id written by
                        // setGtmMeetingId just above.
                        conferenceDetailView.setText(locationField.getText());
                        teamsSwitch.setChecked(false);
                        teamsSwitch.setEnabled(false);
                    }
                    String notes = meetingNotesEdit.getText().toString();
                    StringBuilder builder = new StringBuilder();
                    String previous = previousMeetingText;
                    String description;
                    // When the notes still contain the earlier details, only that part is
                    // replaced; newlines then become <br> except for servers flagged by
                    // isLotusNotesTraveler.
                    if (previous != null && notes.contains(previous)) {
                        description = notes.replace(previousMeetingText, meetingDescription);
                        if (!CommonUtils.isLotusNotesTraveler(selectedAccount.getEasServerType())) {
                            description = description.replaceAll("\n", "<br>");
                        }
                        builder.append(description);
                    } else {
                        builder.append(meetingDescription);
                        if (event.getDescription() != null) {
                            builder.append(noteSeparator);
                            builder.append(event.getDescription());
                        }
                        description = builder.toString();
                        if (CommonUtils.isLotusNotesTraveler(selectedAccount.getEasServerType())) {
                            description = description.replaceAll("<br>", "\n");
                        }
                    }
                    setNotesText(description);
                } else {
                    // A cancelled or empty result clears the conference choice and the location
                    // id; the notes are left as they are.
                    meetingDescription = "";
                    conferenceDetailView.setText("");
                    setConferenceType(ConferenceType.NONE);
                    setGtmMeetingId(null);
                }
            } else if (data != null && requestCode == 5) {
                // The links and names are paired by index, and each pair becomes one linked line
                // in the notes; links [a, b] with names [A, B] give two linked names.
                ArrayList<String> attachLinkList = citrix.android.content.Intent.getStringArrayListExtra(data,
                        CommonUtils.getAttachLinksKey());
                ArrayList<String> attachDisplayNameList = citrix.android.content.Intent.getStringArrayListExtra(
                        data, CommonUtils.getAttachDisplayNamesKey());
                if (attachLinkList != null && attachDisplayNameList != null) {
                    int cnt = attachLinkList.size();

                    // Empty lists or lists of different lengths fall through to the failure check
                    // below.
                    if (cnt > 0 && cnt == attachDisplayNameList.size()) {
                        for (int i = 0; i < cnt; ++i) {
                            appendLinkedText(attachLinkList.get(i), attachDisplayNameList.get(i));
                        }
                        return;
                    }
                }

                // The failure toast is shown only when the result carries no data URI and was not
                // cancelled.
                if (citrix.android.content.Intent.getData(data) == null
                        && resultCode != Activity.RESULT_CANCELED) {
                    CommonUtils.showToast(activity, citrix.android.app.Activity.getString(activity,
                            R.string.message_compose_attachment_failure));
                }
            }
        } else if (data != null) {
            // Request code 3 gives type 1, the required list in updateAttendeeList, and 4 gives
            // type 2, the optional list.
            final int type = requestCode == 3 ? 1 : 2;
            final String emailAddress = citrix.android.content.Intent.getStringExtra(data, "emailAddress");
            final String displayName = citrix.android.content.Intent.getStringExtra(data, "displayName");
            final int contactId = citrix.android.content.Intent.getIntExtra(data, "contactId", -1);
            final ArrayList<PendingInvitee> invitees = new ArrayList<>();
            // A positive contact id is checked in the background to see whether it is a group; the
            // invitees found are added on the main thread in onPostExecute.
            if (contactId > 0) {
                // a personal contact group is expanded into its members
                new BackgroundTask<Void, Void, Void>(null) {
                    @Override
                    protected Void doInBackground(Void[] params) {
                        // A row with contact_type 2 for this contact makes it a group; otherwise
                        // the picked address is added on its own.
                        Cursor query = ContentResolver.query(
                                citrix.android.content.Context.getContentResolver(
                                        EventEditor.this.rootView.getContext()),
                                ContactsContract.ContactEntries.CONTENT_URI,
                                null,
                                "contact_id=" + contactId + " AND contact_type=2",
                                null,
                                null);

                        try {
                            if (query != null && query.getCount() > 0) {
                                AnalyticsReporter.sendEvent("Personal Contact Group",
                                        "Personal Contact Group is expanded during new calendar invite ", null, -1,
                                        EventEditor.this.rootView.getContext());
                                // Members are data rows of the member mime type; column 1 (data2)
                                // goes into PendingInvitee as the address and column 0 (data1) as
                                // the name.
                                long dataMimeTypeId = ContactsHelper.getInstance(EventEditor.this
                                        .rootView.getContext()).getMimeTypeId("vnd.android.cursor.item/dl_member");
                                Cursor groupCursor = ContentResolver.query(
                                        citrix.android.content.Context.getContentResolver(
                                                EventEditor.this.rootView.getContext()),
                                        ContactsContract.Data.CONTENT_URI,
                                        new String[]{
                                                "data1",
                                                "data2"
                                        },
                                        "mimetype_id= ? AND contact_id= ?",
                                        new String[]{
                                                String.valueOf(dataMimeTypeId),
                                                String.valueOf(contactId)
                                        },
                                        null);
                                if (groupCursor != null) {
                                    try {
                                        while (groupCursor.moveToNext()) {
                                            PendingInvitee invitee = new PendingInvitee(groupCursor.getString(1),
                                                    groupCursor.getString(0), type);
                                            invitees.add(invitee);
                                        }
                                    } finally {
                                        groupCursor.close();
                                    }
                                }
                            } else {
                                // The type computed from requestCode here equals the type field
                                // above.
                                PendingInvitee invitee = new PendingInvitee(emailAddress, displayName,
                                        requestCode != 3 ? 2 : 1);
                                invitees.add(invitee);
                            }
                        } finally {
                            if (query != null) {
                                query.close();
                            }
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // addAttendee drops every address the validator rejects, so such member
                        // rows are not added.
                        for (PendingInvitee invitee : invitees) {
                            EventEditor.this.addAttendee(invitee.email, invitee.name, invitee.type);
                        }
                    }

                }.executeParallel(new Void[0]);
            } else {
                // A picked single contact needs no lookup and is added at once.
                addAttendee(emailAddress, displayName, requestCode != 3 ? 2 : 1);
            }
        }
    }

    /**
     * Adds a text linked to the given URL to the notes field.
     *
     * @param url  the URL the text links to
     * @param text the text which should be linked
     */
    private void appendLinkedText(String url, String text) {

        SpannableStringBuilder b = new SpannableStringBuilder(text);
        // The filter ignores the matched text and always returns url, so the whole display text
        // links to url.
        Linkify.TransformFilter filter = new Linkify.TransformFilter() {

            @Override
            public String transformUrl(Matcher match, String matched) {
                return new String(url);
            }
        };
        // ".*" matches the text up to a line break, so a name without line breaks becomes a single
        // link.
        Pattern pattern = Pattern.compile(".*");
        Linkify.addLinks(b, pattern, "", null, filter);

        // Start and end are ordered because a selection made backwards has its start after its
        // end.
        int startSelection = Math.min(meetingNotesEdit.getSelectionStart(),
                meetingNotesEdit.getSelectionEnd());
        int endSelection = Math.max(meetingNotesEdit.getSelectionStart(),
                meetingNotesEdit.getSelectionEnd());
        // With the field focused the selection becomes two newlines and the link goes in at the
        // old start, before them; e.g. "abcdef" with the cursor at 3 becomes "abc", the link,
        // "\n\ndef".
        if (meetingNotesEdit.isFocused() && startSelection != -1) {
            meetingNotesEdit.getText().replace(Math.min(startSelection, endSelection),
                    Math.max(startSelection, endSelection), "\n\n");

            meetingNotesEdit.getText().insert(startSelection, b);

        } else {
            // Unfocused, the link is appended at the end on a line of its own.
            meetingNotesEdit.append("\n");
            meetingNotesEdit.append(b);
            meetingNotesEdit.append("\n");
        }
    }

    /**
     * Null for no account; the HTML signature is turned into plain text when useHtmlSignature is
     * set, otherwise the plain signature is returned, or "" when it is empty.
     */
    private String getSignature(Account a) {

        if (a == null) {
            return null;
        }
        if (useHtmlSignature) {
            return CommonUtils.htmlToPlainText(rootView.getContext(), a.getHtmlSignature());
        } else {
            return TextUtils.isEmpty(a.getSignature()) ? "" : a.getSignature();
        }
    }

    /**
     * Picks the organizer account once and keeps it in selectedAccount; later calls return it
     * without reading the cursor. The tries run in order: the preselected account if its e-mail
     * has a calendar row, then the account of the cursor's first row, then, with no calendars or
     * no accounts, the account whose address equals the event organizer. Every call that found no
     * kept account reports its result, possibly null, to the listener.
     */
    public Account resolveSelectedAccount() {
        if (selectedAccount == null) {
            long accountId = -1L;
            ArrayList<Account> accounts2 = accounts;
            if (calendarsCursor != null && calendarsCursor.moveToFirst() && accounts2 != null
                    && accounts2.size() > 0) {
                if (preselectedAccountId != -1L) {
                    Account oldAccount = null;
                    // The loop has no break, so the last account with the id wins if ids repeat.
                    for (Account a : this.accounts) {
                        if (a != null && a.getId() == preselectedAccountId) {
                            oldAccount = a;
                        }
                    }
                    if (oldAccount != null) {
                        // The do-while starts on the first row, where moveToFirst above left the
                        // cursor.
                        do {
                            String email = calendarsCursor.getString(2);
                            if (!TextUtils.isEmpty(email) &&
                                    email.equals(oldAccount.getEmailAddress())) {

                                selectedAccount = oldAccount;
                                accountId = selectedAccount.getId();
                                selectedAccountPosition = calendarsCursor.getPosition();
                                break;
                            }
                        } while (calendarsCursor.moveToNext());
                    }
                }
                // A position still at -1 means the preselected account had no calendar row or
                // there was no preselection; the first row's e-mail then picks the account at
                // position 0.
                if (selectedAccountPosition == -1 && calendarsCursor.moveToFirst()) {
                    LogHelper.debug(TAG, "Selected account is not present in CalendarCursor");
                    String email = calendarsCursor.getString(2);
                    if (!TextUtils.isEmpty(email)) {
                        for (Account account : this.accounts) {
                            if (account != null && email.equals(account.getEmailAddress())) {
                                accountId = account.getId();
                                selectedAccount = account;
                                selectedAccountPosition = 0;
                            }
                        }
                    }
                }
            } else if (event != null && !TextUtils.isEmpty(event.getOrganizerEmail())) {
                // This path leaves selectedAccountPosition unchanged, since no calendar row is
                // involved.
                for (Account account : this.accounts) {
                    if (account != null && event.getOrganizerEmail().equals(account
                            .getEmailAddress())) {
                        accountId = account.getId();
                        selectedAccount = account;
                        break;
                    }
                }
            }
            if (accountId == -1L || selectedAccount == null) {
                LogHelper.warn(TAG, "No account match found");
            }
            editListener.onAccountChanged(selectedAccount);
        }
        return selectedAccount;
    }

    /**
     * Reads selectedAccount, so it has to be set; HTML notes need the account's message limits to
     * allow HTML and a server not flagged by isLotusNotesTraveler.
     */
    private boolean isHtmlDescription() {
        return MessageLimits.isHtmlAllowedForAccount(activity, selectedAccount.getId())
                && !CommonUtils.isLotusNotesTraveler(selectedAccount.getEasServerType());
    }

    /**
     * Rebuilds repeatLabels and repeatTypeValues for the current start date, picks the choice that
     * matches the parsed rule, and fills repeatEndType, repeatCount or repeatEndMillis from that
     * rule.
     */
    @SuppressLint("StringFormatMatches")
    void setupRepeatOptions() {

        Time start = this.startTime;
        Resources resources = citrix.android.app.Activity.getResources(this.activity);

        // Index 0 is Sunday, since DateUtils takes the Calendar day constants, which start with
        // SUNDAY as 1.
        String[] aDaysOfWeek = new String[]{
                DateUtils.getDayOfWeekString(1, DateUtils.LENGTH_LONG),
                DateUtils.getDayOfWeekString(2, DateUtils.LENGTH_LONG),
                DateUtils.getDayOfWeekString(3, DateUtils.LENGTH_LONG),
                DateUtils.getDayOfWeekString(4, DateUtils.LENGTH_LONG),
                DateUtils.getDayOfWeekString(5, DateUtils.LENGTH_LONG),
                DateUtils.getDayOfWeekString(6, DateUtils.LENGTH_LONG),
                DateUtils.getDayOfWeekString(7, DateUtils.LENGTH_LONG),
        };

        String[] ordinalStrings = resources.getStringArray(R.array.ordinal_labels);
        boolean shouldShowCustom = shouldShowCustomRepeat();
        boolean isWeekday = isWeekday();

        repeatLabels = new ArrayList<String>(0);
        ArrayList<Integer> repeatTypeValues = new ArrayList<Integer>(0);

        repeatLabels.add(resources.getString(R.string.does_not_repeat));
        repeatTypeValues.add(0);

        repeatLabels.add(resources.getString(R.string.daily));
        repeatTypeValues.add(1);

        // The every-weekday choice is offered only when the start falls from Monday to Friday.
        if (isWeekday) {
            repeatLabels.add(resources.getString(R.string.every_weekday));
            repeatTypeValues.add(2);
        }

        String label = resources.getString(R.string.weekly);
        repeatLabels.add(String.format(label, start.format(start.FORMAT_DAY)));
        repeatTypeValues.add(3);

        // Zero-based week of the month: days 1 to 7 give 0, 8 to 14 give 1, and 29 to 31 give 4,
        // so ordinalStrings needs at least five entries.
        int weekOfMonth = (start.getMonthDay() - 1) / 7;

        label = resources.getString(R.string.monthly_on_day_count);
        repeatLabels.add(String.format(label, ordinalStrings[weekOfMonth],
                aDaysOfWeek[Time.isInstanceOfAndroidTime(start) ? start.getWeekDay() : start.getWeekDay() - 1]));
        repeatTypeValues.add(4);

        label = resources.getString(R.string.monthly_on_day);
        repeatLabels.add(String.format(label, ReminderUtils.ordinalDayOfMonth(start.getMonthDay())));
        repeatTypeValues.add(5);

        long startMillis = start.toMillis(false);
        label = resources.getString(R.string.yearly);
        int flags = is24HourFormat() ? 136 : 8;
        repeatLabels.add(String.format(label, DateUtils.formatDateTime(this.activity, startMillis, flags)));
        repeatTypeValues.add(6);

        if (shouldShowCustom) {
            repeatLabels.add(resources.getString(R.string.custom));
            repeatTypeValues.add(7);
        }

        // The field is replaced only once the list is complete.
        this.repeatTypeValues = repeatTypeValues;
        int selection = repeatTypeValues.indexOf(0);
        // Without a rule the choice stays at "does not repeat" and the repeat end fields keep
        // their values.
        if (!TextUtils.isEmpty(this.event.getRrule())) {
            if (shouldShowCustom) {
                selection = repeatTypeValues.indexOf(7);
            } else {
                // frequency: 4 daily, 5 weekly, 6 monthly, 7 yearly
                switch (recurrence.frequency) {
                    case 4:
                        selection = repeatTypeValues.indexOf(1);
                        break;
                    case 5:
                        selection = recurrence.isEveryWeekday() ? repeatTypeValues.indexOf(Integer.valueOf(2))
                                : repeatTypeValues.indexOf(Integer.valueOf(3));
                        break;
                    case 6:
                        selection = recurrence.isMonthlyNthWeekday() ? repeatTypeValues.indexOf(Integer.valueOf(4))
                                : repeatTypeValues.indexOf(Integer.valueOf(5));
                        break;
                    case 7:
                        selection = repeatTypeValues.indexOf(6);
                        break;
                    default:
                        break;
                }
            }
            // A count wins over an until date; occurrenceCount 5 gives END_BY_OCCURENCES with
            // repeatCount 5.
            if (recurrence.occurrenceCount > 0) {
                repeatEndType = RepeatEndType.END_BY_OCCURENCES;
                repeatCount = recurrence.occurrenceCount;
            } else if (!TextUtils.isEmpty(recurrence.untilString)) {
                repeatEndType = RepeatEndType.END_BY_DATE;

                // The until string is parsed as UTC before it is turned into millis.
                Time endTime = Time.getInstance("UTC");
                endTime.parse(recurrence.untilString);

                repeatEndMillis = endTime.toMillis(false);
            } else {
                repeatEndType = RepeatEndType.NONE;
            }
        }
        setRepeatSelection(selection);
        // An event with an original id is an exception of a series, so its repetition cannot be
        // changed here.
        if (this.event.getOriginalId() != null) {
            repeatsView.setEnabled(false);
        }
    }

    /**
     * True when the parsed rule cannot be shown by one of the fixed choices. Interval 2 always
     * gives custom, frequency 0 (no rule) never does, and daily and yearly rules fit a fixed
     * choice.
     */
    private boolean shouldShowCustomRepeat() {
        if (recurrence.interval != 0 && recurrence.interval != 1) {
            return true;
        }
        if (recurrence.frequency == 0) {
            return false;
        }
        switch (recurrence.frequency) {
            case 4:
                return false;
            case 5:
                // Weekly on every weekday fits only when the weekday choice was offered, i.e. the
                // start is a weekday; weekly on exactly one day fits the weekly choice.
                if (recurrence.isEveryWeekday() && isWeekday()) {
                    return false;
                }
                if (recurrence.dayCount == 1) {
                    return false;
                }
                break;
            case 6:
                if (recurrence.isMonthlyNthWeekday()) {
                    return false;
                }
                // Monthly by one positive day, e.g. day 15, fits the day-of-month choice; a
                // negative day, counted from the end of the month, needs custom.
                if (recurrence.dayCount == 0
                        && recurrence.monthDayCount == 1
                        && recurrence.monthDays[0] > 0) {
                    return false;
                }
                break;
            case 7:
                return false;
            default:
                break;
        }
        return true;
    }

    private boolean isWeekday() {
        return startTime.getWeekDay() != startTime.SUNDAY &&
                startTime.getWeekDay() != startTime.SATURDAY;
    }

    /**
     * Not a pure check: when an event is bound and a calendar can be found, it writes every field
     * into the event through saveToEvent and returns that result.
     */
    public boolean isReadyToSave() {
        if (this.event == null || this.calendarsCursor == null && event.getCalendarName() == null) {
            return false;
        }
        return saveToEvent();
    }

    /**
     * Remove handler of a reminder row: the button's parent is the row, and the row's parent is
     * the list layout it is removed from.
     */
    @Override
    public void onClick(View removeButton) {
        UserActionTracker.trackViewClick(removeButton);
        LinearLayout parentLayout = (LinearLayout) removeButton.getParent();
        ((LinearLayout) parentLayout.getParent()).removeView(parentLayout);

        reminderRows.remove(parentLayout);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the save progress drops the pending save; cancelling the no-calendars dialog
        // exits through saveCallback with flag 1, as its buttons do.
        if (dialog == progressDialog) {
            progressDialog = null;
            waitingForSave = false;
        } else if (dialog == addAccountDialog) {
            saveCallback.setFlags(1);
            saveCallback.run();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons exit the screen, and the positive one also starts account setup.
        if (dialog == addAccountDialog) {
            saveCallback.setFlags(1);
            saveCallback.run();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                AccountSetupInitiate.start(this.activity);
            }
        } else if (dialog == timezoneDialog && which >= 0 && which < timezoneAdapter.getCount()) {
            selectTimezone(which);
            updateTimezoneLabels();
            dialog.dismiss();
            refreshAvailability();
        }
    }

    /**
     * Dismisses the progress dialog, shows the message, turns the switch off and re-enables the
     * conference choice; isCreateError picks the creation-error text, otherwise the unknown-error
     * text is used.
     */
    protected void showTeamsError(boolean isCreateError) {
        String errorMsg = isCreateError
                ? citrix.android.app.Activity.getString(getActivity(), R.string.teams_meeting_creation_error)
                : citrix.android.app.Activity.getString(getActivity(), R.string.create_teams_meeting_unknown_error);

        ProgressDialogFragment.dismiss(activity, citrix.android.app.Activity.getString(getActivity(),
                R.string.create_teams_meeting));

        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        teamsSwitch.setChecked(false);
        conferenceTypeView.setEnabled(true);
        conferenceDetailView.setEnabled(true);

        setConferenceType(ConferenceType.NONE);
    }

    /**
     * Only when both flags are set and the text is not empty: the text is parsed and, if a first
     * part comes back, replaced by its formatted form; otherwise it is returned unchanged.
     */
    protected String extractAddress(String address, boolean allowNameAddress, boolean
            showCommasInDisplayName) {
        if (allowNameAddress && showCommasInDisplayName && !TextUtils.isEmpty(address)) {
            Pair pair = EmailAddressParser.parse(address);
            if (!TextUtils.isEmpty((CharSequence) pair.first)) {
                address = EmailAddressParser.format((String) pair.first);
            }
        }

        return address;
    }

    /**
     * The stored footer is appended after the HTML of the notes, so a footer held outside the
     * editable notes is written back with them.
     */
    void setDescription(Spannable text) {
        if (this.event.getDescriptionFooter() != null) {
            this.event.setDescription(Html.toHtml(text) + this.event.getDescriptionFooter());
        } else {
            this.event.setDescription(Html.toHtml(text));
        }
    }

    /**
     * Saves the edited values into the event.
     */
    private boolean saveToEvent() {
        if (event == null) {
            return false;
        }

        // Reminders come from the rows still on screen plus extraReminders, whose methods the
        // calendar does not offer, and are then normalized.
        event.setReminders(ReminderUtils.buildReminders(reminderRows, reminderMinutesValues,
                reminderMethodValues));
        event.getReminders().addAll(extraReminders);
        event.normalizeReminders();
        // hasReminders follows the rows only, so an event whose only reminder sits in
        // extraReminders is saved with hasReminders false.
        event.setHasReminders(reminderRows.size() > 0);

        // The title includes the classification marking when classification is enabled.
        event.setTitle(getSubject());

        event.setAllDay(allDaySwitch.isChecked());
        event.setLocation(locationField.getText().toString());

        // This is the field's own editable text, so the spans removed below are removed from the
        // field as well.
        Spannable description = meetingNotesEdit.getText();
        if (isHtmlDescription()) {
            // drop the composing spans before converting to HTML
            for (CharacterStyle span : description.getSpans(0, description.length(), CharacterStyle.class)) {
                if ((description.getSpanFlags(span) & 0x100) != 0) {
                    description.removeSpan(span);
                }
            }
            setDescription(description);
        } else {
            event.setDescription(description.toString());
        }

        // isHtmlDescription is passed as the third argument, so the description is rewritten only
        // for HTML notes and only when name addresses are allowed.
        event.setDescription(extractAddress(event.getDescription(), AddressSettings.isNameAddressAllowed(),
                isHtmlDescription()));

        // Empty strings become null, so the event stores no value rather than an empty one.
        if (TextUtils.isEmpty(event.getLocation())) {
            event.setLocation(null);
        }
        if (TextUtils.isEmpty(event.getDescription())) {
            event.setDescription(null);
        }

        // Every entry of attendeeAvailability is added, whatever its type, including the organizer
        // entry and any entry AvailabilityLoadTask put there.
        event.getAttendeeMap().clear();
        for (Invitee ai : attendeeAvailability.values()) {
            event.addAttendee(ai.getEntry());
        }

        // A new event without a calendar takes the row at selectedAccountPosition: column 0 as id,
        // column 2 as name and e-mail, and that e-mail is remembered as the default calendar.
        String organizer = event.getCalendarName();
        if (organizer == null && calendarsCursor.moveToPosition(selectedAccountPosition)) {
            organizer = calendarsCursor.getString(2);
            CalendarUtils.setSharedPreference(activity, PREF_DEFAULT_CALENDAR, organizer);
            event.setCalendarName(organizer);
            event.setCalendarEmail(organizer);
            event.setCalendarId(calendarsCursor.getLong(0));
        }

        // All-day events are stored at UTC midnight: the fields are set to 00:00:00 and the zone
        // is switched, keeping the wall-clock fields; the timezone field stays "UTC" afterwards.
        if (event.isAllDay()) {
            timezone = "UTC";
            startTime.setHour(0);
            startTime.setMinute(0);
            startTime.setSecond(0);
            startTime.setTimeZone(timezone);
            event.setStartMillis(startTime.normalize(true));

            endTime.setHour(0);
            endTime.setMinute(0);
            endTime.setSecond(0);
            endTime.setTimeZone(timezone);

            // the stored end of an all-day event is the start of the following day
            long endMillis = endTime.normalize(true) + 86400000L;

            // Start 10 May and end 10 May give an end of 11 May 00:00 UTC; an end that comes out
            // before the start becomes the start plus one day.
            if (endMillis < event.getStartMillis()) {
                event.setEndMillis(event.getStartMillis() + 86400000L);
            } else {
                event.setEndMillis(endMillis);
            }

        } else {
            // Only the start has its seconds zeroed; the end keeps its own.
            startTime.setTimeZone(timezone);
            endTime.setTimeZone(timezone);

            startTime.setSecond(0);
            event.setStartMillis(startTime.toMillis(true));
            event.setEndMillis(endTime.toMillis(true));
        }

        event.setTimezone(timezone);
        // Switch on stores 2. Switch off keeps the old value unless it was 2, which becomes 0; so
        // an old 3 stays 3 and an old 2 becomes 0.
        event.setVisibility(!privacySwitch.isChecked() ? event.getVisibility() == 2 ? 0 : event.getVisibility() : 2);
        // The spinner position indexes availabilityValues, which was built in the same order as
        // the labels.
        event.setAvailability(availabilityValues.get(availabilitySpinner.getSelectedItemPosition()).intValue());

        int selectedRepeatTypeValue;
        // Mode 1 saves no repetition, whatever the repeat choice shows.
        if (viewMode == 1) {
            selectedRepeatTypeValue = 0;
        } else {
            int selection = (Integer) repeatsView.getTag();
            selectedRepeatTypeValue = repeatTypeValues.get(selection).intValue();
        }

        String endDate = null;
        int occurrenceCount = -1;

        // An until date keeps the day of repeatEndMillis but takes the clock time of the start,
        // e.g. start 09:30 and end day 20 June give 20 June 09:30 in the zone, written in RFC 2445
        // form.
        if (repeatEndType == RepeatEndType.END_BY_DATE) {
            TimeZone zone;
            // All-day events use the device's default zone, and the result is converted before
            // formatting.
            if (allDay) {
                zone = TimeZone.getDefault();
            } else {
                zone = TimeZone.getTimeZone(timezone);
            }

            Calendar sourceTime = GregorianCalendar.getInstance(zone);
            sourceTime.setTimeInMillis(startTime.toMillis(false));

            Calendar targetTime = GregorianCalendar.getInstance(zone);
            targetTime.setTimeInMillis(repeatEndMillis);
            targetTime.set(Calendar.HOUR_OF_DAY, sourceTime.get(Calendar.HOUR_OF_DAY));
            targetTime.set(Calendar.MINUTE, sourceTime.get(Calendar.MINUTE));
            targetTime.set(Calendar.SECOND, sourceTime.get(Calendar.SECOND));

            long endTime1 = targetTime.getTimeInMillis();
            Time date = Time.getInstance("UTC");
            date.set(allDay ? AccountUtils.convertToZone(endTime1, zone) : endTime1);

            endDate = date.format2445();
        } else if (repeatEndType == RepeatEndType.END_BY_OCCURENCES) {
            occurrenceCount = repeatCount;
        }
        // An occurrence count of -1 together with a null end date means the repetition has no end.
        EventHelper.saveRecurrence(selectedRepeatTypeValue, this.event, occurrenceCount, endDate);

        if (!this.event.isAllDay()) {
            // Only timed events add their zone to the recent zones.
            timezoneAdapter.saveRecentTimezone(timezone);
        }

        CustomMeeting customMeeting = this.customMeeting;
        // -1 stands for no custom meeting.
        if (customMeeting != null) {
            this.event.setCustomMeetingRowId(customMeeting.mId);
        } else {
            this.event.setCustomMeetingRowId(-1L);
        }

        // Reached whenever an event is bound, so a bound event always yields true.
        return true;
    }

    /**
     * The type is kept as the tag of conferenceTypeView, where the click handler reads it. NONE
     * resets the detail text, unlocks the teams switch and clears meetingDescription; GTM and
     * CUSTOM only put in a default detail text when it is empty.
     */
    void setConferenceType(ConferenceType type) {
        conferenceTypeView.setTag(type);
        switch (type) {
            case NONE:
                conferenceDetailView.setText(R.string.conference_type_none);
                this.teamsSwitch.setEnabled(true);
                teamsSwitch.setClickable(true);
                meetingDescription = null;
                break;
            case GTM:
                if (TextUtils.isEmpty(conferenceDetailView.getText())) {
                    conferenceDetailView.setText(R.string.meeting_gtm);
                }
                break;
            case CUSTOM:
                if (TextUtils.isEmpty(conferenceDetailView.getText())) {
                    conferenceDetailView.setText(R.string.meeting_custom);
                }
                break;
            default:
                break;
        }
    }

    void onTeamsToggled() {
        // Turning on locks the conference type choice, resets it to NONE and gives an empty
        // location the teams location text.
        if (this.teamsSwitch.isChecked()) {
            this.conferenceTypeView.setEnabled(false);
            this.conferenceDetailView.setEnabled(false);
            setConferenceType(ConferenceType.NONE);

            if (TextUtils.isEmpty(this.locationField.getText())) {
                this.locationField.setText("");
                this.locationField.append(citrix.android.app.Activity.getString(this.activity,
                        R.string.location_ms_teams));
            }
        } else {
            // Turning off unlocks the choice and clears the location only if it still equals that
            // text, so a location the user typed stays.
            this.conferenceDetailView.setEnabled(true);
            this.conferenceTypeView.setEnabled(true);
            if (TextUtils.equals(locationField.getText(),
                    citrix.android.app.Activity.getString(this.activity, R.string.location_ms_teams))) {
                locationField.setText("");
            }
        }
    }

    /**
     * Any other value becomes "noneMeeting"; the argument must not be null, since a switch on a
     * null String throws.
     */
    void setMeetingType(String type) {
        switch (type) {
            case "isTeamsMeeting":
                this.meetingType = "isTeamsMeeting";
                break;
            case "isGTMMeeting":
                this.meetingType = "isGTMMeeting";
                break;
            default:
                this.meetingType = "noneMeeting";
                break;
        }
    }

    /**
     * The tag keeps the index into repeatTypeValues that saveToEvent and the conference click
     * handler read back.
     */
    void setRepeatSelection(int selection) {
        repeatsView.setTag(Integer.valueOf(selection));
        repeatsView.setText(repeatLabels.get(selection));
    }

    /**
     * Needs a non-null account, the policy and feature flag both on, and a stored graph access
     * token on the account's receive settings.
     */
    protected boolean isTeamsAccount(Account account) {
        return account != null
                && EmailPolicyManager.isTeamsIntegrationEnabled()
                && FeatureFlags.isMsTeamsAddMeetingSupport()
                && !TextUtils.isEmpty(account.getOrCreateHostAuthRecv(this.activity).getGraphAccessToken());
    }

    /**
     * With an id the location is replaced by the formatted id; without one the location is cleared
     * only if it contains the GTM label, compared in lower case.
     */
    private void setGtmMeetingId(String id) {
        String toFind = citrix.android.app.Activity.getString(this.activity, R.string.meeting_gtm)
                .toLowerCase(Locale.getDefault());
        String gtmIdLabel = citrix.android.app.Activity.getString(this.activity, R.string.gtm_meeting_id);
        String locationText = this.locationField.getText().toString().toLowerCase(Locale.getDefault());
        if (TextUtils.isEmpty(id)) {
            if (locationText.contains(toFind)) {
                this.locationField.setText("");
            }
        } else {
            this.locationField.setText(String.format(gtmIdLabel, id));
        }
    }

    /**
     * Splits attendeeAvailability into required (type 1) and optional (type 2) lists, counts
     * available and conflicting invitees and writes the summary to conflictState; performFreeBusy
     * also redraws the free/busy row.
     */
    private void updateAttendeeList(boolean performFreeBusy) {
        ArrayList<Invitee> requiredInvitees = new ArrayList<Invitee>();
        ArrayList<Invitee> optionalInvitees = new ArrayList<Invitee>();
        int inviteeCount = 0;
        int numWithConflictingStatus = 0;
        int numWithAvailableStatus = 0;
        boolean hasAnyText = false;

        for (Invitee ai : attendeeAvailability.values()) {
            if (ai.getEntry().getType() == 1) {
                requiredInvitees.add(ai);
            } else if (ai.getEntry().getType() == 2) {
                optionalInvitees.add(ai);
            } else {
                // Other types, such as the organizer's 4, are taken back out of the count by the
                // increment below.
                inviteeCount--;
            }
            inviteeCount++;

            // Invitees who answered the meeting are judged by their answer rather than by
            // free/busy: statuses 1 and 4 count as available and 2 as a conflict.
            if (ai.getStatus() == Invitee.InviteeStatus.RESPONDED_TO_MEETING) {
                switch (ai.getEntry().getStatus()) {
                    case 1:
                    case 4:
                        numWithAvailableStatus++;
                        break;
                    case 2:
                        numWithConflictingStatus++;
                        break;
                    default:
                        break;
                }
            } else {
                switch (ai.getStatus()) {
                    case AVAILABLE:
                    case TENTATIVE:
                        numWithAvailableStatus++;
                        break;
                    case BUSY:
                    case OUT_OF_OFFICE:
                        numWithConflictingStatus++;
                        break;
                    default:
                        break;
                }
            }

            if (!TextUtils.isEmpty(ai.getText())) {
                hasAnyText = true;
            }
        }

        // Three invitees with one busy and free/busy text present give HasConflict with count 1;
        // for all-day events or without any text the count is 0, which hides the conflict row. The
        // organizer can add to the available count without being counted, so with no invitees and
        // an available organizer 1 differs from 0 and the result is AllUnavailable.
        if (numWithConflictingStatus > 0) {
            conflictState.setState(AvailabilityStatus.HasConflict, !allDay && hasAnyText ?
                    numWithConflictingStatus : 0);
        } else if (numWithAvailableStatus == inviteeCount) {
            conflictState.setState(AvailabilityStatus.AllAvailable, 0);
        } else {
            conflictState.setState(AvailabilityStatus.AllUnavailable, 0);
        }
        // With no invitees the button reads save and the availability row is hidden; otherwise it
        // reads send.
        if (inviteeCount == 0) {
            inviteButton.setText(R.string.zero_invitees);
            saveView.setText(R.string.save_action);
            attendeeListController.disableAvailabilityLabel();
            recipientAvailabilityContainer.setVisibility(View.GONE);
        } else {
            inviteButton.setText(ReminderUtils.formatInviteeCount(this.activity, requiredInvitees.size(),
                    optionalInvitees.size()));
            saveView.setText(R.string.send_action);
        }

        attendeeListController.setInvitees(requiredInvitees, optionalInvitees);
        if (performFreeBusy) {
            updateFreeBusyUi();
        }
    }

    /**
     * Hides the progress bar, shows the conflict row only for a non-zero count, with a plural
     * message, and hands conflictState to the invitee controller.
     */
    private void updateFreeBusyUi() {
        progressBar.setVisibility(View.GONE);
        viewAvailabilityView.setVisibility(View.VISIBLE);
        if (conflictState.getCount() == 0) {
            recipientAvailabilityContainer.setVisibility(View.GONE);
        } else {
            recipientAvailabilityContainer.setVisibility(View.VISIBLE);
            viewAvailabilityView.setText(String.format(citrix.android.app.Activity.getResources(this.activity)
                            .getQuantityString(R.plurals.free_busy_conflict_message, conflictState.count),
                    Integer.valueOf(conflictState.count)));
        }
        attendeeListController.updateConflicts(conflictState);
    }

    protected static boolean isTeamsFeatureEnabled() {
        return EmailPolicyManager.isTeamsIntegrationEnabled() && FeatureFlags.isMsTeamsAddMeetingSupport();
    }

    /**
     * All three switch states must allow it, so a switch locked by updateConferenceUi, which is
     * not clickable, does not ask for a new meeting.
     */
    protected boolean isTeamsMeetingRequested() {
        return getTeamsSwitch().isChecked() && getTeamsSwitch().isEnabled() && getTeamsSwitch().isClickable()
                && isTeamsFeatureEnabled();
    }

    /**
     * True when the Teams switch is on and the original event carries a Teams meeting that the
     * current description does not.
     */
    protected boolean isTeamsMeetingMissing(Attendees original) {
        return getTeamsSwitch().isChecked() && !TeamsMeetingHelper.matchesBody(event.getDescription())
                && isTeamsFeatureEnabled() && original != null && !TextUtils.isEmpty(original.getDescription())
                && TeamsMeetingHelper.matchesBody(original.getDescription());
    }

    /**
     * The type is compared without regard to case; an event already of type isTeamsMeeting never
     * asks for a new meeting.
     */
    protected boolean shouldCreateTeamsMeeting(String type) {
        return !type.equalsIgnoreCase("isTeamsMeeting") && getTeamsSwitch().isChecked();
    }

    /**
     * Reads the join information of a created Teams meeting into the event.
     *
     * @return false for an error response or one that cannot be read
     */
    protected boolean parseTeamsResponse(String response) {
        boolean parsed = false;
        try {
            // The response is either a status code string, 403 or 401, or a JSON body.
            if (!response.equalsIgnoreCase(Integer.toString(403))
                    && !response.equalsIgnoreCase(Integer.toString(401))) {
                String content = new JSONObject(response).getJSONObject("joinInformation").get("content")
                        .toString();
                try {
                    // The content is URL-decoded; if decoding fails the content stays as read.
                    content = URLDecoder.decode(content, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e) {
                }
                // Keeps what follows the first comma, e.g. "x,<p>Join</p>" gives "<p>Join</p>";
                // with no comma indexOf gives -1 and the whole text is kept. Images then get an
                // attribute marking them as external.
                String joinInfo = content.substring(content.indexOf(',') + 1).trim()
                        .replaceAll("<img", "<img data-imagetype=\"External\"");
                event.setTeamsJoinInfo(joinInfo);
                parsed = true;
            }
        } catch (Exception e) {
        }
        return parsed;
    }

    protected void onTeamsMeetingResponse(String response) {
        // A line break is added to non-empty notes before the response is judged, so it is added
        // on errors too.
        if (!meetingNotesEdit.getText().toString().isEmpty()) {
            meetingNotesEdit.append("\r\n");
        }
        // An empty response is an unknown error; a parsed one ends the progress and tells the
        // listener; 403 and 401 are creation errors; anything else is an unknown error.
        if (response.equals("")) {
            showTeamsError(false);
            AnalyticsReporter.sendEvent("Add Teams Meeting", "creation failed ", null, -1, activity);
        } else if (parseTeamsResponse(response)) {
            ProgressDialogFragment.dismiss(activity, citrix.android.app.Activity.getString(getActivity(),
                    R.string.create_teams_meeting));
            editListener.onTeamsCreated();
            AnalyticsReporter.sendEvent("Add Teams Meeting", "created Successfully.", null, -1, activity);
        } else if (response.equalsIgnoreCase(Integer.toString(403))) {
            showTeamsError(true);
            AnalyticsReporter.sendEvent("Add Teams Meeting", "creation failed 403", null, -1, activity);
        } else if (response.equalsIgnoreCase(Integer.toString(401))) {
            showTeamsError(true);
            AnalyticsReporter.sendEvent("Add Teams Meeting", "creation failed 401", null, -1, activity);
        } else {
            showTeamsError(false);
            AnalyticsReporter.sendEvent("Add Teams Meeting", "creation failed ", null, -1, activity);
        }
    }

    protected void onTeamsMeetingFailed() {
        showTeamsError(false);
        AnalyticsReporter.sendEvent("Add Teams Meeting", "creation failed ", null, -1, activity);
    }

    protected void dismissTeamsProgress() {
        ProgressDialogFragment.dismiss(activity, citrix.android.app.Activity.getString(getActivity(),
                R.string.create_teams_meeting));
    }

    /**
     * Shows the rows of the given screen and hides all others.
     */
    public void setScreen(EditEventFragment.Screen screen) {
        this.screen = screen;

        // Every row of any screen is hidden first, so only the chosen list ends up visible.
        for (int rowId : allRowIds) {
            citrix.android.view.View.findViewById(rootView, rowId).setVisibility(View.GONE);
        }

        int[] rowIds = null;
        boolean top;
        // SCREEN_1 is the only case that sets top, which the organizer row below requires.
        switch (this.screen) {
            case SCREEN_1:
                rowIds = screen1RowIds;
                top = true;
                break;
            case SCREEN_1_SUB_1:
                // The invitee screen opens with the required-invitee field focused.
                attendeeListController.focusRequiredField();
                rowIds = subScreen1RowIds;
                top = false;
                break;
            case SCREEN_1_SUB_2:
                rowIds = subScreen2RowIds;
                top = false;
                break;
            default:
                top = false;
                break;
        }

        for (int rowId : rowIds) {
            citrix.android.view.View.findViewById(rootView, rowId).setVisibility(View.VISIBLE);
        }

        // Resolving the account can report to the listener; the teams rows are adjusted only on
        // the main screen.
        Account account = resolveSelectedAccount();
        if (account != null && screen == EditEventFragment.Screen.SCREEN_1) {
            if (!isTeamsAccount(account)) {
                teamsContainer.setVisibility(View.GONE);
                conferenceDivider.setVisibility(View.GONE);
                conferenceNameView.setText(R.string.conference_type_text_teams_off);
                updateTeamsFeatureIntro(false);
            } else {
                updateConferenceUi();
            }
        }

        // The organizer row is shown only on the main screen and only when several accounts may be
        // chosen for a new event.
        organizerGroup.setVisibility(!isMultipleAccountsSelectable() || !top ? View.GONE : View.VISIBLE);

        updateClassificationVisibility();
        updateAttachmentRows();
    }

    /**
     * Boxes the resource array into a new list that callers may change, e.g. through
     * retainAllowed.
     */
    private static ArrayList<Integer> toIntegerList(Resources res, int id) {
        int[] values = res.getIntArray(id);
        int count = values.length;
        ArrayList<Integer> list = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++) {
            list.add(Integer.valueOf(values[i]));
        }
        return list;
    }

    /**
     * Copied into an ArrayList because Arrays.asList returns a fixed-size list.
     */
    private static ArrayList<String> toStringList(Resources res, int id) {
        String[] values = res.getStringArray(id);
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * Builds the availability choices, trimmed to the calendar's allowed values when it names
     * them, and starts at position 2; bindEvent later selects the event's value and only then
     * attaches the listener.
     */
    private void setupAvailabilitySpinner() {
        Resources res = citrix.android.app.Activity.getResources(this.activity);
        availabilityValues = toIntegerList(res, R.array.availability_values);
        availabilityLabels = toStringList(res, R.array.availability);
        if (this.event.getAllowedAvailability() != null) {
            ReminderUtils.retainAllowed(availabilityValues, availabilityLabels, this.event.getAllowedAvailability());
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this.activity,
                R.layout.simple_spinner_item_event, availabilityLabels);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        availabilitySpinner.setAdapter(adapter1);
        availabilitySpinner.setSelection(2, false);
    }

    private void setupPrivacySwitch() {
        privacySwitch.setOnCheckedChangeListener((button, isChecked) -> {
            UserActionTracker.trackToggle(button, isChecked);
            AnalyticsReporter.sendEvent("10x Event", isChecked
                            ? "10x CalendarPrivateEventEnabled" : "10x CalendarPrivateEventDisabled", null, -1,
                    EventEditor.this.activity);
            setPrivate(isChecked);
        });

        // setChecked fires the listener only when the state changes, so when it stays the same
        // setPrivate is called directly to keep privateEvent in step.
        boolean prevPrivate = privacySwitch.isChecked();

        privateEvent = false;
        if (this.event.getVisibility() == 2) {
            privacySwitch.setChecked(true);
        } else {
            privacySwitch.setChecked(false);
        }
        if (prevPrivate == privacySwitch.isChecked()) {
            setPrivate(prevPrivate);
        }
    }

    /**
     * Builds the reminder choice lists, keeps only the reminder methods the calendar allows, and
     * adds a row for the event's first reminder or for the default one.
     */
    private void setupReminders() {
        Attendees event = this.event;

        Resources res = citrix.android.app.Activity.getResources(this.activity);
        reminderMinutesValues = toIntegerList(res, R.array.reminder_minutes_values);
        reminderMinutesLabels = toStringList(res, R.array.reminder_minutes_labels);
        reminderMethodValues = toIntegerList(res, R.array.reminder_methods_values);
        reminderMethodLabels = toStringList(res, R.array.reminder_methods_labels);

        if (this.event.getAllowedReminders() != null) {
            ReminderUtils.retainAllowed(reminderMethodValues, reminderMethodLabels,
                    this.event.getAllowedReminders());
        }

        if (event.hasReminders()) {
            ArrayList<Attendees.Reminder> original = event.getReminders();
            for (Attendees.Reminder reminder : original) {
                // Minutes of reminders with an allowed method are handed to addMinutesSelection
                // with both minute lists before any row is built.
                if (reminderMethodValues.contains(reminder.getMethod())) {
                    ReminderUtils.addMinutesSelection(this.activity, reminderMinutesValues,
                            reminderMinutesLabels, reminder.getMinutes());
                }
            }

            extraReminders.clear();

            // only the first reminder gets a row
            if (original != null && original.size() > 0) {
                Attendees.Reminder firstReminder = original.get(0);
                minutesReminder = firstReminder.getMinutes();
                // A first reminder whose method is not allowed and is not 0 gets no row; it goes
                // into extraReminders so saveToEvent writes it back unchanged.
                if (!reminderMethodValues.contains(firstReminder.getMethod())
                        && firstReminder.getMethod() != 0) {
                    extraReminders.add(firstReminder);
                } else {
                    ReminderUtils.addReminderRow(this.activity, scrollView, this, reminderRows,
                            reminderMinutesValues, reminderMinutesLabels, reminderMethodValues,
                            reminderMethodLabels, firstReminder, Integer.MAX_VALUE, null);
                }
            }
        } else {
            setupReminderDefault();
        }

        // The reminder spinner shares spinnerItemListener with the availability spinner.
        reminderSpinner.setOnItemSelectedListener(spinnerItemListener);
    }

    /**
     * With null only the loading message is shown. Otherwise the event's times and zone are
     * copied, the initial values remembered and the rule parsed; reminders, availability, privacy,
     * title, location, zone, times and repeat choices are set up in that order, and the organizer
     * calendar, notes and attendees come last.
     */
    public void bindEvent(Attendees event) {
        String gtmIdFormat = citrix.android.app.Activity.getString(this.activity, R.string.gtm_meeting_id);

        this.event = event;

        if (event == null) {
            loadingMessage.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            return;
        }

        long startMillis = event.getStartMillis();
        long endMillis = event.getEndMillis();

        this.timezone = event.getTimezone();

        // A start or end of 0 or less leaves that Time as it was, e.g. as set in the constructor.
        if (startMillis > 0L) {
            this.startTime.setTimeZone(this.timezone);
            this.startTime.set(startMillis);
            this.startTime.normalize(true);
        }

        if (endMillis > 0L) {
            this.endTime.setTimeZone(this.timezone);
            this.endTime.set(endMillis);
            this.endTime.normalize(true);
        }

        // Remembered before any user edit; for all-day events they are taken again below after the
        // times move to the home zone.
        initialStartMillis = this.startTime.toMillis(false);
        initialEndMillis = this.endTime.toMillis(false);
        initialTimezone = timezone;

        String rrule = event.getRrule();
        if (!TextUtils.isEmpty(rrule)) {
            this.recurrence.parse(rrule);
        }

        // Events that cannot take attendees lose both add rows.
        if (!event.canAddAttendees()) {
            addRequiredInviteesContainer.setVisibility(View.GONE);
            addOptionalInviteesContainer.setVisibility(View.GONE);
        }

        allDaySwitch.setOnCheckedChangeListener((button, isChecked) -> {
            UserActionTracker.trackToggle(button, isChecked);
            // the all-day flag of an exception of a recurring event may not be changed on these accounts
            if (this.event.getOriginalId() != null) {
                Account account = selectedAccount;
                if (account != null && account.isAS16OrAboveAccount()) {
                    int messageId = isChecked ? R.string.event_exception_non_all_day_change_dialog_message
                            : R.string.event_exception_all_day_change_dialog_message;
                    CommonUtils.showAlertDialog(this.activity, "",
                            citrix.android.app.Activity.getString(this.activity, messageId), null, null, null,
                            citrix.android.app.Activity.getString(this.activity, R.string.close_string), null);
                    this.allDaySwitch.setChecked(!isChecked);
                    return;
                }
            }
            // The state is applied to the times, free/busy is fetched again and the reminder
            // selection follows the new state.
            setAllDay(isChecked);
            refreshAvailability();
            updateReminderSelection(isChecked);
        });

        // Same pattern as setupPrivacySwitch: when setChecked changes nothing, the listener does
        // not fire and setAllDay is called directly.
        boolean prevAllDayValue = allDaySwitch.isChecked();
        this.allDay = false;
        String meetingId = null;

        // An all-day event is shown in the home zone: both times are re-zoned and the initial
        // values are taken again from them.
        if (event.isAllDay()) {
            timezone = CalendarUtils.getTimeZone((Context) this.activity, (Runnable) null);
            this.startTime.setTimeZone(timezone);
            this.startTime.normalize(true);
            this.endTime.setTimeZone(timezone);
            this.endTime.normalize(true);
            initialStartMillis = this.startTime.toMillis(false);
            initialEndMillis = this.endTime.toMillis(false);
            initialTimezone = timezone;
        }
        initialAllDay = event.isAllDay();

        allDaySwitch.setChecked(event.isAllDay());
        if (prevAllDayValue == allDaySwitch.isChecked()) {
            setAllDay(prevAllDayValue);
        }

        // A new adapter for the event's zone; an open timezone dialog is pointed at it as well.
        timezoneAdapter = new TimezoneAdapter(this.activity, timezone);
        AlertDialog timezoneDialog = this.timezoneDialog;
        if (timezoneDialog != null) {
            timezoneDialog.getListView().setAdapter(timezoneAdapter);
        }

        // The stored setting is a string; "15" is used when it is absent.
        defaultReminderMinutes = Integer.parseInt(BaseSettingsFragment.getSharedPrefs(this.activity).getString(
                "preferences_default_reminder", "15"));
        minutesReminder = defaultReminderMinutes;

        // Each of these reads this.event, so they run only after it is set.
        setupReminders();
        setupAvailabilitySpinner();
        setupPrivacySwitch();
        // On phones the labels toggle their switches too; on tablets only the switches react.
        if (!isTablet) {
            citrix.android.view.View.findViewById(rootView, R.id.is_all_day_label).setOnClickListener((view) -> {
                UserActionTracker.trackViewClick(view);
                allDaySwitch.setChecked(!allDaySwitch.isChecked());
            });

            citrix.android.view.View.findViewById(rootView, R.id.privacy_label).setOnClickListener((view) -> {
                UserActionTracker.trackViewClick(view);
                privacySwitch.setChecked(!privacySwitch.isChecked());
            });
        }

        if (event.getTitle() != null) {
            setSubjectText(event.getTitle());
        }

        boolean suppressConferenceEdit = EmailPolicyManager.isCalendarUserEnteredOnly(this.activity);
        if (event.getLocation() != null) {
            locationField.setTextKeepState(event.getLocation());
            // A GTM id in the location wins; the description is searched only when the location
            // gave none, and neither fills the detail text while the policy allows only
            // user-entered meetings.
            meetingId = GoToMeetingHandler.parseMeetingId(event.getLocation());
            if (!suppressConferenceEdit && !TextUtils.isEmpty(meetingId)) {
                conferenceDetailView.setTextKeepState(String.format(gtmIdFormat, meetingId));
            }
        }
        if (event.getDescription() != null && TextUtils.isEmpty(meetingId)) {
            String descriptionMeetingId = GoToMeetingHandler.parseMeetingId(event.getDescription());
            if (!suppressConferenceEdit && !TextUtils.isEmpty(descriptionMeetingId)) {
                conferenceDetailView.setTextKeepState(String.format(gtmIdFormat, descriptionMeetingId));
            }
        }

        // -1 means the event's value is not among the allowed choices, so position 2 stays
        // selected.
        int index = availabilityValues.indexOf(event.getAvailabilityValue());
        if (index != -1) {
            availabilitySpinner.setSelection(index, false);
        }
        // Attached after the selection above, so binding the event shows no toast.
        availabilitySpinner.setOnItemSelectedListener(spinnerItemListener);
        // Only visibility 2 turns the switch on, as in setupPrivacySwitch above.
        privacySwitch.setChecked(event.getVisibility() == 2);

        // A calendar that is already set cannot be changed through the organizer view.
        if (event.getCalendarName() != null) {
            organizerView.setEnabled(false);
        } else {
            organizerView.setEnabled(true);
        }
        setupTimezonePicker();
        setupTimeViews();
        setupRepeatOptions();
        refreshVisibility();
        scrollView.setVisibility(View.VISIBLE);
        loadingMessage.setVisibility(View.GONE);
        announceAccessibility();

        // A stored custom meeting row id other than -1 wins over finding a GTM meeting in the
        // description.
        if (event.getCustomMeetingId() != -1L) {
            conferenceDetailView.setText(event.getCustomMeetingInfo());
            setConferenceType(ConferenceType.CUSTOM);
        } else if (!EmailPolicyManager.isCalendarUserEnteredOnly(this.activity)
                && GoToMeetingHandler.matchesMeetingText(event.getDescription())
                && AuthTokenStore.isConfigured(this.activity)) {
            setConferenceType(ConferenceType.GTM);
        }

        // For an event without a calendar, every row whose e-mail equals selectedAccount's address
        // is applied in turn, so the last matching row sets the calendar id.
        if (this.event.getCalendarName() == null && calendarsCursor.moveToFirst()) {
            do {
                String email = calendarsCursor.getString(2);
                if (!TextUtils.isEmpty(email) && email.equals(selectedAccount.getEmailAddress())) {
                    String organizer = calendarsCursor.getString(2);
                    CalendarUtils.setSharedPreference(this.activity, PREF_DEFAULT_CALENDAR, organizer);
                    this.event.setCalendarName(organizer);
                    this.event.setCalendarEmail(organizer);
                    this.event.setCalendarId(calendarsCursor.getLong(0));
                }
            } while (calendarsCursor.moveToNext());
        }

        // Without an organizer e-mail binding stops here: a toast says sync is in progress and the
        // listener is told there are no calendars.
        if (event.getOrganizerEmail() == null) {
            CommonUtils.showToast(this.activity, citrix.android.app.Activity.getResources(this.activity)
                    .getString(R.string.create_event_error_sync_in_progress));
            editListener.onNoCalendars();
            return;
        }
        updateCalendarsForAccount(resolveSelectedAccount());

        // The notes are filled only after the account is resolved, since setNotesText picks plain
        // or HTML text by the account's server type.
        if (event.getDescription() != null) {
            setNotesText(this.event.getDescription());
        }

        setupAttendeeConflicts(event);
        updateAttachmentRows();
    }

    /**
     * Servers flagged by isLotusNotesTraveler get the text as is; others get the HTML rendered
     * after comments are stripped. setTextKeepState keeps the cursor position where it can.
     */
    void setNotesText(String description) {
        Account account = this.selectedAccount;
        if (account != null && CommonUtils.isLotusNotesTraveler(account.getEasServerType())) {
            meetingNotesEdit.setTextKeepState(description);
        } else {
            meetingNotesEdit.setTextKeepState(Html.fromHtml(HtmlSanitizer.stripComments(description)));
        }

        // linkify everything, then drop the telephone links again
        CommonUtils.linkifyView(meetingNotesEdit, Linkify.ALL);
        CommonUtils.removeTelLinks(meetingNotesEdit);
    }

    protected void updateConferenceUi() {
        // Teams type: the switch is checked, made unclickable and faded, and the conference picker
        // is hidden. GTM type: the teams row is hidden. Otherwise both are offered. Whenever the
        // intro may show, it is marked as shown at once, so it appears only once.
        boolean isTeams = this.meetingType.equalsIgnoreCase("isTeamsMeeting");
        boolean isGTM = this.meetingType.equalsIgnoreCase("isGTMMeeting");
        this.conferenceNameView.setText(R.string.conference_type_text_teams_on);
        if (isTeams) {
            this.teamsSwitch.setChecked(true);
            this.teamsSwitch.setClickable(false);
            this.teamsSwitch.setAlpha(0.4f);
            this.teamsLabel.setAlpha(0.4f);
            this.conferenceTypeView.setVisibility(View.GONE);
            this.conferenceDivider.setVisibility(View.GONE);
            updateTeamsFeatureIntro(teamsSupported);
            this.preferences.setMsTeamsFeatureIntroShown(true);
        } else if (isGTM) {
            this.teamsContainer.setVisibility(View.GONE);
            this.conferenceDivider.setVisibility(View.GONE);
            updateTeamsFeatureIntro(false);
        } else {
            this.teamsSwitch.setClickable(true);
            this.teamsSwitch.setEnabled(true);
            this.conferenceDivider.setVisibility(View.VISIBLE);
            this.teamsContainer.setVisibility(View.VISIBLE);
            updateTeamsFeatureIntro(teamsSupported);
            this.preferences.setMsTeamsFeatureIntroShown(true);
        }
    }

    /**
     * Reads the text of every visible view into one string and sends it as a focus event; nothing
     * is sent while accessibility is off or no event is bound.
     */
    private void announceAccessibility() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) citrix.android.app.Activity
                .getSystemService(activity, Context.ACCESSIBILITY_SERVICE);
        if (!accessibilityManager.isEnabled() || event == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        collectViewText(builder, rootView);
        CharSequence text = builder.toString();

        AccessibilityEvent eventTalk = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        eventTalk.setClassName(getClass().getName());
        eventTalk.setPackageName(citrix.android.app.Activity.getPackageName(activity));
        eventTalk.getText().add(text);
        eventTalk.setAddedCount(text.length());
        accessibilityManager.sendAccessibilityEvent(eventTalk);
    }

    /**
     * Depth-first walk that stops at hidden views, so hidden rows are not read. Text views, radio
     * groups and spinners are leaves; other groups are walked; e.g. a title "Review" and a spinner
     * value "Busy" give "Review. Busy. ".
     */
    private void collectViewText(StringBuilder s, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }

        if (view instanceof TextView) {
            CharSequence tvtext = ((TextView) view).getText();
            // Text that is empty after trimming adds nothing.
            if (!TextUtils.isEmpty(tvtext.toString().trim())) {
                s.append(tvtext + ". ");
            }
        } else if (view instanceof RadioGroup) {
            int selected = ((RadioGroup) view).getCheckedRadioButtonId();
            if (selected != RadioGroup.NO_ID) {
                s.append(((RadioButton) citrix.android.view.View.findViewById(view, selected)).getText()
                        + ". ");
            }
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            // Only spinners whose selected item is a String are read.
            if (spinner.getSelectedItem() instanceof String) {
                String spinnerValue = ((String) spinner.getSelectedItem()).trim();
                if (!TextUtils.isEmpty(spinnerValue)) {
                    s.append(spinnerValue + ". ");
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            int childCount = citrix.android.view.ViewGroup.getChildCount(container);
            for (int ii = 0; ii < childCount; ii++) {
                collectViewText(s, citrix.android.view.ViewGroup.getChildAt(container, ii));
            }
        }
    }

    /**
     * Shows the start and end of the event as one date range.
     */
    protected void updateDateRangeLabel() {
        String timezone = this.timezone;
        int flags;

        // All-day events are formatted in UTC, the zone saveToEvent stores them in.
        if (event.isAllDay()) {
            flags = 18;
            timezone = "UTC";
        } else if (is24HourFormat()) {
            flags = 145;
        } else {
            flags = 17;
        }

        // normalize returns the millis it computes, which are passed straight to the formatter.
        long startMillis = startTime.normalize(true);
        long endMillis = endTime.normalize(true);
        dateRangeBuilder.setLength(0);
        String label = DateUtils.formatDateRange(this.activity, dateRangeFormatter, startMillis,
                endMillis, flags, timezone).toString();
        whenView.setText(label);
    }

    /**
     * resolveSelectedAccount uses both values only while no account has been chosen, so they take
     * effect if set before the calendars arrive.
     */
    public void setAccounts(ArrayList<Account> accountList, long selectedId) {
        accounts = accountList;
        preselectedAccountId = selectedId;
    }

    /**
     * Keeps the cursor. With rows it resolves the account, fills the organizer row and its picker,
     * puts the signature into empty notes and finishes a pending save. Without rows it cancels the
     * progress of a pending save and, for a local load, offers to add an account.
     */
    public void onCalendarsLoaded(Cursor data, boolean isLocal) {
        calendarsCursor = data;

        if (data != null && data.getCount() != 0) {
            Account selectedAccount = resolveSelectedAccount();
            updateCalendarsForAccount(selectedAccount);

            if (selectedAccount != null) {
                organizerView.setText(selectedAccount.getDisplayName());
                updateTeamsRows(selectedAccount);
            }

            organizerGroup.setVisibility(isMultipleAccountsSelectable() ? View.VISIBLE : View.GONE);

            // The popup reports the chosen organizer through OrganizerSelectionCallback.
            organizerGroup.setOnClickListener((view) -> {
                Activity activity = this.activity;
                ViewUtils.showPopup(activity, R.menu.action_sheet_empty_menu,
                        citrix.android.app.Activity.getString(activity, R.string.select_organizer_title), null,
                        new OrganizerSelectionCallback(this), -1);
            });

            String signature = this.getSignature(selectedAccount);
            // Only empty notes get the signature, after two empty lines.
            if (TextUtils.isEmpty(meetingNotesEdit.getText().toString())
                    && !TextUtils.isEmpty(signature)) {
                meetingNotesEdit.setText("\n\n" + signature);
            }

            // A successful save runs with flag 2, plus 1 for a local load, so 3 for local and 2
            // otherwise; a failed save from a local load still exits with flag 1 alone.
            if (waitingForSave) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                if (isReadyToSave() && saveToEvent()) {
                    saveCallback.setFlags((isLocal ? 1 : 0) | 2);
                    saveCallback.run();
                } else if (isLocal) {
                    saveCallback.setFlags(1);
                    saveCallback.run();
                } else if (LogHelper.isLoggable(TAG, 3)) {
                    LogHelper.debug(TAG, "SetCalendarsCursor:Save failed and unable to exit view");
                }
            }
            return;
        }

        if (waitingForSave) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }

        // A remote load with no calendars shows nothing.
        if (!isLocal) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.no_syncable_calendars)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setMessage(R.string.no_calendars_found)
                .setPositiveButton(R.string.add_account, this)
                .setNegativeButton(android.R.string.no, this)
                .setOnCancelListener(this);
        addAccountDialog = builder.show();
    }

    public void refreshVisibility() {
        if (this.event == null) {
            return;
        }
        // Events that cannot be edited are always shown in mode 0.
        if (EventHelper.isEditable(this.event)) {
            updateViewMode(this.viewMode);
        } else {
            updateViewMode(0);
        }
    }

    /**
     * A mode other than 0 on an editable event hides the date summary, shows the detail rows and
     * enables the fields with their stored backgrounds; mode 0 shows the summary, disables the
     * fields without backgrounds and hides empty rows. Both paths end in setScreen, which sets the
     * rows of allRowIds again, so for those the screen decides.
     */
    private void updateViewMode(int mode) {
        if (mode != 0 && EventHelper.isEditable(this.event)) {
            for (View row : dateRows) {
                row.setVisibility(View.GONE);
            }

            for (View row : detailRows) {
                row.setVisibility(View.VISIBLE);
            }

            for (View view : editableViews) {
                view.setEnabled(true);
                // Only views with a stored background get it back together with the common
                // padding.
                if (view.getTag() != null) {
                    view.setBackgroundDrawable((Drawable) view.getTag());
                    view.setPadding(
                            fieldPadding[0],
                            fieldPadding[1],
                            fieldPadding[2],
                            fieldPadding[3]);
                }
            }

            this.organizerView.setEnabled(event.getCalendarName() == null);
            this.repeatsView.setBackgroundDrawable(this.repeatBackground);
            this.repeatsView.setPadding(
                    repeatPadding[0],
                    repeatPadding[1],
                    repeatPadding[2],
                    repeatPadding[3]);

            if (event.getOriginalId() == null) {
                repeatsView.setEnabled(true);
            } else {
                repeatsView.setEnabled(false);
            }
            remindersRow.setVisibility(View.VISIBLE);
            whereRow.setVisibility(View.VISIBLE);
            descriptionRow.setVisibility(View.VISIBLE);

            // Modes 1 and 2 lock the privacy switch.
            if (this.viewMode == 1 || this.viewMode == 2) {
                this.privacySwitch.setEnabled(false);
            }

        } else {
            updateDateRangeLabel();
            for (View row : dateRows) {
                row.setVisibility(View.VISIBLE);
            }

            for (View row : detailRows) {
                row.setVisibility(View.GONE);
            }

            for (View view : editableViews) {
                view.setEnabled(false);
                view.setBackgroundDrawable(null);
            }

            this.organizerView.setEnabled(false);
            this.repeatsView.setEnabled(false);
            this.repeatsView.setBackgroundDrawable(null);
            // Reapplies the current all-day state, which also sets the visibility of the time
            // views.
            setAllDay(allDaySwitch.isChecked());

            if (EventHelper.hasReminders(this.event)) {
                remindersRow.setVisibility(View.VISIBLE);
            } else {
                remindersRow.setVisibility(View.GONE);
            }

            // Empty location, description and notes rows are hidden in read-only mode.
            if (TextUtils.isEmpty(this.locationField.getText())) {
                whereRow.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(this.descriptionField.getText())) {
                descriptionRow.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(this.meetingNotesEdit.getText())) {
                this.meetingNotesRow.setVisibility(View.GONE);
            }
        }

        setScreen(this.screen);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        refreshVisibility();
        updateTimezoneLabels();
    }

    /**
     * Adds a reminder row with the default reminder set in the settings.
     */
    private void setupReminderDefault() {
        Attendees.Reminder defaultReminder;
        // Existing events get a reminder of -1 minutes; new ones get the reminder from the
        // settings.
        if (this.event.isExistingEvent()) {
            defaultReminder = Attendees.Reminder.valueOf(-1);
        } else {
            defaultReminder = Attendees.Reminder.valueOf(defaultReminderMinutes);
        }
        minutesReminder = defaultReminder.getMinutes();
        ReminderUtils.addReminderRow(this.activity, scrollView, this, reminderRows,
                reminderMinutesValues, reminderMinutesLabels, reminderMethodValues,
                reminderMethodLabels, defaultReminder, this.event.getMaxReminders(), null);
    }

    private void addAttendee(String email, String name, int type) {
        // Addresses the validator rejects are dropped without a message.
        if (addressValidator.isValid(email)) {
            addAttendeeList(new Attendees.Attendee(name, email, type));
        }
    }

    private void addAttendeeList(Attendees.Attendee attendee) {
        ArrayList<Attendees.Attendee> attendees = new ArrayList<Attendees.Attendee>(1);
        attendees.add(attendee);
        updateAttendeeConflicts(attendees);
    }

    /**
     * Adds the attendees to attendeeAvailability, keyed by their lower-case e-mail address in
     * insertion order, and loads their availability.
     *
     * @param newAttendees the attendees added in the UI
     */
    void updateAttendeeConflicts(Collection<Attendees.Attendee> newAttendees) {
        for (Attendees.Attendee attendee : newAttendees) {
            if (attendee.getEmail() != null) {
                String email = attendee.getEmail().toLowerCase(Locale.getDefault());
                if (!attendeeAvailability.containsKey(email)) {
                    attendeeAvailability.put(email, new Invitee(this.activity, attendee));
                }
            }
        }
        // Until the personal-calendar placeholder is in the map, AvailabilityLoadTask runs first
        // and adds personal conflicts if that calendar is enabled; either way
        // loadAttendeeAvailability runs last.
        if (!attendeeAvailability.keySet().contains(citrix.android.app.Activity.getString(this.activity,
                R.string.personal_event_conflict_label))) {
            new AvailabilityLoadTask().execute(new Void[0]);
        } else {
            loadAttendeeAvailability();
        }
    }

    /**
     * The invite button switches to the invitee screen through the listener and records that
     * screen.
     */
    private void setupAddInviteesButton() {
        TextView inviteButton = this.inviteButton;
        if (inviteButton != null) {
            inviteButton.setOnClickListener((view) -> {
                UserActionTracker.trackViewClick(view);
                screen = EditEventFragment.Screen.SCREEN_1_SUB_1;
                editListener.onScreenSelected(EditEventFragment.Screen.SCREEN_1_SUB_1);
            });
        }
    }

    /**
     * Shows the date in the event's timezone by switching the default timezone while formatting.
     *
     * @param dateView the TextView
     * @param millis   the date to be formatted
     */
    void setDateText(TextView dateView, long millis) {
        String date;
        // The swap is done under the TimeZone class lock, and setDefault(null) makes TimeZone fall
        // back to the original system default.
        synchronized (TimeZone.class) {
            TimeZone.setDefault(TimeZone.getTimeZone(this.timezone));
            date = DateUtils.formatDateTime(this.activity, millis, 98326);
            TimeZone.setDefault(null);
        }

        dateView.setText(date);
    }

    /**
     * Shows the time in the event's timezone by switching the default timezone while formatting.
     *
     * @param timeView the TextView
     * @param millis   the time to be formatted
     */
    void setTimeText(TextView timeView, long millis) {
        // The flags differ only by the 24-hour setting.
        int flags = is24HourFormat() ? 129 : 1;

        String time;
        synchronized (TimeZone.class) {
            TimeZone.setDefault(TimeZone.getTimeZone(this.timezone));
            time = DateUtils.formatDateTime(this.activity, millis, flags);
            TimeZone.setDefault(null);
        }

        timeView.setText(time);
    }

    private void selectTimezone(int index) {
        // An index outside the adapter, such as -1, is ignored.
        if (index < 0 || index >= timezoneAdapter.getCount()) {
            return;
        }

        TimezoneAdapter.Item item = timezoneAdapter.getItem(index);
        timezoneTextView.setText(item.toString());
        timezoneButtonView.setText(item.toString());

        // the timezone of the Time objects is changed so that the wall-clock values are kept
        timezone = item.zoneId;
        startTime.setTimeZone(timezone);
        startTime.normalize(true);
        endTime.setTimeZone(timezone);
        endTime.normalize(true);
        timezoneAdapter.setSelected(timezone);
    }

    /**
     * Sets the allDay to either true or false
     *
     * @param allDayEvent whether the event lasts all day
     */
    protected void setAllDay(boolean allDayEvent) {
        if (allDayEvent) {
            // Only an end at midnight is moved, and only on a real change: turning all-day on
            // takes one day off, so an end of 11 May 00:00 shows as 10 May; an end before the
            // start is set to the start.
            if (endTime.getHour() == 0 && endTime.getMinute() == 0) {
                if (allDay != allDayEvent) {
                    endTime.addMonthDayBy(-1);
                }
                long endMillis = endTime.normalize(true);
                if (endTime.before(startTime)) {
                    endTime.set(startTime);
                    endMillis = endTime.normalize(true);
                }
                setDateText(endDateView, endMillis);
                setTimeText(endTimeView, endMillis);
            }
            // All-day events show no times and no timezone row.
            startTimeView.setVisibility(View.GONE);
            endTimeView.setVisibility(View.GONE);
            timezoneButtonRow.setVisibility(View.GONE);
        } else {
            // Turning all-day off adds the day back, so 10 May 00:00 becomes 11 May 00:00.
            if (endTime.getHour() == 0 && endTime.getMinute() == 0) {
                if (allDay != allDayEvent) {
                    endTime.addMonthDayBy(1);
                }
                long endMillis = endTime.normalize(true);
                setDateText(endDateView, endMillis);
                setTimeText(endTimeView, endMillis);
            }
            startTimeView.setVisibility(View.VISIBLE);
            endTimeView.setVisibility(View.VISIBLE);
            timezoneButtonRow.setVisibility(View.VISIBLE);
        }
        // Recorded last, since the checks above compare the old state with the new one.
        allDay = allDayEvent;
        updateTimezoneLabels();
    }

    /**
     * Mark the event as private
     */
    protected void setPrivate(boolean privateFlag) {
        privateEvent = privateFlag;
    }

    /**
     * Fills the shared intro header with the teams texts, hides its image and negative button and
     * shows it; its button hides it again and marks the intro as shown. With false the header is
     * just hidden.
     */
    void updateTeamsFeatureIntro(boolean showIntro) {
        View rootView = this.rootView;
        if (rootView != null) {
            if (showIntro) {
                final LinearLayout featureIntroHeader = (LinearLayout) citrix.android.view.View
                        .findViewById(rootView, R.id.feature_intro_header);
                ((TextView) citrix.android.view.View.findViewById(this.rootView, R.id.feature_intro_title))
                        .setText(R.string.ms_teams_feature_intro_title);
                TextView description = (TextView) citrix.android.view.View.findViewById(this.rootView,
                        R.id.feature_intro_description);
                description.setText(R.string.ms_teams_feature_intro_desc_add_teams_meeting);
                // setPadding takes raw pixels, so this padding is not scaled for the screen
                // density.
                description.setPadding(16, 16, 16, 16);
                ((ImageView) citrix.android.view.View.findViewById(this.rootView, R.id.feature_intro_image))
                        .setVisibility(View.GONE);
                ((LinearLayout) citrix.android.view.View.findViewById(this.rootView,
                        R.id.feature_intro_action_container)).setGravity(Gravity.CENTER);
                TextView positiveActionButton = (TextView) citrix.android.view.View.findViewById(this.rootView,
                        R.id.feature_intro_positive_action);
                positiveActionButton.setText(R.string.widget_feature_intro_got_it);
                ((TextView) citrix.android.view.View.findViewById(this.rootView,
                        R.id.feature_intro_negative_action)).setVisibility(View.GONE);
                featureIntroHeader.setVisibility(View.VISIBLE);
                positiveActionButton.setOnClickListener((v) -> {
                    featureIntroHeader.setVisibility(View.GONE);
                    this.preferences.setMsTeamsFeatureIntroShown(true);
                    this.teamsSupported = false;
                });
            } else {
                citrix.android.view.View.findViewById(rootView, R.id.feature_intro_header)
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs when the organizer changes; the switch is turned off in both cases, so a teams choice
     * does not carry over to another account.
     */
    void updateTeamsVisibility(Account account) {
        if (isTeamsAccount(account)) {
            this.teamsContainer.setVisibility(View.VISIBLE);
            this.conferenceDivider.setVisibility(View.VISIBLE);
            this.teamsSwitch.setEnabled(true);
            this.teamsSwitch.setClickable(true);
            this.teamsSwitch.setChecked(false);
            this.conferenceNameView.setText(R.string.conference_type_text_teams_on);
            this.conferenceDetailView.setEnabled(true);
            this.conferenceTypeView.setEnabled(true);
            updateTeamsFeatureIntro(teamsSupported);
            this.preferences.setMsTeamsFeatureIntroShown(true);
        } else {
            this.teamsContainer.setVisibility(View.GONE);
            this.conferenceDivider.setVisibility(View.GONE);
            this.teamsSwitch.setChecked(false);
            this.conferenceDetailView.setEnabled(true);
            this.conferenceTypeView.setEnabled(true);
            this.conferenceNameView.setText(R.string.conference_type_text_teams_off);
            updateTeamsFeatureIntro(false);
        }
    }

    public void updateTeamsRows(Account account) {
        if (!isTeamsAccount(account)) {
            this.teamsContainer.setVisibility(View.GONE);
            this.conferenceDivider.setVisibility(View.GONE);
        } else {
            this.teamsContainer.setVisibility(View.VISIBLE);
            this.conferenceDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the event to the calendar of the chosen organizer account.
     */
    public void onAccountSelected(Account account) {
        // Both signatures are read before selectedAccount changes, so the old one can be replaced
        // in the notes at the end.
        String oldSignature = getSignature(this.selectedAccount);
        String newSignature = getSignature(account);

        // Reset first; if no row matches, the method updates the teams rows, logs and stops.
        this.selectedAccountPosition = -1;
        if (calendarsCursor.moveToFirst()) {
            do {
                String email = calendarsCursor.getString(2);
                if (account != null && !TextUtils.isEmpty(email) && email.equals(account.getEmailAddress())) {
                    this.selectedAccountPosition = calendarsCursor.getPosition();
                    this.selectedAccount = account;
                    break;
                }
            } while (calendarsCursor.moveToNext());
        }

        updateTeamsVisibility(account);

        String previousOrganizer = null;
        int position = this.selectedAccountPosition;
        boolean calendarFound;
        // The calendar data of the row is copied into the event; picking the calendar the event
        // already has returns early, skipping the attendee and signature updates.
        if (position != -1 && calendarsCursor.moveToPosition(position)) {
            this.selectedAccount = account;
            organizerView.setText(this.selectedAccount.getDisplayName());
            int colorVal = calendarsCursor.getInt(calendarsCursor.getColumnIndexOrThrow("calendar_color"));
            long calendarId = calendarsCursor.getLong(calendarsCursor.getColumnIndexOrThrow("_id"));
            if (calendarId == this.event.getCalendarId()) {
                return;
            }
            this.event.setCalendarId(calendarId);
            this.event.setColor(colorVal);
            // Read before the calendar fields are changed below.
            previousOrganizer = this.event.getOrganizerDisplayName();
            this.event.setCalendarEmail(this.selectedAccount.getEmailAddress());
            this.event.setCalendarName(this.selectedAccount.getEmailAddress());
            this.event.setMaxReminders(calendarsCursor.getInt(calendarsCursor.getColumnIndexOrThrow("maxReminders")));
            this.event.setAllowedReminders(
                    calendarsCursor.getString(calendarsCursor.getColumnIndexOrThrow("allowedReminders")));
            this.event.setAllowedAttendeeTypes(
                    calendarsCursor.getString(calendarsCursor.getColumnIndexOrThrow("allowedAttendeeTypes")));
            this.event.setAllowedAvailability(
                    calendarsCursor.getString(calendarsCursor.getColumnIndexOrThrow("allowedAvailability")));
            calendarFound = true;
        } else {
            calendarFound = false;
        }
        if (!calendarFound) {
            LogHelper.error(TAG, "Cursor not set on calendar item");
            return;
        }

        loadCalendarAccountFromCursor();
        attendeeAvailability.remove(previousOrganizer);
        if (attendeeAvailability.containsKey(this.event.getOrganizerDisplayName())) {
            attendeeAvailability.remove(this.event.getOrganizerDisplayName());
        }

        // The new organizer is added as type 4, like in setupAttendeeConflicts, and its
        // availability is loaded.
        Attendees.Attendee organizerObject = new Attendees.Attendee(this.event.getOrganizerDisplayName(), this.event
                .getOrganizerEmail(), 4);
        Collection<Attendees.Attendee> attendees = new ArrayList<>(1);
        attendees.add(organizerObject);

        updateAttendeeConflicts(attendees);
        updateCalendarsForAccount(resolveSelectedAccount());
        loadAttendeeAvailability();
        // The old signature in the notes is replaced by the new account's signature.
        SignatureUtils.replaceSignature(meetingNotesEdit.getText(), oldSignature, newSignature);
    }

    /**
     * Shows start and end in the home timezone when the event uses another timezone.
     */
    void updateTimezoneLabels() {
        String homeTz = CalendarUtils.getTimeZone((Context) this.activity, (Runnable) null);
        // Shown only in the edit modes, for timed events whose zone differs from the home zone.
        if (!allDaySwitch.isChecked() && !TextUtils.equals(homeTz, timezone) && viewMode != 0) {
            boolean is24Hour = is24HourFormat();
            int startFlags = is24Hour ? 129 : 1;
            long startMillis = startTime.toMillis(false);
            long endMillis = endTime.toMillis(false);

            boolean startEventDST = startTime.isDST() != 0;
            boolean endEventDST = endTime.isDST() != 0;
            TimeZone.getTimeZone(homeTz).getDisplayName(startEventDST, TimeZone.SHORT, Locale.getDefault());
            StringBuilder sbr = new StringBuilder();
            dateRangeBuilder.setLength(0);
            // A range from startMillis to startMillis formats a single time in the home zone.
            sbr.append(DateUtils.formatDateRange(this.activity, dateRangeFormatter, startMillis, startMillis,
                    startFlags, homeTz));
            this.startTimeHomeTz.setText(sbr.toString());

            dateRangeBuilder.setLength(0);
            // dateRangeBuilder is reset before every call, as each call writes into it.
            this.startDateHomeTz.setText(DateUtils.formatDateRange(this.activity, dateRangeFormatter,
                    startMillis, startMillis, 524310, homeTz).toString());

            if (endEventDST != startEventDST) {
                TimeZone.getTimeZone(homeTz).getDisplayName(endEventDST, TimeZone.SHORT, Locale.getDefault());
            }

            int endFlags = is24Hour ? 129 : 1;
            sbr.setLength(0);
            dateRangeBuilder.setLength(0);
            StringBuilder endText = sbr.append(DateUtils.formatDateRange(this.activity, dateRangeFormatter,
                    endMillis, endMillis, endFlags, homeTz));
            this.endTimeHomeTz.setText(endText.toString());
            dateRangeBuilder.setLength(0);
            this.endDateHomeTz.setText(DateUtils.formatDateRange(this.activity, dateRangeFormatter,
                    endMillis, endMillis, 524310, homeTz).toString());

            this.fromRowHomeTz.setVisibility(View.VISIBLE);
            this.toRowHomeTz.setVisibility(View.VISIBLE);
        } else {
            this.fromRowHomeTz.setVisibility(View.GONE);
            this.toRowHomeTz.setVisibility(View.GONE);
        }
    }

    private void showConferenceTypePicker() {
        FragmentManager fm = this.activity.getFragmentManager();
        ConferenceTypePicker picker = new ConferenceTypePicker();
        picker.setListener(this);
        picker.show(fm, "ConferenceTypePicker");
    }

    /**
     * Runs the same handler as a tap, including isReadyToSave writing the fields into the event.
     */
    void performConferenceClick() {
        conferenceTypeView.performClick();
    }

    private void showRepeatPicker() {
        FragmentManager fm = this.activity.getFragmentManager();
        RepeatTypePicker picker = new RepeatTypePicker();
        picker.setListener(this);
        picker.show(fm, "RepeatTypePicker");
    }

    /**
     * A null account changes nothing; otherwise the invitee controller gets the account and the
     * protocol result.
     */
    private void updateCalendarsForAccount(Account selectedAccount) {
        if (selectedAccount != null) {
            this.isEasAccount = ExchangeConfig.isEasAccount(selectedAccount.getProtocolVersion(),
                    selectedAccount.getEasServerType());

            attendeeListController.setAccount(selectedAccount, this.isEasAccount);
        }
    }

    public void requestTitleFocus() {
        TextView titleField = this.titleField;
        if (titleField != null) {
            titleField.requestFocus();
        }
    }

    /**
     * Removed by the same lower-case key it was added with, then the lists and free/busy row are
     * redrawn.
     */
    @Override
    public void onInviteeRemoved(Attendees.Attendee attendee) {
        String email = attendee.getEmail().toLowerCase(Locale.getDefault());
        attendeeAvailability.remove(email);
        updateAttendeeList(true);
    }

    @Override
    public void onInviteeAdded(Attendees.Attendee attendee) {
        addAttendeeList(attendee);
    }

    /**
     * Type 1 starts the picker with request code 3, any other type with 4; setActivityResult maps
     * them back to types 1 and 2.
     */
    @Override
    public void onAddClicked(int type) {
        Intent intent = ContactSelectionActivity.createIntent(this.activity);
        citrix.android.content.Intent.setAction(intent, Intent.ACTION_PICK);
        citrix.android.content.Intent.setType(intent, "vnd.android.cursor.dir/email_v2");
        citrix.android.content.Intent.putExtra(intent, "pickerTitle", R.string.pick_invitee);
        citrix.android.app.Activity.startActivityForResult(this.activity, intent, type == 1 ? 3 : 4);
    }

    @Override
    public void onRefreshRequested() {
        // With no invitees the refresh indicator is simply stopped.
        if (attendeeAvailability.size() > 0) {
            fetchAvailability();
        } else {
            attendeeListController.finishRefresh();
        }
    }

    /**
     * Resetting the cached end makes the next request compute its range around the event again.
     */
    public void refreshAvailability() {
        fetchEndMillisCache = -1L;
        fetchAvailability();
    }

    /**
     * Marks every invitee as fetching and loads the availability again.
     */
    private void fetchAvailability() {
        for (Invitee ai : attendeeAvailability.values()) {
            ai.setStatus(Invitee.InviteeStatus.FETCHING);
        }
        // Every invitee shows as fetching until onAvailabilityResult sets its status.
        new AvailabilityLoadTask().execute(new Void[0]);
    }

    private void fetchAvailabilityFor(ArrayList<String> recipients) {
        if (recipients != null && recipients.size() > 0) {
            // The request carries the current range and zone; onAvailabilityResult ignores replies
            // whose range or zone no longer match.
            RecipientsAvailabilityRequest request = new RecipientsAvailabilityRequest(recipients,
                    getFetchStart(), getFetchEnd(), getTimezoneId());

            attendeeListController.disableAvailabilityLabel();
            // Accounts that are not EAS answer themselves with no source, which leaves every
            // requested recipient at NO_DATA.
            if (isEasAccount) {
                Account account = resolveSelectedAccount();
                RecipientsAvailabilityManager.getInstance()
                        .fetchAvailability(this.activity, account.getId(), request, this);
            } else {
                onAvailabilityResult(request, null);
            }
        }
        updateAttendeeList(false);
    }

    /**
     * Requests the availability of the organizer and of every invitee that has none yet, or of
     * all invitees when the event time has changed.
     */
    private void loadAttendeeAvailability() {
        ArrayList<String> recipients = new ArrayList<String>();
        Attendees event = this.getEvent();
        if (event == null || event.getOrganizerEmail() == null) {
            LogHelper.warn(TAG, "Tried to fetch attendee availability while loading screen.");
            return;
        }

        // The organizer is always requested, in lower case, and comes first.
        recipients.add(event.getOrganizerEmail().toLowerCase(Locale.getDefault()));

        boolean timeDiffer = hasTimeChanged();
        for (Invitee ai : attendeeAvailability.values()) {
            if (ai.getStatus() == Invitee.InviteeStatus.NO_DATA
                    || ai.getStatus() == Invitee.InviteeStatus.FETCHING
                    || timeDiffer) {
                Attendees.Attendee entry = ai.getEntry();
                // The organizer and the personal-calendar placeholder are not requested again.
                if (!entry.getEmail().equalsIgnoreCase(event.getOrganizerEmail())
                        && !entry.getEmail().equalsIgnoreCase(citrix.android.app.Activity.getString(this.activity,
                        R.string.personal_event_conflict_label))) {
                    recipients.add(entry.getEmail().toLowerCase(Locale.getDefault()));
                }
            }
        }

        fetchAvailabilityFor(recipients);
    }

    private long startOfDay(long millis, String timeZone) {
        return atTime(millis, timeZone, 0, 0, 0);
    }

    private long endOfDay(long millis, String timeZone) {
        // The calendar is lenient by default, so second 60 rolls over: 23:59:60 becomes 00:00:00
        // of the next day.
        return atTime(millis, timeZone, 23, 59, 60);
    }

    /**
     * Sets the clock fields in the given zone and keeps the day and the milliseconds of the input.
     */
    private long atTime(long millis, String timeZone, int hours, int min, int sec) {
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);

        return calendar.getTimeInMillis();
    }

    private long getFetchStart() {
        // a reset end of the range also resets its start
        if (fetchEndMillisCache == -1L) {
            fetchStartMillisCache = getStartMillis();
        }
        // Extending moves the start to the old end, so the next request covers the following week
        // only; getFetchEnd has to be called after this method because it clears the flag.
        if (forceExtendRange) {
            fetchStartMillisCache = fetchEndMillisCache;
        }
        // All-day events fetch from the start of the day.
        if (isAllDay()) {
            fetchStartMillisCache = startOfDay(fetchStartMillisCache, getTimezoneId());
        }
        return fetchStartMillisCache;
    }

    private long getStartMillis() {
        long millis = getStartTime().toMillis(false);
        return isAllDay() ? startOfDay(millis, getTimezoneId()) : millis;
    }

    private long getFetchEnd() {
        // one week after the end of the event
        if (fetchEndMillisCache == -1L) {
            fetchEndMillisCache = getEndTime().toMillis(false) + 604800000L;
        }
        // An event ending 1 June 10:00 gives a range end of 8 June 10:00; one extension makes it
        // 15 June 10:00 with the start at 8 June 10:00.
        if (forceExtendRange) {
            fetchEndMillisCache += 604800000L;
            forceExtendRange = false;
        }
        return fetchEndMillisCache;
    }

    private long getEndMillis() {
        long millis = getEndTime().toMillis(false);
        return isAllDay() ? endOfDay(millis, getTimezoneId()) : millis;
    }

    /**
     * Returns the first status other than available in a free/busy string of status digits.
     */
    private Invitee.InviteeStatus parseAvailability(String freeBusyString) {
        Invitee.InviteeStatus status = Invitee.InviteeStatus.NO_DATA;
        char[] ch = freeBusyString.toCharArray();
        for (int ii = 0; ii < ch.length; ii++) {
            // Each character is a digit used as an index into the InviteeStatus values; the first
            // status other than AVAILABLE is returned, and an empty string gives NO_DATA.
            status = Invitee.InviteeStatus.values()[ch[ii] - '0'];
            if (status != Invitee.InviteeStatus.AVAILABLE) {
                break;
            }
        }
        return status;
    }

    @Override
    public void onAvailabilityResult(RecipientsAvailabilityRequest request, RecipientInfoSource source) {
        // results of an older request are ignored
        if (request.getStartTimeMillis() == getFetchStart()
                && request.getEndTimeMillis() == getFetchEnd()
                && request.getTimeZone().equalsIgnoreCase(getTimezoneId())) {
            // recipients left in this set returned no data
            HashSet<String> nonResponsive = new HashSet<String>(request.getRecipients());

            // Compared once so every invitee in this reply is judged the same way.
            boolean timeDiffer = hasTimeChanged();
            if (source != null) {
                for (RecipientInfo ri : source.getRecipientsInfo()) {
                    Invitee ai = this.attendeeAvailability.get(ri.getEmailAddress()
                            .toLowerCase(Locale.getDefault()));
                    if (ai != null) {
                        int oldStatus = ai.getEntry().getStatus();
                        // The second argument is true when the range has moved past the event
                        // start, i.e. after an extension.
                        ai.appendText(ri.getAvailabilitySlots(), fetchStartMillisCache != getStartMillis());

                        // An invitee who has answered (status neither 0 nor 3) keeps the answer as
                        // status unless the time has changed since binding.
                        if (oldStatus != 0 && oldStatus != 3 && !timeDiffer) {
                            ai.setStatus(Invitee.InviteeStatus.RESPONDED_TO_MEETING);
                        } else {
                            // one status digit per half hour
                            int slots = (int) Math.ceil((getEndMillis() - getStartMillis()) / 1.8E06);
                            // A 90-minute event needs 3 digits; 100 minutes gives 3.33, rounded up
                            // to 4.
                            ai.setStatus(parseAvailability(ai.getText().substring(0, slots)));
                        }
                        nonResponsive.remove(ri.getEmailAddress().toLowerCase(Locale.getDefault()));
                    }
                }
            }

            // Recipients the reply did not mention are marked as having no data.
            for (String email : nonResponsive) {
                Invitee ai = this.attendeeAvailability.get(email.toLowerCase(Locale.getDefault()));
                if (ai != null) {
                    ai.setStatus(Invitee.InviteeStatus.NO_DATA);
                }
            }
            // A moved range means more free/busy arrived, so new slots are appended to the panel.
            if (fetchStartMillisCache != getStartMillis()) {
                availabilityController.appendSlots(attendeeAvailability, getStartMillis(),
                        getEndMillis(), this.event != null ? this.event.getOrganizerDisplayName() : null);
            }
            updateAttendeeList(true);
            attendeeListController.finishRefresh();
        }
    }

    public Time getStartTime() {
        return startTime;
    }

    private Attendees getEvent() {
        return event;
    }

    private Time getEndTime() {
        return endTime;
    }

    private String getTimezoneId() {
        return timezone;
    }

    private boolean isAllDay() {
        return allDay;
    }

    /**
     * All-day times are compared as the start of the first day and the end of the last; a changed
     * zone counts as a change too.
     */
    private boolean hasTimeChanged() {
        long startTimeAll = startTime.toMillis(false);
        long endTimeAll = endTime.toMillis(false);
        if (isAllDay()) {
            startTimeAll = startOfDay(startTimeAll, getTimezoneId());
            endTimeAll = endOfDay(endTimeAll, getTimezoneId());
        }

        return startTimeAll != initialStartMillis
                || endTimeAll != initialEndMillis
                || !initialTimezone.equals(timezone);
    }

    @Override
    public void onAvailabilityLabelClicked() {
        // Fills the panel for the current event times before switching to its screen.
        availabilityController.replaceSlots(attendeeAvailability, getStartMillis(),
                getEndMillis(), this.event != null ? this.event.getOrganizerDisplayName() : null);
        editListener.onScreenSelected(EditEventFragment.Screen.SCREEN_1_SUB_2);
    }

    @Override
    public void requestFreeBusy() {
        // Makes the next fetch cover the week after the current range.
        forceExtendRange = true;
        fetchAvailability();
    }

    @Override
    public void onSlotSelected(int pos, long newStartTimeMillis) {
        // pos 0 is the current start, so only the range cache is reset.
        if (pos != 0) {
            for (Invitee ai : attendeeAvailability.values()) {
                if (ai.getStatus() == Invitee.InviteeStatus.NO_DATA) {
                    continue;
                }
                // A partial half hour counts as a slot, so a 100-minute event reads 4 digits. Each
                // text must hold at least pos + slots digits.
                int slots = (int) Math.ceil((getEndMillis() - getStartMillis()) / 1.8E06);
                // pos 4 with 2 slots reads digits 4 and 5.
                ai.setStatus(parseAvailability(ai.getText().substring(pos, slots + pos)));
            }
            applyStartMillis(newStartTimeMillis);
            updateAttendeeList(true);
        }

        // The range is reset so the next fetch centers on the new times.
        fetchEndMillisCache = -1L;
    }

    /**
     * Moves the event to the new start and keeps its duration.
     */
    private void applyStartMillis(long newStartTimeMillis) {
        // The duration comes from getEndMillis minus getStartMillis, so all-day events keep whole
        // days.
        long duration = getEndMillis() - getStartMillis();
        startTime.set(newStartTimeMillis);
        endTime.set(newStartTimeMillis + duration);

        setDateText(startDateView, startTime.toMillis(false));
        setDateText(endDateView, endTime.toMillis(false));
        setTimeText(startTimeView, startTime.toMillis(false));
        setTimeText(endTimeView, endTime.toMillis(false));
    }

    /**
     * Only the suggested-availability screen needs to be told.
     */
    public void onScreenSelected(EditEventFragment.Screen screen) {
        switch (screen) {
            case SCREEN_1_SUB_2:
                availabilityController.notifySlotSelected();
                break;
            default:
                break;
        }
    }

    void updateReminderSelection(boolean isAllDay) {
        if (reminderMinutesValues != null) {
            // A timed event switched to all-day selects 900 minutes, and back to timed selects
            // minutesReminder. For an event bound as all-day, leaving all-day selects the settings
            // default and returning selects minutesReminder.
            int defaultMinutes = initialAllDay ? defaultReminderMinutes : 900;
            int minutes = (initialAllDay ? isAllDay : !isAllDay) ? minutesReminder : defaultMinutes;
            reminderSpinner.setSelection(ReminderUtils.indexOfMinutes(reminderMinutesValues, minutes));
        }
    }

    void setClassificationLabel(String label) {
        TextView classificationTypeButton = this.classificationTypeButton;
        this.classificationLabel = label;
        classificationTypeButton.setText(label);
    }

    private String getSubject() {
        String titleText = titleField.getText().toString();
        // With classification on, the marking value is appended in brackets: title "Plan" with
        // value "X" gives "Plan[X]".
        return classificationEnabled ? titleText.concat("[" + ProtectiveMarking.getMarkingValue(
                classificationTypeButton.getText().toString()) + "]") : titleText;
    }

    private void setSubjectText(String title) {
        // A marking found in the stored title becomes both the current and the last label and is
        // cut from the shown title; getSubject adds it back on save.
        if (classificationEnabled) {
            String classificationLabel = ProtectiveMarking.findMarkingLabel(title);
            if (classificationLabel != null) {
                this.classificationLabel = classificationLabel;
                this.lastClassificationLabel = this.classificationLabel;
                title = ProtectiveMarking.removeMarking(this.lastClassificationLabel, title);
                setClassificationLabel(this.classificationLabel);
            }
        }
        titleField.setTextKeepState(title);
    }

    private void updateClassificationVisibility() {
        // Only the main screen shows the classification row, and only when classification is
        // enabled.
        if (screen == EditEventFragment.Screen.SCREEN_1) {
            classificationContainer.setVisibility(classificationEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private void updateAttachmentRows() {
        if (screen == EditEventFragment.Screen.SCREEN_1) {
            boolean hasAttachments = event != null && event.hasAttachments();

            // The attachment row shows when the policy allows file sharing or the event already
            // has attachments; the list of attachments shows only in the second case.
            boolean showAttachment = EmailPolicyManager.isSharefileEnabled(activity) || hasAttachments;
            citrix.android.view.View.findViewById(rootView, R.id.attachment_row)
                    .setVisibility(showAttachment ? View.VISIBLE : View.GONE);
            citrix.android.view.View.findViewById(rootView, R.id.as_attachments)
                    .setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
        }
    }

    boolean is24HourFormat() {
        return editListener.is24HourFormat();
    }

    private boolean isMultipleAccountsSelectable() {
        // True for more than one account and no bound event or a new one.
        return accounts != null && accounts.size() > 1
                && (event == null || !event.isExistingEvent());
    }

    public Switch getTeamsSwitch() {
        return teamsSwitch;
    }

    @Override
    public EventEditor getEventEditor() {
        return this;
    }

    /**
     * Mutable status and count pair kept in conflictState; count is the number of conflicting
     * invitees, or 0 when it should not be shown.
     */
    public class AvailabilityState {
        AvailabilityStatus status;
        int count;

        public AvailabilityState(AvailabilityStatus status, int count) {
            this.status = status;
            this.count = count;
        }

        public AvailabilityStatus getState() {
            return this.status;
        }

        public int getCount() {
            return this.count;
        }

        public void setState(AvailabilityStatus status, int count) {
            this.status = status;
            this.count = count;
        }
    }

    /**
     * Result of updateAttendeeList: a conflict exists, every counted invitee is available, or
     * neither.
     */
    public enum AvailabilityStatus {
        HasConflict,
        AllAvailable,
        AllUnavailable
    }

    /**
     * Adds the conflicts from the personal calendar and then loads the attendee availability.
     */
    private class AvailabilityLoadTask extends AsyncTask<Void, Void, Void> {
        private long fetchStart;
        private long fetchEnd;
        private boolean personalCalendar;
        private String freeBusyText;

        /**
         * The range is computed on the main thread before the background step, which uses only the
         * copied values.
         */
        @Override
        protected void onPreExecute() {
            fetchStart = getFetchStart();
            fetchEnd = getFetchEnd();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadConflicts(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onResultReady(result);
        }

        protected Void loadConflicts(Void[] params) {
            // Only an enabled personal calendar is read; otherwise the task only triggers the
            // attendee load.
            if (AccountPreferences.getInstance(activity).isPersonalCalendar()) {
                PersonalCalendarHelper helper = new PersonalCalendarHelper();
                freeBusyText = helper.getFreeBusyString(fetchStart, fetchEnd);
                personalCalendar = true;
            }
            return null;
        }

        /**
         * The placeholder uses the label as both name and address; an existing one is reused so
         * the new text is appended to its old text.
         */
        protected void onResultReady(Void result) {
            if (personalCalendar) {
                String label = citrix.android.app.Activity.getString(activity,
                        R.string.personal_event_conflict_label);
                Attendees.Attendee placeholder = new Attendees.Attendee(label, label, 4);
                Invitee invitee = attendeeAvailability.get(label);
                if (invitee == null) {
                    invitee = new Invitee(activity, placeholder);
                }
                invitee.appendText(freeBusyText,
                        fetchStartMillisCache != getStartMillis());
                // The status covers the event's own half-hour slots, counted from the start of the
                // text.
                int slots = (int) Math.ceil((getEndMillis() - getStartMillis()) / 1.8E06);
                String freeBusy = invitee.getText().substring(0, slots);
                invitee.setStatus(parseAvailability(freeBusy));
                attendeeAvailability.put(label, invitee);
            }
            // Runs whether or not a personal calendar was read.
            loadAttendeeAvailability();
        }
    }

    /**
     * Kind of conference chosen, kept as the tag of conferenceTypeView.
     */
    public enum ConferenceType {
        NONE,
        GTM,
        CUSTOM
    }

    /**
     * Lets the parent fragment react to this editor.
     */
    public interface EventCallbacks {
        void onScreenSelected(EditEventFragment.Screen screen);

        void onAccountChanged(Account account);

        void onClassificationClicked(String lastLabel, String currentLabel);

        void onNoCalendars();

        boolean is24HourFormat();

        void onTeamsCreated();
    }

    /**
     * Holds one address found in the background until onPostExecute adds it on the main thread.
     */
    private class PendingInvitee {
        String email;
        String name;
        int type;

        PendingInvitee(String email, String name, int type) {
            this.email = email;
            this.name = name;
            this.type = type;
        }
    }

    private class TimePickerClickListener implements View.OnClickListener {
        private Time time;

        public TimePickerClickListener(Time time) {
            this.time = time;
        }

        @Override
        public void onClick(View v) {
            UserActionTracker.trackViewClick(v);
            // The picker starts at the Time's hour and minute, and the listener is told which view
            // was tapped.
            TimePickerDialog dialog = new TimePickerDialog(activity, new TimeSetListener(v),
                    time.getHour(), time.getMinute(), is24HourFormat());
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        private View clickedView;

        public TimeSetListener(View v) {
            clickedView = v;
        }

        @Override
        public void onTimeSet(TimePicker picker, int hour, int minute) {
            Time begin = startTime;
            Time finish = endTime;
            long startMillis;
            if (clickedView == startTimeView) {
                // the start time was changed; the end time keeps its distance to it
                int diffHour = finish.getHour() - begin.getHour();
                int diffMinute = finish.getMinute() - begin.getMinute();
                begin.setHour(hour);
                begin.setMinute(minute);
                begin.setSecond(0);

                startMillis = begin.normalize(true);

                finish.setHour(hour + diffHour);
                finish.setMinute(minute + diffMinute);
                finish.setSecond(0);
            } else {
                // the end time was changed
                begin.setSecond(0);
                startMillis = begin.toMillis(true);

                finish.setHour(hour);
                finish.setMinute(minute);
                finish.setSecond(0);

                // An end before the start moves to the day after the start, e.g. start 23:00 and
                // end 01:00 gives 01:00 the next day.
                if (finish.before(begin)) {
                    finish.setMonthDay(begin.getMonthDay() + 1);
                }
            }

            long endMillis = finish.normalize(true);

            // Only the end date can change here, so the start date label is left as it is.
            setDateText(endDateView, endMillis);
            setTimeText(startTimeView, startMillis);
            setTimeText(endTimeView, endMillis);
            updateTimezoneLabels();
            refreshAvailability();
        }
    }

    /**
     * How the repetition ends: never, on the date in repeatEndMillis, or after repeatCount
     * occurrences.
     */
    public enum RepeatEndType {
        NONE,
        END_BY_DATE,
        END_BY_OCCURENCES
    }
}
