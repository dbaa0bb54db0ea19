package com.pelvaro.calendar.event;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pelvaro.calendar.Attendees;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * The event editor's reminder rows (a minutes spinner, a method spinner and a remove button each)
 * and the value lists behind them; also the small labels the editor builds.
 */
public class ReminderUtils {

    private ReminderUtils() {
    }

    /** The position of the minutes in the list, or -1. */
    public static int indexOfMinutes(ArrayList<Integer> minuteValues, int minutes) {
        return minuteValues.indexOf(minutes);
    }

    /** The day of the month as an ordinal: 1st, 2nd, 3rd, 4th, ... 11th, 12th, 13th, ... 21st. */
    public static String ordinalDayOfMonth(int day) {
        String suffix;
        if (day % 100 >= 11 && day % 100 <= 13) {
            suffix = "th";
        } else if (day % 10 == 1) {
            suffix = "st";
        } else if (day % 10 == 2) {
            suffix = "nd";
        } else if (day % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return day + suffix;
    }

    /** The invite button's text: how many people are invited (required and optional). */
    public static String formatInviteeCount(Context context, int required, int optional) {
        int count = required + optional;
        return context.getResources().getQuantityString(R.plurals.invitee_count, count, count);
    }

    /**
     * Keeps only the values (and their labels) the calendar allows, given as its comma-separated
     * column; values that are not numbers in that column are skipped.
     */
    public static void retainAllowed(ArrayList<Integer> values, ArrayList<String> labels, String allowed) {
        ArrayList<Integer> allowedValues = new ArrayList<Integer>();
        for (String part : allowed.split(",")) {
            try {
                allowedValues.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a value
            }
        }
        for (int i = values.size() - 1; i >= 0; i--) {
            if (!allowedValues.contains(values.get(i))) {
                values.remove(i);
                labels.remove(i);
            }
        }
    }

    /** Adds the minutes (with their label) to the choices, in order, unless already there. */
    public static void addMinutesSelection(Context context, ArrayList<Integer> values, ArrayList<String> labels,
                                           int minutes) {
        if (values.contains(minutes)) {
            return;
        }
        String label = context.getResources().getQuantityString(R.plurals.reminder_minutes_count, minutes, minutes);
        int index = 0;
        while (index < values.size() && values.get(index) < minutes) {
            index++;
        }
        values.add(index, minutes);
        labels.add(index, label);
    }

    /**
     * Adds a row for the reminder under the editor's reminder list, unless it holds the most the
     * calendar allows; the row's remove button goes to the listener. False when no row was added.
     */
    public static boolean addReminderRow(Activity activity, View parent, View.OnClickListener removeListener,
                                         ArrayList<LinearLayout> rows, ArrayList<Integer> minuteValues,
                                         ArrayList<String> minuteLabels, ArrayList<Integer> methodValues,
                                         ArrayList<String> methodLabels, Attendees.Reminder reminder, int maxReminders,
                                         AdapterView.OnItemSelectedListener onItemSelected) {
        if (rows.size() >= maxReminders) {
            return false;
        }
        LinearLayout container = (LinearLayout) parent.findViewById(R.id.reminder_items_container);
        LinearLayout row = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.edit_reminder_item, container, false);
        container.addView(row);
        rows.add(row);

        Spinner minutesSpinner = (Spinner) row.findViewById(R.id.reminder_minutes_value);
        minutesSpinner.setAdapter(spinnerAdapter(activity, minuteLabels));
        int minutesIndex = indexOfMinutes(minuteValues, reminder.getMinutes());
        if (minutesIndex >= 0) {
            minutesSpinner.setSelection(minutesIndex);
        }

        Spinner methodSpinner = (Spinner) row.findViewById(R.id.reminder_method_value);
        methodSpinner.setAdapter(spinnerAdapter(activity, methodLabels));
        int methodIndex = methodValues.indexOf(reminder.getMethod());
        if (methodIndex >= 0) {
            methodSpinner.setSelection(methodIndex);
        }
        if (onItemSelected != null) {
            minutesSpinner.setOnItemSelectedListener(onItemSelected);
            methodSpinner.setOnItemSelectedListener(onItemSelected);
        }

        row.findViewById(R.id.reminder_remove).setOnClickListener(removeListener);
        return true;
    }

    private static ArrayAdapter<String> spinnerAdapter(Context context, ArrayList<String> labels) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** The reminders the rows show: each row's chosen minutes and method. */
    public static ArrayList<Attendees.Reminder> buildReminders(ArrayList<LinearLayout> rows,
                                                               ArrayList<Integer> minuteValues,
                                                               ArrayList<Integer> methodValues) {
        ArrayList<Attendees.Reminder> reminders = new ArrayList<Attendees.Reminder>(rows.size());
        for (LinearLayout row : rows) {
            Spinner minutesSpinner = (Spinner) row.findViewById(R.id.reminder_minutes_value);
            Spinner methodSpinner = (Spinner) row.findViewById(R.id.reminder_method_value);
            int minutes = minuteValues.get(minutesSpinner.getSelectedItemPosition());
            int method = methodValues.get(methodSpinner.getSelectedItemPosition());
            reminders.add(Attendees.Reminder.valueOf(minutes, method));
        }
        return reminders;
    }
}
