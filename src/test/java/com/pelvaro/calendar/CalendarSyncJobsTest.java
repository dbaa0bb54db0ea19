package com.pelvaro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.calendar.TimezoneAdapter;
import com.pelvaro.calendar.event.EditEventActivity;
import com.pelvaro.calendar.event.EventHelper;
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
import org.robolectric.shadows.ShadowAlertDialog;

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
