/*
 * Builds a ReminderListAdapter over three labels whose minute values are 0, 15 and 30, with a
 * 15-minute reminder selected, then renders rows and compares their text color. A marked row uses
 * calendar_theme_color and the others event_info_header1_color. Moving the selection to 45
 * minutes, which no row has, leaves every checked row plain.
 */
package com.pelvaro.calendar.eventinfo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvaro.calendar.Attendees;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The reminder picker marks the row whose minutes the event's reminder has, and no row for other minutes. */
@RunWith(RobolectricTestRunner.class)
public class ReminderListAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passes no recycled view and a throwaway parent, so each call renders anew with the adapter's
     * current selection.
     */
    private int colorOf(ReminderListAdapter adapter, int position) {
        TextView text = adapter.getView(position, null, new FrameLayout(context)).findViewById(R.id.list_text);
        return text.getCurrentTextColor();
    }

    @Test
    public void selectedReminderMinutesRowIsMarked() {
        ArrayList<Integer> minutes = new ArrayList<>(Arrays.asList(0, 15, 30));
        ReminderListAdapter adapter = new ReminderListAdapter(context, 0,
                Arrays.asList("At start", "15 minutes", "30 minutes"), minutes, Attendees.Reminder.valueOf(15));
        int selected = context.getResources().getColor(R.color.calendar_theme_color);
        int plain = context.getResources().getColor(R.color.event_info_header1_color);

        assertEquals(plain, colorOf(adapter, 0));
        // Selection is matched on the value in `minutes`, where 15 sits at index 1, not on the
        // label text.
        assertEquals(selected, colorOf(adapter, 1));
        assertEquals(plain, colorOf(adapter, 2));

        adapter.setSelectedReminder(Attendees.Reminder.valueOf(45));
        // Changing the selection on an existing adapter shows up on the next getView.
        assertEquals(plain, colorOf(adapter, 1));
    }
}
