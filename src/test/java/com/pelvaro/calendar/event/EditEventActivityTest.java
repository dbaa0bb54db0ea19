/*
 * Drives the editor end to end: it stores an Account and an Exchange-type calendar for the same
 * address, opens EditEventActivity for a new event, waits until the organizer field shows the
 * account's display name, then fills title and location and presses save. It then polls the
 * provider's Events table for the saved row and opens AllInOneActivity to look for the title in
 * its view tree. Every check goes through waitFor, which drains the main looper between tries,
 * instead of asserting once right after an action.
 */
package com.pelvaro.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.calendar.AllInOneActivity;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An event created in the event edit screen is saved to the calendar provider and listed in the calendar screen. */
@RunWith(RobolectricTestRunner.class)
public class EditEventActivityTest {

    @Test
    public void createdEventIsSavedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The email matches the calendar's account_name and ownerAccount below, and the display
        // name "Work" is what the organizer wait looks for.
        Account account = new Account();
        account.setDisplayName("Work");
        account.setEmailAddress("user@example.com");
        account.setDefaultAccount(true);
        account.save(app);
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "user@example.com");
        calendar.put("account_type", "com.pelvaro.exchange");
        calendar.put("calendar_displayName", "user@example.com");
        calendar.put("ownerAccount", "user@example.com");
        app.getContentResolver().insert(CalendarContract2.Calendars.CONTENT_URI, calendar);

        Activity editor = Robolectric.buildActivity(EditEventActivity.class,
                EditEventActivity.createNewEventIntent(1)).setup().get();
        // Returns null until the organizer view exists and reads "Work", which keeps waitFor
        // looping; contentEquals compares against whatever CharSequence the view holds.
        TextView organizer = waitFor(() -> {
            TextView view = editor.findViewById(R.id.organizer);
            return view != null && "Work".contentEquals(view.getText()) ? view : null;
        });
        assertNotNull(organizer);
        // the editor stays open until the user saves
        assertFalse(editor.isFinishing());
        ((TextView) editor.findViewById(R.id.title)).setText("Budget review");
        ((TextView) editor.findViewById(R.id.location)).setText("Room 7");
        editor.findViewById(R.id.save).performClick();

        // Null while the table is still empty keeps polling; try-with-resources closes the cursor
        // on every try.
        String[] saved = waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract2.Events.CONTENT_URI,
                    new String[] {"title", "eventLocation"}, null, null, null)) {
                return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1)} : null;
            }
        });
        assertEquals("Budget review", saved[0]);
        assertEquals("Room 7", saved[1]);
        // Before the click the editor was not finishing, so saving is what closes it.
        assertTrue(editor.isFinishing());

        Activity calendarScreen = Robolectric.buildActivity(AllInOneActivity.class,
                AllInOneActivity.createCalendarIntent()).setup().get();
        // The title must show on a visible TextView somewhere under the decor view.
        assertNotNull(waitFor(() -> findText(calendarScreen.getWindow().getDecorView(), "Budget review")));
    }

    /**
     * Depth-first search returning the first visible TextView whose text equals `text`; a hidden
     * match is skipped, and null means nothing below `view` matched.
     */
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

    /**
     * Up to 250 tries: each drains the main looper's queued tasks and then asks the supplier,
     * sleeping 20 ms after a miss, so it gives up after about 5 seconds of sleep. Any non-null
     * value ends the wait, so a supplier returns null to mean not yet.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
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
