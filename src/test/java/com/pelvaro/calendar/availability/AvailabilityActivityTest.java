/*
 * Drives AvailabilityActivity from an intent carrying an invitation as JSON and an account ID,
 * with calendar events inserted beforehand through the calendar provider. The first test checks
 * that the day grid lays out the invitation and the same-day events by hour and that tapping one
 * opens its details. The second checks that tapping a dial-in number in an event's details starts
 * a call whose dial string carries the conference ID. Both poll the view tree after idling the
 * main looper, since the screen loads its data asynchronously.
 */
package com.pelvaro.calendar.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.dayview.DayView;
import com.pelvaro.emailcommon.provider.Account;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An invitation's availability screen lays the day's calendar events (the busy slots) and the
 * invited meeting on the day grid by their times, and an event tapped there opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityActivityTest {
    private static final long HOUR = 3600000L;

    @Test
    public void dayEventsAndTheInvitationAreLaidOutByTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        // The account is saved first, because its ID goes into the intent and the calendar row is
        // linked to it by account_name.
        account.save(app);
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "user@example.com");
        calendar.put("calendar_displayName", "Calendar");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract2.Calendars.CONTENT_URI, calendar));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Local midnight of tomorrow, so every event time below is an exact hour offset on the day
        // shown.
        long midnight = day.getTimeInMillis();
        saveEvent(app, calendarId, "Design review", midnight + 9 * HOUR);
        saveEvent(app, calendarId, "Lunch", midnight + 12 * HOUR);
        // At 33 hours this lands at 09:00 the following day and must not appear on the grid.
        saveEvent(app, calendarId, "Next day", midnight + 33 * HOUR);

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // DTSTART and DTEND are formatted in UTC with a Z suffix, so the invitation's instants
        // match the local midnight offsets used for the events.
        String meetingInfo = "{\"TITLE\":\"Planning\",\"UID\":\"meeting-1\",\"DTSTART\":\""
                + iso.format(new Date(midnight + 11 * HOUR)) + "\",\"DTEND\":\""
                + iso.format(new Date(midnight + 12 * HOUR)) + "\"}";
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(app, AvailabilityActivity.class)
                .putExtra("beginTime", midnight + 11 * HOUR)
                .putExtra("extra_meeting_info", meetingInfo)
                .putExtra("extra_account_name", account.getId());
        Activity screen = Robolectric.buildActivity(AvailabilityActivity.class, intent).setup().get();

        DayView dayView = waitFor(() -> {
            DayView found = find(screen.getWindow().getDecorView(), DayView.class);
            // Three children are expected: the two same-day events plus the invitation; a positive
            // height means layout has run so tops can be compared.
            return found != null && found.getChildCount() == 3 && found.getHeight() > 0 ? found : null;
        });
        String[] titles = {"Design review", "Planning", "Lunch"};
        // Children come in start order, the invitation between the two events, as hours 9, 11 and
        // 12.
        long[] starts = {9, 11, 12};
        for (int i = 0; i < titles.length; i++) {
            TextView block = (TextView) dayView.getChildAt(i);
            assertEquals(titles[i], block.getText().toString());
            // Each block's top is its start hour's share of the grid: with a 2400 px grid, 11
            // gives 1100 px; two pixels of rounding are allowed.
            assertEquals(dayView.getHeight() * starts[i] / 24, block.getTop(), 2);
            // Every block here lasts one hour, so its height is a twenty-fourth of the grid.
            assertEquals(dayView.getHeight() / 24, block.getHeight(), 2);
        }

        // Child 2 is Lunch; its details show Room 4, the location saveEvent gives every event.
        dayView.getChildAt(2).performClick();
        TextView location = waitFor(() -> findText(screen.getWindow().getDecorView(), "Room 4"));
        assertNotNull(findText(screen.getWindow().getDecorView(), "Lunch"));
        assertTrue(location.isShown());
    }

    /**
     * An event's dial-in line, tapped in its details there, calls the number with the event's
     * conference ID and the ID's closing '#', not with the digits of the line that follows it.
     */
    @Test
    public void dialInLineOfAnEventTappedThereCallsWithItsConferenceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setDisplayName("Office");
        account.setEmailAddress("pat@example.org");
        account.save(app);
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "pat@example.org");
        calendar.put("calendar_displayName", "Calendar");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract2.Calendars.CONTENT_URI, calendar));
        Calendar day = Calendar.getInstance();
        // Two days ahead, so this test's events stay off the day the first test uses if both run
        // in one JVM.
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis();
        ContentValues event = new ContentValues();
        event.put("calendar_id", calendarId);
        event.put("title", "Vendor call");
        event.put("dtstart", midnight + 15 * HOUR);
        event.put("dtend", midnight + 16 * HOUR);
        // The line after the conference ID starts with digits, so the dial string must stop at the
        // ID.
        event.put("description", "Dial in by phone.\nUS: +1 212 555 0199\nConference ID: 4455 667\n30 minutes, agenda to follow");
        app.getContentResolver().insert(CalendarContract2.Events.CONTENT_URI, event);

        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String meetingInfo = "{\"TITLE\":\"Supplier review\",\"UID\":\"meeting-2\",\"DTSTART\":\""
                + iso.format(new Date(midnight + 10 * HOUR)) + "\",\"DTEND\":\""
                + iso.format(new Date(midnight + 11 * HOUR)) + "\"}";
        // acts for Android: the device's phone app places calls
        ComponentName phone = new ComponentName("com.android.server.telecom", "com.android.server.telecom.components.UserCallActivity");
        // Without an exported activity filtering ACTION_CALL on tel: URIs the call intent would
        // not resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(phone).exported = true;
        IntentFilter calls = new IntentFilter(Intent.ACTION_CALL);
        calls.addCategory(Intent.CATEGORY_DEFAULT);
        calls.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(phone, calls);
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(app, AvailabilityActivity.class)
                .putExtra("beginTime", midnight + 10 * HOUR)
                .putExtra("extra_meeting_info", meetingInfo)
                .putExtra("extra_account_name", account.getId());
        Activity screen = Robolectric.buildActivity(AvailabilityActivity.class, intent).setup().get();
        DayView dayView = waitFor(() -> {
            DayView found = find(screen.getWindow().getDecorView(), DayView.class);
            // The invitation at 10:00 comes before the event at 15:00, so the event is child 1.
            return found != null && found.getChildCount() == 2 && found.getHeight() > 0 ? found : null;
        });
        assertEquals("Vendor call", ((TextView) dayView.getChildAt(1)).getText().toString());

        dayView.getChildAt(1).performClick();
        waitFor(() -> findText(screen.getWindow().getDecorView(), "+1 212 555 0199")).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number, a pause, the ID with its space removed and a closing '#', then further
        // pauses and '#'; none of the digits from "30 minutes" appear.
        assertEquals("+1 212 555 0199,,4455667#,,,,#", call.getData().getSchemeSpecificPart());
    }

    /**
     * Inserts a one-hour event in Room 4 starting at the given time.
     */
    private static void saveEvent(Application app, long calendarId, String title, long start) {
        ContentValues event = new ContentValues();
        event.put("calendar_id", calendarId);
        event.put("title", title);
        event.put("eventLocation", "Room 4");
        event.put("dtstart", start);
        event.put("dtend", start + HOUR);
        app.getContentResolver().insert(CalendarContract2.Events.CONTENT_URI, event);
    }

    /**
     * Depth-first search returning the first shown view of the type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        // Matches only shown views whose whole text equals the given text.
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

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds; each round idles the main looper so
        // posted loads and layouts run before the check.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }
}
