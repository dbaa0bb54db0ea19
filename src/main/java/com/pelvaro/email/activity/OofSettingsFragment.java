/*
 * Lets the user view and edit the out-of-office auto-reply settings of one mail account. Settings
 * are fetched in the background, shown in switches, two message tabs and date/time pickers, and
 * saved back after editing. onMAMCreate loads the account from the "accountId" argument.
 * onMAMActivityCreated then either starts FetchTask or reapplies settings kept across recreation,
 * and applySettings pushes an OofSettings object into the views. Done runs validateAndSave, which
 * checks network, time range and messages before save turns the views into a new OofSettings via
 * buildSettings and hands it to SaveTask. The Time fields startTime and endTime are shared by the
 * pickers, their listeners, validation and buildSettings; FetchTask leaves the screen when
 * fetching fails and SaveTask leaves it after a successful save.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.common.time.Time;
import com.pelvaro.email.activity.setup.AuthErrorHandler;
import com.pelvaro.emailcommon.EventFormatter;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.exception.CertAuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.OofSettingsManager.BodyType;
import com.pelvaro.exchange.OofSettingsManager.OofMessage;
import com.pelvaro.exchange.OofSettingsManager.OofState;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.analytics3.UserActionTracker;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.TimeZone;

/**
 * Acts as the click listener for Cancel and Done and as the checked-change listener for the three
 * switches.
 */
public class OofSettingsFragment extends MAMFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag used only by the date listener's debug output.
     */
    private static final String TAG = "e";

    /**
     * Account whose settings are edited; loaded in onMAMCreate and passed to both tasks as their
     * single argument.
     */
    private Account     account;
    /**
     * Kept so onMAMSaveInstanceState can cancel a task that is still running.
     */
    private FetchTask   fetchTask;
    private SaveTask    saveTask;

    /**
     * Settings as last received from the server; non-null means no new fetch is needed when the
     * view is rebuilt.
     */
    private com.pelvaro.exchange.OofSettingsManager.OofSettings fetchedSettings;
    /**
     * Settings built from the form, either when state is saved or right before SaveTask runs;
     * SaveTask sends exactly this object.
     */
    private com.pelvaro.exchange.OofSettingsManager.OofSettings modifiedSettings;
    /**
     * Set from FetchTask's background thread on an AuthFailure and handed to the auth error
     * handler when it is a certificate failure.
     */
    private AuthFailure                                      fetchException;

    private EditText     internalMessageField;
    private EditText     externalMessageField;
    private Switch       autoReplySwitch;
    private Switch       timeBasedSwitch;
    private Switch       externalReplySwitch;
    private RadioButton  externalKnownButton;
    private RadioButton  externalUnknownButton;
    private Button       startDateButton;
    private Button       endDateButton;
    private Button       startTimeButton;
    private Button       endTimeButton;
    private Button       cancelButton;
    private Button       doneButton;
    private TextView toLabel;
    private TextView fromLabel;
    private TabHost      tabHost;

    /**
     * Start and end of the time-based window; created in findViews, overwritten by applySettings
     * and changed in place by the picker listeners.
     */
    private Time         startTime;
    private Time         endTime;
    /**
     * True once onMAMCreateView ran, so onMAMSaveInstanceState only reads the form when its views
     * exist.
     */
    private boolean      viewCreated;
    /**
     * Calendar time zone id used for every Time created here and for label formatting.
     */
    private String       timeZoneId;
    // Hides the account settings button bar
    private boolean      hideSettingsButtons;

    /**
     * Built once in createDialogs and reused; showError swaps the message of errorDialog before
     * each show.
     */
    private AlertDialog  emptyMessageDialog, errorDialog;
    private String       networkFailureText, timeRangeErrorText, externalErrorText;
    private Activity activity;
    private View oofContainer;
    private View timeContainer;

    /**
     * Leaves the screen when the accountId argument is missing (the -1 default) or no account with
     * that id exists, returning before any state is restored.
     */
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        activity = getActivity();
        long accountId = getArguments().getLong("accountId", -1);
        hideSettingsButtons = getArguments().getBoolean("hideSettingsButtons", false);
        if (accountId == -1) {
            goBack();
            return;
        }
        account = Account.restoreAccountWithId(getActivity(), accountId);
        if (account == null) {
            goBack();
            return;
        }
        // State is restored only after the account is known, since a restored screen still needs
        // it for any fetch or save.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Reads back what onMAMSaveInstanceState wrote. A true "OOF_SAVED" flag means a save was cut
     * off by recreation, so the screen is closed instead of showing a form whose save outcome is
     * unknown.
     */
    public void restoreState(Bundle savedInstanceState) {
        fetchedSettings = savedInstanceState.getParcelable("OOF_FETCHED_ENTITY");
        modifiedSettings = savedInstanceState.getParcelable("OOF_MODIFIED_ENTITY");
        boolean saving = savedInstanceState.getBoolean("OOF_SAVED", false);
        if (saving)
            goBack();
    }

    /**
     * Cancels a running fetch; on restore a fetch is started again when no fetched settings were
     * stored. A save still running is cancelled and flagged so restoreState closes the screen.
     * When views exist, the form is captured with buildSettings so edits survive recreation.
     */
    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        if (fetchTask != null && !fetchTask.isCancelled()) {
            fetchTask.cancel(true);
        }
        if (saveTask != null && !saveTask.isCancelled()
                && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
            saveTask.cancel(true);
            // in case activity destroyed while save task is executing
            outState.putBoolean("OOF_SAVED", true);
        }
        if (fetchedSettings != null) {
            outState.putParcelable("OOF_FETCHED_ENTITY", fetchedSettings);
        }
        if (viewCreated) {
            modifiedSettings = buildSettings();
            if (modifiedSettings != null) {
                outState.putParcelable("OOF_MODIFIED_ENTITY", modifiedSettings);
            }
        }
    }

    /**
     * Leaves by delegating to the host activity's back handling; Cancel and both tasks use it.
     */
    private void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Writes the dates and times of startTime and endTime into the four picker buttons, refreshes
     * accessibility text and attaches listeners that each hold the Time they edit.
     */
    private void bindPickers() {
        long start = startTime.toMillis(false);
        long end = endTime.toMillis(false);
        formatDateLabel(startDateButton, start);
        formatDateLabel(endDateButton, end);
        formatTimeLabel(startTimeButton, start);
        formatTimeLabel(endTimeButton, end);
        updateDescriptions(start, end);
        startDateButton.setOnClickListener(new DateClickListener(startTime));
        endDateButton.setOnClickListener(new DateClickListener(endTime));
        startTimeButton.setOnClickListener(new TimeClickListener(startTime));
        endTimeButton.setOnClickListener(new TimeClickListener(endTime));
    }

    /**
     * Accessibility text for the From and To labels, rebuilt whenever a picker changes a time.
     */
    private void updateDescriptions(long start, long end) {
        String startDescription = EventFormatter.getAccessiblePickStartTime(activity, start);
        fromLabel.setContentDescription(startDescription);
        String endDescription = EventFormatter.getAccessiblePickEndTime(activity, end);
        toLabel.setContentDescription(endDescription);
    }

    /**
     * Mirrors an OofSettings object into the views; a null argument leaves them untouched. Views
     * must exist and startTime and endTime must already be set by findViews.
     */
    private void applySettings(com.pelvaro.exchange.OofSettingsManager.OofSettings settings) {
        if (settings != null) {
            // oof is true for GLOBAL and TIME_BASED alike; only TIME_BASED turns on the time
            // switch.
            boolean oof = settings.offState != OofState.DISABLED;
            boolean timeBased = settings.offState == OofState.TIME_BASED;
            autoReplySwitch.setChecked(oof);
            setInternalEnabled(oof);
            timeBasedSwitch.setChecked(timeBased);
            setTimeEnabled(timeBased);
            OofMessage internal = settings.internal;
            OofMessage externalKnown = settings.externalKnown;
            OofMessage externalUnknown = settings.externalUnknown;
            if (internal != null && !TextUtils.isEmpty(internal.getReplyMessage())) {
                internalMessageField.setText(Html.fromHtml(CommonUtils.formatReplyHtml(internal.getReplyMessage())));
            }
            // One external text field serves both external audiences, so the unknown-sender text
            // wins and the known-sender text is only a fallback.
            if (externalUnknown != null && !TextUtils.isEmpty(externalUnknown.getReplyMessage())) {
                externalMessageField.setText(Html.fromHtml(CommonUtils.formatReplyHtml(externalUnknown.getReplyMessage())));
            } else if (externalKnown != null && !TextUtils.isEmpty(externalKnown.getReplyMessage())) {
                externalMessageField.setText(Html.fromHtml(CommonUtils.formatReplyHtml(externalKnown.getReplyMessage())));
            }
            // Unknown-senders enabled checks the unknown button, else known-senders enabled checks
            // the known one; with neither, unknown is preselected but the external switch stays
            // off.
            boolean replyExternal;
            if (externalUnknown != null && externalUnknown.isEnabled()) {
                externalUnknownButton.setChecked(true);
                replyExternal = true;
            } else if (externalKnown != null && externalKnown.isEnabled()) {
                externalKnownButton.setChecked(true);
                replyExternal = true;
            } else {
                externalUnknownButton.setChecked(true);
                replyExternal = false;
            }
            externalReplySwitch.setChecked(replyExternal);
            // External inputs are enabled only when both auto-reply and external replies are on.
            setExternalEnabled(oof && replyExternal);
            // A start or end of 0 or less means no stored time, so the defaults from findViews
            // stay; e.g. startTimeMillis 0 with a real endTimeMillis keeps the default start and
            // takes the stored end.
            if (settings.startTimeMillis > 0) {
                startTime.setTimeZone(timeZoneId);
                startTime.set(settings.startTimeMillis);
                startTime.normalize(true);
            }
            if (settings.endTimeMillis > 0) {
                endTime.setTimeZone(timeZoneId);
                endTime.set(settings.endTimeMillis);
                endTime.normalize(true);
            }
            bindPickers();
        }
    }

    /**
     * Inflates the layout, wires views and tabs, then marks viewCreated; findViews also creates
     * startTime and endTime, which applySettings relies on later.
     */
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_oof_setting, null);
        findViews(view);
        setupTabs(view);
        viewCreated = true;
        return view;
    }

    /**
     * With no fetched settings yet a fetch starts and applies its result on success; otherwise
     * edits kept across recreation are preferred over the fetched copy.
     */
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        if (fetchedSettings == null) {
            fetchTask = new FetchTask(activity);
            fetchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, account);
        } else if (modifiedSettings != null) {
            applySettings(modifiedSettings);
        } else {
            applySettings(fetchedSettings);
        }
    }

    /**
     * Builds the internal and external message tabs with custom indicators; each tab's content is
     * an existing view in the layout, returned unchanged by its content factory.
     */
    private void setupTabs(View view) {
        tabHost = (TabHost) citrix.android.view.View.findViewById(view, android.R.id.tabhost);
        tabHost.setup();
        View insideOrganizationTab = citrix.android.view.View.findViewById(view, R.id.tab_internal);
        View outsideOrganizationTab = citrix.android.view.View.findViewById(view, R.id.tab_external);
        View viewInternalTabIndicator = LayoutInflater.from(getActivity())
                                                      .inflate(R.layout.ctx_tab_indicator_layout_holo, tabHost
                                                              .getTabWidget(), false);

        TextView textViewInternalTabTitle = (TextView) citrix.android.view.View.findViewById(viewInternalTabIndicator, android.R.id.title);
        textViewInternalTabTitle.setText(R.string.account_oof_internal_message_label);

        View viewExternalTabIndicator = LayoutInflater.from(getActivity())
                                                      .inflate(R.layout.ctx_tab_indicator_layout_holo, tabHost
                                                              .getTabWidget(), false);

        TextView textViewExternalTabTitle = (TextView) citrix.android.view.View.findViewById(viewExternalTabIndicator, android.R.id.title);
        textViewExternalTabTitle.setText(R.string.account_oof_external_message_label);
        TabHost.TabSpec insideOrganizationTabSpec = tabHost.newTabSpec("insideMyOrganizationTab");
        insideOrganizationTabSpec.setIndicator(viewInternalTabIndicator);
        insideOrganizationTabSpec.setContent((id) -> insideOrganizationTab);
        TabHost.TabSpec outsideOrganizationTabSpec = tabHost.newTabSpec("outsideMyOrganizationTab");
        outsideOrganizationTabSpec.setIndicator(viewExternalTabIndicator);
        outsideOrganizationTabSpec.setContent((id) -> outsideOrganizationTab);
        tabHost.addTab(insideOrganizationTabSpec);
        tabHost.addTab(outsideOrganizationTabSpec);
        tabHost.setCurrentTab(0);
        final String internalMessageLabel = getResources().getString(R.string.account_oof_internal_message_label);
        final String externalMessageLabel = getResources().getString(R.string.account_oof_external_message_label);
        final String selectedState = getResources().getString(R.string.accessibility_currently_selected);
        final String unselectedState = getResources().getString(R.string.accessibility_currently_unselected);
        // The internal tab starts selected, so its description starts with the selected-state text
        // and the external one with the unselected text; the listener swaps them on each change.
        viewInternalTabIndicator.setContentDescription(internalMessageLabel + selectedState);
        viewExternalTabIndicator.setContentDescription(externalMessageLabel + unselectedState);
        tabHost.setOnTabChangedListener((tabId) -> {
            if ("insideMyOrganizationTab".equals(tabId)) {
                viewInternalTabIndicator.setContentDescription(internalMessageLabel + selectedState);
                viewExternalTabIndicator.setContentDescription(externalMessageLabel + unselectedState);
            } else {
                viewExternalTabIndicator.setContentDescription(externalMessageLabel + selectedState);
                viewInternalTabIndicator.setContentDescription(internalMessageLabel + unselectedState);
            }
        });
    }

    /**
     * Binds every view field, registers this fragment on the three switches, and prepares strings,
     * dialogs and the default time window.
     */
    private void findViews(View view) {
        oofContainer = citrix.android.view.View.findViewById(view, R.id.oof_container);
        timeContainer = citrix.android.view.View.findViewById(view, R.id.oof_time_container);
        autoReplySwitch = (Switch) citrix.android.view.View.findViewById(view, R.id.oof_auto_reply);
        timeBasedSwitch = (Switch) citrix.android.view.View.findViewById(view, R.id.oof_time_based);
        externalReplySwitch = (Switch) citrix.android.view.View.findViewById(view, R.id.oof_auto_reply_to_external);
        autoReplySwitch.setOnCheckedChangeListener(this);
        timeBasedSwitch.setOnCheckedChangeListener(this);
        externalReplySwitch.setOnCheckedChangeListener(this);
        internalMessageField = (EditText) citrix.android.view.View.findViewById(view,
                R.id.internal_message);
        externalMessageField = (EditText) citrix.android.view.View.findViewById(view,
                R.id.external_message);
        externalKnownButton = (RadioButton) citrix.android.view.View.findViewById(view,
                R.id.oof_external_known);
        externalUnknownButton = (RadioButton) citrix.android.view.View.findViewById(view,
                R.id.oof_external_unknown);
        fromLabel = (TextView) citrix.android.view.View.findViewById(view,
                R.id.from_label);
        toLabel = (TextView) citrix.android.view.View.findViewById(view,
                R.id.to_label);
        startDateButton = (Button) citrix.android.view.View.findViewById(view,
                R.id.start_date);
        endDateButton = (Button) citrix.android.view.View.findViewById(view, R.id.end_date);
        startTimeButton = (Button) citrix.android.view.View.findViewById(view, R.id.start_time);
        endTimeButton = (Button) citrix.android.view.View.findViewById(view, R.id.end_time);
        View settingsButton = citrix.android.view.View.findViewById(view, R.id.account_settings_button);
        cancelButton = (Button) citrix.android.view.View.findViewById(view, R.id.cancel);
        doneButton = (Button) citrix.android.view.View.findViewById(view, R.id.done);
        // With the button bar hidden, Cancel and Done get no click listener, so onClick never
        // receives them.
        if (hideSettingsButtons) {
            settingsButton.setVisibility(View.GONE);
        } else {
            settingsButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
        }
        loadStrings();
        createDialogs();
        // Default window: e.g. now 10:12 gives start 10:30 and end 24 hours later; now 10:45 gives
        // start 11:00.
        timeZoneId = CalendarUtils.getTimeZone(activity, null);
        Time t = Time.getInstance(timeZoneId);
        t.setToNow();
        long time = nextHalfHour(t.toMillis(true));
        startTime = Time.getInstance(timeZoneId);
        startTime.set(time);
        endTime = Time.getInstance(timeZoneId);
        endTime.set(time + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Error texts are read once here and later passed to showError by validateAndSave.
     */
    private void loadStrings() {
        networkFailureText = citrix.android.app.Activity.getResources(activity).getString(R.string.network_failure);
        timeRangeErrorText = citrix.android.app.Activity.getResources(activity).getString(R.string.account_oof_time_range_validation_error);
        externalErrorText = citrix.android.app.Activity.getResources(activity).getString(R.string.account_oof_external_msg_validation_error);

    }

    /**
     * emptyMessageDialog asks to confirm saving with an empty internal message; Yes dismisses it
     * and calls save directly, No just closes it. errorDialog's only button closes it.
     */
    private void createDialogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.account_oof_settings_label);
        builder.setMessage(R.string.account_oof_empty_internal_message_warning);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            save();
        });
        builder.setNegativeButton(android.R.string.no, null);
        emptyMessageDialog = builder.create();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setTitle(R.string.account_oof_settings_label);
        builder1.setCancelable(false);
        builder1.setPositiveButton(android.R.string.yes, null);
        errorDialog = builder1.create();
    }

    private void showError(String message) {
        errorDialog.setMessage(message);
        errorDialog.show();
    }

    /**
     * Done validates before saving; Cancel leaves without saving.
     */
    public void onClick(View view) {
        UserActionTracker.trackViewClick(view);
        if (view.equals(cancelButton)) {
            goBack();

        } else if (view.equals(doneButton)) {
            validateAndSave();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: network, time range, external
     * message, then internal message. Only the internal check can be overridden, through the
     * empty-message dialog; the others just show the error dialog.
     */
    public void validateAndSave() {
        if (!CommonUtils.isNetworkConnected(activity)) {
            showError(networkFailureText);
        } else if (!isTimeRangeInvalid()) {
            showError(timeRangeErrorText);
        } else if (!isExternalMessageValid()) {
            showError(externalErrorText);
        } else if (!isInternalMessageValid()) {
            emptyMessageDialog.show();
        } else {
            save();
        }
    }

    /**
     * The form is copied into modifiedSettings before the task starts, since the background thread
     * reads that field rather than the views.
     */
    public void save() {
        modifiedSettings = buildSettings();
        saveTask = new SaveTask(activity);
        saveTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, account);
    }

    /**
     * Example: auto-reply on, external switch on and the field holding only spaces gives false;
     * turning either switch off makes any text acceptable.
     */
    private boolean isExternalMessageValid() {
        // If auto reply is enabled and auto reply to external set to true, then
        // external message should not be empty.
        return !(autoReplySwitch.isChecked() && externalReplySwitch.isChecked()
                && TextUtils.isEmpty(externalMessageField.getText()
                                                         .toString()
                                                         .trim()));
    }

    // Returns true when the range is acceptable or not in use
    private boolean isTimeRangeInvalid() {
        // With auto-reply and time-based both on, the range fails when start is not before end or
        // end is already past; e.g. start and end both 10:30 fails, as does an end of yesterday.
        return !autoReplySwitch.isChecked() || !timeBasedSwitch.isChecked() || !(isStartAfterEnd() || isEndInPast());
    }

    /**
     * Equal instants count as failing, so the window must have a positive length.
     */
    private boolean isStartAfterEnd() {
        //case "from" time >= "to" time
        return startTime.toMillis(true) >= endTime.toMillis(true);
    }

    /**
     * Compares against the current time in the same zone as endTime.
     */
    private boolean isEndInPast() {
        //case "to" time < now
        Time now = Time.getInstance(timeZoneId);
        now.setToNow();
        return endTime.before(now);
    }

    /**
     * Returns false only for auto-reply on with an empty or blank internal text; validateAndSave
     * then asks for confirmation instead of refusing.
     */
    private boolean isInternalMessageValid() {
        // If auto reply is enabled then internal message should not be empty.
        return !(autoReplySwitch.isChecked() && TextUtils.isEmpty(internalMessageField.getText().toString().trim()));
    }

    /**
     * Builds a fresh OofSettings from the current view state without validating it. Both texts are
     * converted to HTML and all three messages use BodyType.HTML. Start and end times are written
     * only for the time-based state; other states leave them as the new object sets them.
     */
    private com.pelvaro.exchange.OofSettingsManager.OofSettings buildSettings() {
        com.pelvaro.exchange.OofSettingsManager.OofSettings settings = new com.pelvaro.exchange.OofSettingsManager.OofSettings();
        boolean oof = autoReplySwitch.isChecked();
        boolean timeBased = timeBasedSwitch.isChecked();
        boolean replyExternal = externalReplySwitch.isChecked();
        boolean repliesKnown = externalKnownButton.isChecked();
        boolean repliesUnknown = externalUnknownButton.isChecked();
        String internal = Html.toHtml(internalMessageField.getText());
        String external = Html.toHtml(externalMessageField.getText());
        if (oof) {
            settings.offState = timeBased ? OofState.TIME_BASED
                                          : OofState.GLOBAL;
            if (timeBased) {
                settings.startTimeMillis = startTime.toMillis(true);
                settings.endTimeMillis = endTime.toMillis(true);
            }
        } else {
            settings.offState = OofState.DISABLED;
        }
        OofMessage internalMessage = new OofMessage();
        internalMessage.setAppliesToInternal(true);
        // The internal message is enabled whenever its HTML text is non-empty, independent of the
        // auto-reply switch, which only drives offState.
        internalMessage.setEnabled(!TextUtils.isEmpty(internal));
        internalMessage.bodyType = BodyType.HTML;
        internalMessage.setReplyMessage(internal);
        settings.internal = internalMessage;
        // Both external messages carry the same text; the switch and the radio choice decide which
        // is enabled. e.g. switch on with text and unknown checked enables both, known checked
        // enables only the known one, switch off enables neither.
        OofMessage externalMessageKnown = new OofMessage();
        OofMessage externalMessageUnknown = new OofMessage();
        externalMessageKnown.setAppliesToExternalKnown(true);
        externalMessageUnknown.setAppliesToExternalUnknown(true);
        boolean enabled = replyExternal && !TextUtils.isEmpty(external);
        // sending message only if repliesUnknown is selected.
        externalMessageUnknown.setEnabled(enabled && repliesUnknown);
        // Known senders also get the message whenever unknown senders do.
        externalMessageKnown.setEnabled((enabled && repliesKnown)
                || externalMessageUnknown.isEnabled());
        externalMessageKnown.bodyType = BodyType.HTML;
        externalMessageUnknown.bodyType = BodyType.HTML;
        externalMessageKnown.setReplyMessage(external);
        externalMessageUnknown.setReplyMessage(external);
        settings.externalKnown = externalMessageKnown;
        settings.externalUnknown = externalMessageUnknown;
        return settings;
    }

    /**
     * Cascades enablement for the switch that changed and refreshes the spoken state of the
     * auto-reply and time-based switches. Listeners are attached in findViews, so setChecked calls
     * in applySettings that change a switch also land here.
     */
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        UserActionTracker.trackToggle(button, checked);
        if (button.equals(autoReplySwitch)) {
            setInternalEnabled(checked);
        } else if (button.equals(externalReplySwitch)) {
            setExternalEnabled(checked);
        } else if (button.equals(timeBasedSwitch)) {
            setTimeEnabled(checked);
        }
        Resources resources = getResources();
        autoReplySwitch.setContentDescription(autoReplySwitch.isChecked() ?
                resources.getString(R.string.accessibility_switch_checked) :
                resources.getString(R.string.accessibility_switch_unchecked));
        timeBasedSwitch.setContentDescription(timeBasedSwitch.isChecked() ?
                resources.getString(R.string.accessibility_switch_checked) :
                resources.getString(R.string.accessibility_switch_unchecked));
    }

    /**
     * Auto-reply acts as master: off disables and dims the dependent controls; on re-enables the
     * time and external controls only where their own switches are checked.
     */
    private void setInternalEnabled(boolean enabled) {
        internalMessageField.setEnabled(enabled);
        timeBasedSwitch.setEnabled(enabled);
        externalReplySwitch.setEnabled(enabled);
        oofContainer.setAlpha(enabled ? 1f : 0.6f);
        tabHost.getTabWidget().setAlpha(enabled ? 1f : 0.4f);
        setTimeEnabled(enabled && timeBasedSwitch.isChecked());
        setExternalEnabled(enabled && externalReplySwitch.isChecked());
    }

    /**
     * The external radio buttons and message field are enabled or disabled together.
     */
    private void setExternalEnabled(final boolean enabled) {
        externalKnownButton.setEnabled(enabled);
        externalUnknownButton.setEnabled(enabled);
        externalMessageField.setEnabled(enabled);
    }

    /**
     * Dims the time container to 0.6 alpha when off, matching the dimming of oofContainer.
     */
    private void setTimeEnabled(final boolean enabled) {
        startDateButton.setEnabled(enabled);
        endDateButton.setEnabled(enabled);
        startTimeButton.setEnabled(enabled);
        endTimeButton.setEnabled(enabled);
        timeContainer.setAlpha(enabled ? 1f : 0.6f);
    }

    /**
     * DateUtils formats in the process default zone, so the default is set to timeZoneId for the
     * call and reset with null afterwards, restoring the system default. The lock on
     * TimeZone.class only keeps out other code that locks on the same class.
     */
    private void formatDateLabel(TextView dateView, long time) {
        String text;
        synchronized (TimeZone.class) {
            TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId));
            text = DateUtils.formatDateTime(activity,
                    time, DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_WEEKDAY
                            | DateUtils.FORMAT_ABBREV_MONTH);
            TimeZone.setDefault(null);
        }
        dateView.setText(text);
    }

    /**
     * Same zone swap as formatDateLabel; adds 24-hour output when the device setting asks for it.
     */
    private void formatTimeLabel(TextView timeView, long time) {
        int formatFlags = DateUtils.FORMAT_SHOW_TIME;
        if (DateFormat.is24HourFormat(activity)) {
            formatFlags |= DateUtils.FORMAT_24HOUR;
        }
        String text;
        synchronized (TimeZone.class) {
            TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId));
            text = DateUtils.formatDateTime(activity, time, formatFlags);
            TimeZone.setDefault(null);
        }
        timeView.setText(text);
    }

    /**
     * Rounds up to the next :00 or :30 mark. Setting minute 30 and second 0 gives the half hour of
     * the same hour; if that lies ahead it is returned, otherwise the next full hour 30 minutes
     * later. e.g. 10:12 gives 10:30 and 10:45 gives 11:00.
     */
    protected long nextHalfHour(long time) {
        Time m = Time.getInstance();
        m.set(time);
        m.setSecond(0);
        m.setMinute(30);
        long halfHourTime = m.toMillis(false);
        if (time < halfHourTime) {
            return halfHourTime;
        }
        return halfHourTime + DateUtils.MINUTE_IN_MILLIS * 30;
    }

    /**
     * Opens a date picker preset to the Time it was built with; the chosen date goes to a
     * DateSetListener tied to the clicked button.
     */
    private class DateClickListener implements View.OnClickListener {

        private Time time;

        public DateClickListener(Time time) {
            this.time = time;
        }

        public void onClick(View v) {
            UserActionTracker.trackViewClick(v);
            DatePickerDialog dialog = CommonUtils.createDatePicker(activity,
                    new DateSetListener(v), time.getYear(), time.getMonth(), time.getMonthDay());
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * view is the clicked button, which decides whether the start or the end changes.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        View view;

        public DateSetListener(View view) {
            this.view = view;
        }

        /**
         * Only year, month and day change; the time of day is kept. normalize(true) fixes the
         * fields and returns the new millis, so the edited side comes from normalize while the
         * other side is only read.
         */
        public void onDateSet(DatePicker view, int year, int month, int monthDay) {
            LogHelper.debug(TAG, "onDateSet: " + year + " " + month + " " + monthDay);
            Time start = startTime;
            Time end = endTime;
            long endMillis, startMillis;
            if (this.view == startDateButton) {
                endMillis = end.toMillis(true);
                start.setYear(year);
                start.setMonth(month);
                start.setMonthDay(monthDay);
                startMillis = start.normalize(true);
            } else {
                startMillis = start.toMillis(true);
                end.setYear(year);
                end.setMonth(month);
                end.setMonthDay(monthDay);
                endMillis = end.normalize(true);
            }
            formatDateLabel(startDateButton, startMillis);
            formatDateLabel(endDateButton, endMillis);
            formatTimeLabel(endTimeButton, endMillis);
            updateDescriptions(startMillis, endMillis);
        }
    }

    /**
     * Like DateClickListener but for hour and minute, following the device's 12/24-hour setting.
     */
    private class TimeClickListener implements View.OnClickListener {

        private Time time;

        public TimeClickListener(Time time) {
            this.time = time;
        }

        public void onClick(View v) {
            UserActionTracker.trackViewClick(v);
            TimePickerDialog dialog = new TimePickerDialog(activity,
                    new TimeSetListener(v), time.getHour(), time.getMinute(),
                    DateFormat.is24HourFormat(activity));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        private View view;

        public TimeSetListener(View view) {
            this.view = view;
        }

        /**
         * Only hour and minute change on the chosen side; endTime is normalized in both branches,
         * so endMillis is current whichever button was used.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Time startTime = OofSettingsFragment.this.startTime;
            Time endTime = OofSettingsFragment.this.endTime;
            long startMillis;
            if (this.view == startTimeButton) {
                endTime.toMillis(true);
                startTime.setHour(hourOfDay);
                startTime.setMinute(minute);
                startMillis = startTime.normalize(true);
            } else {
                startMillis = startTime.toMillis(true);
                endTime.setHour(hourOfDay);
                endTime.setMinute(minute);
            }
            long endMillis = endTime.normalize(true);
            formatDateLabel(endDateButton, endMillis);
            formatTimeLabel(startTimeButton, startMillis);
            formatTimeLabel(endTimeButton, endMillis);
            updateDescriptions(startMillis, endMillis);
        }
    }

    /**
     * Loads the settings off the main thread behind a cancellable progress dialog, then applies
     * them or leaves the screen.
     */
    class FetchTask extends AsyncTask<Account, Void, com.pelvaro.exchange.OofSettingsManager.OofSettings> {

        private Account account;
        private boolean fetchFailed = false;

        public FetchTask(Activity callingContext) {
            activity = callingContext;
        }

        /**
         * Cancelling the progress dialog cancels the task; AsyncTask then skips onPostExecute, so
         * nothing is applied.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogFragment.show(activity,
                    citrix.android.app.Activity.getResources(activity)
                            .getString(R.string.account_fetching_oof_settings))
                            .setListener(this::cancelFetch);
        }

        private void cancelFetch() {
            this.cancel(true);
        }

        /**
         * Any AuthFailure yields null; only a certificate failure sets fetchFailed and leads to
         * the auth error screen, others end in the failure toast.
         */
        protected com.pelvaro.exchange.OofSettingsManager.OofSettings doInBackground(
                Account... accounts) {
            account = accounts[0];
            com.pelvaro.exchange.OofSettingsManager.OofSettings oofSettings = null;
            try {
                oofSettings = com.pelvaro.exchange.OofSettingsManager.getOofSettings(activity, account.getId());
            } catch (AuthFailure e) {
                fetchException = e;
                if (e instanceof CertAuthFailure) {
                    fetchFailed = true;
                }
            }

            return oofSettings;
        }

        protected void onPostExecute(com.pelvaro.exchange.OofSettingsManager.OofSettings result) {
            onFetched(result);
        }

        /**
         * The progress dialog is dismissed only while the activity is alive. A certificate failure
         * starts the auth error intent when one is returned and leaves; null shows a toast and
         * leaves; otherwise the settings are stored and shown.
         */
        protected void onFetched(com.pelvaro.exchange.OofSettingsManager.OofSettings settings) {
            super.onPostExecute(settings);
            if (!activity.isFinishing()) {
                ProgressDialogFragment.dismiss(activity);
            }
            if (fetchFailed && !activity.isFinishing()) {
                Intent intent = AuthErrorHandler.getAuthErrorIntent(activity, account.getId(), account, fetchException);
                if (intent != null) {
                    citrix.android.app.Activity.startActivity(activity, intent);
                }
                goBack();
            } else if (settings == null) {
                Toast.makeText(activity, R.string.account_oof_fetch_failure, Toast.LENGTH_SHORT).show();
                goBack();
            } else {
                fetchedSettings = settings;
                applySettings(fetchedSettings);
            }
        }
    }

    /**
     * Sends modifiedSettings to the server off the main thread behind a cancellable progress
     * dialog.
     */
    class SaveTask extends AsyncTask<Account, Void, Boolean> {

        public SaveTask(Activity callingContext) {
            activity = callingContext;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogFragment.show(activity,
                    citrix.android.app.Activity.getResources(activity)
                            .getString(R.string.account_saving_oof_settings))
                            .setListener(this::cancelSave);
        }

        private void cancelSave() {
            this.cancel(true);
        }

        /**
         * Reads the outer modifiedSettings field, which save sets before starting the task.
         */
        protected Boolean doInBackground(Account... accounts) {
            Account account = accounts[0];
            return com.pelvaro.exchange.OofSettingsManager.setOofSettings(activity, account.getId(), modifiedSettings);
        }

        protected void onPostExecute(Boolean result) {
            onSaved(result);
        }

        /**
         * A failed save shows a toast and keeps the form open for another try; success closes the
         * screen.
         */
        protected void onSaved(Boolean saved) {
            super.onPostExecute(saved);
            if (!activity.isFinishing()) {
                ProgressDialogFragment.dismiss(activity);
            }
            if (!saved) {
                Toast.makeText(activity, R.string.account_oof_save_failure, Toast.LENGTH_SHORT).show();
            } else {
                goBack();
            }
        }
    }
}
