package com.pelvaro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.calendar.TimezoneAdapter;
import com.pelvaro.calendar.event.EditEventActivity;
import com.pelvaro.calendar.event.EventHelper;
import com.pelvaro.calendar.eventinfo.EventInfoActivity;
import com.pelvaro.calendar.virtualconference.VirtualConferenceActivity;
import com.pelvaro.calendarcommon.RecurrenceRule;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeSyncJobsTest;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;

import easserver.MailStore;
import easserver.Wbxml;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * The calendar's sync jobs through the app's own sync code against stubs/easserver in its HTTPS
 * mode, the account set up through the setup screens under the app's own start (the setup and
 * the server as ExchangeSyncJobsTest has them).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncJobsTest {
    private static final Uri EVENTS = CalendarContract2.Events.CONTENT_URI;
    private final ExchangeSyncJobsTest exchange = new ExchangeSyncJobsTest();
    private Context context;

    @Before
    public void setUp() throws Exception {
        exchange.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        exchange.tearDown();
    }

    @Test
    public void serverEventShowsInTheCalendarTabAfterSetupWithNothingAsked() throws Exception {
        long start = (System.currentTimeMillis() / 3600000L + 30) * 3600000L;
        exchange.user.addEvent("Harbour walk", new Date(start), new Date(start + 5400000L), "Pier 3");
        // the setup through the screens; Android then starts the sync service that its end asked for
        Account account = exchange.addAccount("secret");

        await(() -> column("title", "title=?", "Harbour walk"));
        Activity tab = Robolectric.buildActivity(AllInOneActivity.class,
                NavigationIntents.intentFor(R.id.nav_calendar_container)).setup().get();
        assertNotNull(await(() -> findText(tab.getWindow().getDecorView(), "Harbour walk")));
        assertEquals(String.valueOf(start + 5400000L), column("dtend", "title=?", "Harbour walk"));
        awaitSynced(exchange.awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR));
    }

    @Test
    public void weeklyEventMadeInTheAppReachesTheServerAndComesBackTheSame() throws Exception {
        Account account = exchange.addAccount("secret");
        long calendar = exchange.awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR);
        // the account's calendar, made by the calendar's first sync
        await(() -> column(CalendarContract2.Calendars.CONTENT_URI, "_id", "account_name=?", "user@example.test"));
        awaitSynced(calendar);

        Activity editor = Robolectric.buildActivity(EditEventActivity.class,
                EditEventActivity.createNewEventIntent(1)).setup().get();
        await(() -> {
            TextView organizer = editor.findViewById(R.id.organizer);
            return organizer != null && organizer.getText().length() > 0 ? organizer : null;
        });
        ((TextView) editor.findViewById(R.id.title)).setText("Standing call");
        // the event keeps Chicago time, whose zone has daylight time: Show all, then Chicago
        editor.findViewById(R.id.timezone_button).performClick();
        idle();
        AlertDialog zones = ShadowAlertDialog.getLatestAlertDialog();
        HeaderViewListAdapter zoneRows = (HeaderViewListAdapter) zones.getListView().getAdapter();
        zoneRows.getView(zoneRows.getCount() - 1, null, zones.getListView()).performClick(); // the footer
        idle();
        shadowOf(zones).clickOnItem(((TimezoneAdapter) zoneRows.getWrappedAdapter()).getItemIndex("America/Chicago"));
        idle();
        // weekly, for eight events
        editor.findViewById(R.id.repeats).performClick();
        idle();
        AlertDialog repeats = ShadowAlertDialog.getLatestAlertDialog();
        String weekly = context.getString(R.string.weekly).replace("%1$s", "");
        shadowOf(repeats).clickOnItem(indexOf(repeats.getListView(), weekly));
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        AlertDialog count = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(count).getView()).setText("8");
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.findViewById(R.id.save).performClick();

        // the editor's save asks for the calendar's next sync itself
        MailStore.Folder serverCalendar = exchange.user.folderOfType(MailStore.TYPE_CALENDAR);
        MailStore.Item sent = await(() -> {
            for (MailStore.Item item : serverCalendar.items()) {
                if ("Standing call".equals(item.get(294))) {
                    return item;
                }
            }
            return null;
        });
        String[] row = await(() -> row("_sync_id IS NOT NULL AND dirty=0"));
        long start = Long.parseLong(row[0]);
        long length = EventHelper.parseDuration(row[2]);
        assertTrue(length > 0);
        assertEquals(compact(start), sent.get(295)); // StartTime
        assertEquals(compact(start + length), sent.get(274)); // EndTime: the start and the duration
        Wbxml.Node recurrence = null;
        for (Wbxml.Node n : sent.data) {
            recurrence = n.tag == 283 ? n : recurrence;
        }
        assertNotNull(recurrence);
        assertEquals("1", recurrence.value(284)); // Type: weekly
        assertEquals("8", recurrence.value(286)); // Occurrences
        TimeZone chicago = TimeZone.getTimeZone("America/Chicago");
        Calendar first = Calendar.getInstance(chicago);
        first.setTimeInMillis(start);
        assertEquals(String.valueOf(1 << (first.get(Calendar.DAY_OF_WEEK) - 1)), recurrence.value(288)); // DayOfWeek
        assertEquals("America/Chicago", row[4]);
        TimeZone sentZone = AccountUtils.parseTimeZone(sent.get(261));
        for (long at : new long[] {start, start + 182 * 86400000L}) { // its daylight and standard time
            assertEquals(chicago.getOffset(at), sentZone.getOffset(at));
        }

        // another client of the mailbox moves the meeting's room; the calendar's next sync brings
        // the server's copy back, repeating as before
        awaitSynced(calendar);
        exchange.user.changeItem(serverCalendar, sent, Collections.singletonList(new Wbxml.Node(279, "Room 12")));
        ExchangeController.requestSync(context, calendar);
        String[] back = await(() -> row("eventLocation='Room 12'"));
        assertEquals(row[0], back[0]);
        assertNull(back[1]);
        assertEquals(row[2], back[2]);
        assertEquals(row[4], back[4]);
        RecurrenceRule made = new RecurrenceRule();
        made.parse(row[3]);
        RecurrenceRule read = new RecurrenceRule();
        read.parse(back[3]);
        assertEquals(RecurrenceRule.WEEKLY, read.frequency);
        assertEquals(made.occurrenceCount, read.occurrenceCount);
        assertEquals(1, read.dayCount);
        assertEquals(made.byDay[0], read.byDay[0]);
        awaitSynced(calendar);
    }

    @Test
    public void eventTappedInTheCalendarTabOpensWithItsTitleTimeAndPlace() throws Exception {
        long start = (System.currentTimeMillis() / 3600000L + 52) * 3600000L;
        exchange.user.addEvent("Glaze order", new Date(start - 86400000L), new Date(start - 84600000L), "Supply room");
        exchange.user.addEvent("Kiln firing", new Date(start), new Date(start + 7200000L), "Studio 5");
        Account account = exchange.addAccount("secret");
        await(() -> column("_id", "title=?", "Kiln firing"));

        Activity info = openFromCalendarTab("Kiln firing");
        View screen = info.getWindow().getDecorView();
        assertNotNull(await(() -> findText(screen, "Kiln firing")));
        assertNotNull(findText(screen, "Studio 5"));
        assertNotNull(findText(screen, DateUtils.formatDateRange(context, start, start + 7200000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY)));
        assertNull(findText(screen, "Glaze order"));
        awaitSynced(exchange.awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR));
    }

    @Test
    public void serverEventKeepsItsInviteesAndReminderWhichAlerts() throws Exception {
        long start = (System.currentTimeMillis() / 3600000L + 40) * 3600000L;
        MailStore.Item offsite = exchange.user.addEvent("Budget offsite", new Date(start), new Date(start + 3600000L), "Harbour hall");
        offsite.data.add(new Wbxml.Node(263) // Attendees: Email, Name, AttendeeStatus (3 accepted, 5 not answered), AttendeeType
                .add(new Wbxml.Node(264).add(265, "ines.duarte@example.org").add(266, "Ines Duarte").add(297, "3").add(298, "1"))
                .add(new Wbxml.Node(264).add(265, "kofi.mensah@example.org").add(266, "Kofi Mensah").add(297, "5").add(298, "2")));
        offsite.data.add(new Wbxml.Node(292, "30")); // Reminder, minutes before
        Account account = exchange.addAccount("secret");

        String id = await(() -> column("_id", "title=?", "Budget offsite"));
        assertEquals("1", column("hasAlarm", "_id=?", id));
        assertEquals("30", column(CalendarContract2.Reminders.CONTENT_URI, "minutes", "event_id=?", id));
        assertEquals("1", column(CalendarContract2.Attendees.CONTENT_URI, "attendeeStatus", "attendeeEmail=?", "ines.duarte@example.org"));
        assertEquals("2", column(CalendarContract2.Attendees.CONTENT_URI, "attendeeType", "attendeeName=?", "Kofi Mensah"));
        // the event's screen: its invitee line opens the list of both
        Activity info = openFromCalendarTab("Budget offsite");
        View screen = info.getWindow().getDecorView();
        await(() -> findText(screen, context.getResources().getQuantityString(R.plurals.invitee_count, 2, 2))).performClick();
        assertNotNull(await(() -> findText(screen, "Ines Duarte")));
        assertNotNull(findText(screen, "Kofi Mensah"));
        assertAlerts(start - 30 * 60000L, "Budget offsite");
        awaitSynced(exchange.awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR));
    }

    @Test
    public void eventSavedWithTheEditorsReminderAlertsAtItsTime() throws Exception {
        Account account = exchange.addAccount("secret");
        Activity editor = openEditor();
        ((TextView) editor.findViewById(R.id.title)).setText("Piano tuning");
        // a day after the editor's next half hour, so that its reminder lies ahead
        editor.findViewById(R.id.start_date).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance(); // the day after the editor's start day (the picker opens on it)
        day.set(date.getDatePicker().getYear(), date.getDatePicker().getMonth(), date.getDatePicker().getDayOfMonth() + 1);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        editor.findViewById(R.id.save).performClick();

        String id = await(() -> column("_id", "title=?", "Piano tuning"));
        assertEquals("15", column(CalendarContract2.Reminders.CONTENT_URI, "minutes", "event_id=?", id));
        long start = Long.parseLong(column("dtstart", "_id=?", id));
        assertTrue(start > System.currentTimeMillis() + 82800000L);
        // the event has reached the server and that sync has ended: its writes set the calendar's
        // alarm again from the present, over the one that the test's sent alarm had set
        await(() -> "0".equals(column("dirty", "_id=?", id)) ? true : null);
        awaitSynced(exchange.awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR));
        assertAlerts(start - 15 * 60000L, "Piano tuning");
    }

    @Test
    public void meetingLinkOfTheUsersOwnFromTheConferenceRowReachesTheSavedEvent() throws Exception {
        Account account = exchange.addAccount("secret");
        Activity editor = openEditor();
        ((TextView) editor.findViewById(R.id.title)).setText("Design critique");
        editor.findViewById(R.id.conference_type).performClick();
        idle();
        // no conference service signed in: the editor asks for the kind of meeting, Other conference
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        Activity conference = Robolectric.buildActivity(VirtualConferenceActivity.class, asked.intent).setup().get();
        conference.findViewById(R.id.meeting_add).performClick();
        ((EditText) conference.findViewById(R.id.meeting_name)).setText("Studio bridge");
        ((EditText) conference.findViewById(R.id.meeting_description)).setText("Join at https://meet.example.net/studio-bridge");
        conference.findViewById(R.id.save).performClick();
        View row = await(() -> findText(conference.getWindow().getDecorView(), "Studio bridge"));
        ListView meetings = conference.findViewById(R.id.meetings);
        meetings.performItemClick(row, 0, 0);
        conference.findViewById(R.id.action_bar_back).performClick();
        assertTrue(conference.isFinishing());
        // Android hands the conference screen's result back to the editor
        shadowOf(editor).receiveResult(asked.intent, shadowOf(conference).getResultCode(), shadowOf(conference).getResultIntent());
        idle();
        assertNotNull(findText(editor.getWindow().getDecorView(), "Studio bridge"));
        editor.findViewById(R.id.save).performClick();

        assertTrue(await(() -> column("description", "title=?", "Design critique")).contains("https://meet.example.net/studio-bridge"));
        awaitSynced(exchange.awaitMailbox(account.getId(), Mailbox.TYPE_CALENDAR));
    }

    /** The new-event editor (as the agenda widget's add button opens it) once it has the account's calendar. */
    private Activity openEditor() throws InterruptedException {
        await(() -> column(CalendarContract2.Calendars.CONTENT_URI, "_id", "account_name=?", "user@example.test"));
        Activity editor = Robolectric.buildActivity(EditEventActivity.class, EditEventActivity.createNewEventIntent(1)).setup().get();
        await(() -> {
            TextView organizer = editor.findViewById(R.id.organizer);
            return organizer != null && organizer.getText().length() > 0 ? organizer : null;
        });
        return editor;
    }

    /** The calendar tab's row of the event tapped; the event screen it starts. */
    private Activity openFromCalendarTab(String title) throws InterruptedException {
        Activity tab = Robolectric.buildActivity(AllInOneActivity.class,
                NavigationIntents.intentFor(R.id.nav_calendar_container)).setup().get();
        RecyclerView list = tab.findViewById(R.id.upcomingMeetingsRecyclerView);
        int[] next = {0};
        View row = await(() -> {
            TextView found = findText(tab.getWindow().getDecorView(), title);
            if (found == null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // the list scrolled on, a row at a time (other tests' events may come first), and its next frame
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            return found;
        });
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return Robolectric.buildActivity(EventInfoActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
    }

    /**
     * The calendar's one alarm comes to the reminder's time given; when it goes off (the test acting
     * for AlarmManager sends its PendingIntent) a notification with the event's title is posted.
     * Reminders due earlier (other tests' events) go off first, each setting the alarm for the next.
     */
    private void assertAlerts(long at, String title) throws Exception {
        // Android's alarm service is one for the app; Robolectric keeps alarms per context: those set
        // through the context the app's providers run in (the managed layer's, from this JVM's first start)
        AlarmManager alarms = citrix.android.content.ContentProvider.getContext(ShadowContentResolver.getProvider(EVENTS))
                .getSystemService(AlarmManager.class);
        // (an alarm of an earlier test's event, due later, stands until the provider sets this one)
        ShadowAlarmManager.ScheduledAlarm alarm = await(() -> {
            ShadowAlarmManager.ScheduledAlarm set = shadowOf(alarms).peekNextScheduledAlarm();
            return set != null && set.getTriggerAtMs() <= at ? set : null;
        });
        while (alarm.getTriggerAtMs() < at) {
            long earlier = alarm.getTriggerAtMs();
            alarm.operation.send();
            alarm = await(() -> {
                ShadowAlarmManager.ScheduledAlarm set = shadowOf(alarms).peekNextScheduledAlarm();
                return set != null && set.getTriggerAtMs() > earlier ? set : null;
            });
        }
        assertEquals(at, alarm.getTriggerAtMs());
        alarm.operation.send();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null));
    }

    /** dtstart, dtend, duration, rrule and eventTimezone of the saved event, where the condition holds. */
    private String[] row(String condition) {
        try (Cursor c = context.getContentResolver().query(EVENTS,
                new String[] {"dtstart", "dtend", "duration", "rrule", "eventTimezone"},
                "title='Standing call' AND " + condition, null, null)) {
            return c != null && c.moveToFirst()
                    ? new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)} : null;
        }
    }

    private String column(String column, String selection, String... args) {
        return column(EVENTS, column, selection, args);
    }

    private String column(Uri uri, String column, String selection, String... args) {
        try (Cursor c = context.getContentResolver().query(uri, new String[] {column}, selection, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String compact(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** The position of the list's row whose text starts with the given text. */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Waits (up to 60 s) until the mailbox has a sync key and its account no longer syncs. */
    private void awaitSynced(long mailboxId) throws InterruptedException {
        await(() -> {
            Mailbox m = Mailbox.restoreMailboxWithId(context, mailboxId);
            return m != null && m.getSyncKey() != null && !"0".equals(m.getSyncKey())
                    && !ExchangeController.isAccountSyncing(m.getAccountKey()) ? true : null;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (up to 60 s) until the supplier gives a value. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not in time");
    }
}
