/*
 * Edits the editor's own start and end Time objects in place. onClick seeds the dialog from the
 * Time this listener was built with. onDateSet tells start from end by object identity, changes
 * only the date fields, then rewrites the editor's date and time labels and refreshes its time
 * zone labels and availability.
 */
package com.pelvaro.calendar.event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.common.time.Time;

/**
 * Opens a date picker for the editor's start or end date. A new start date moves the end by the
 * same amount; an end before the start is moved to the start's day.
 */
class DatePickerClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private final Activity activity;
    private final Time time;
    private final EventEditor editor;

    DatePickerClickListener(Activity activity, Time time, EventEditor editor) {
        this.activity = activity;
        this.time = time;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        DatePickerDialog dialog = new DatePickerDialog(activity, this, time.getYear(), time.getMonth(),
                time.getMonthDay());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int monthDay) {
        Time begin = editor.startTime;
        Time finish = editor.endTime;
        long startMillis;
        // This is an identity check: only the editor's own startTime object counts as the start,
        // and any other Time, even an equal one, is treated as the end.
        if (time == begin) {
            // The event's length is kept. With a start of 9:00 and an end of 10:30 on the 3rd, the
            // length is 90 minutes, so moving the start to the 5th puts the end at 10:30 on the
            // 5th.
            long length = finish.toMillis(true) - begin.toMillis(true);
            begin.setYear(year);
            begin.setMonth(month);
            begin.setMonthDay(monthDay);
            startMillis = begin.normalize(true);
            finish.set(startMillis + length);
        } else {
            startMillis = begin.toMillis(true);
            finish.setYear(year);
            finish.setMonth(month);
            finish.setMonthDay(monthDay);
            finish.normalize(true);
            // Only the date moves, and the time of day stays. With a start of 14:00 on the 5th, an
            // end picked as 15:00 on the 4th becomes 15:00 on the 5th.
            if (finish.before(begin)) {
                finish.setYear(begin.getYear());
                finish.setMonth(begin.getMonth());
                finish.setMonthDay(begin.getMonthDay());
            }
        }
        long endMillis = finish.normalize(true);
        // Both dates and the end time are rewritten because either branch may have moved the end.
        editor.setDateText(editor.startDateView, startMillis);
        editor.setDateText(editor.endDateView, endMillis);
        editor.setTimeText(editor.endTimeView, endMillis);
        editor.updateTimezoneLabels();
        editor.refreshAvailability();
    }
}
