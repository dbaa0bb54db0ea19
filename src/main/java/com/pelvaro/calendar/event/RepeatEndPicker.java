/*
 * Offers three ways for a repetition to end and writes the choice into the shared EventEditor's
 * repeatEndType, repeatEndMillis and repeatCount fields. setListener must run before the dialog is
 * created, since onCreateDialog reads the editor from the listener. Choosing never sets the type
 * at once. The date and count choices open a second dialog, and its own callback sets the type
 * only when a value is accepted, so cancelling that dialog leaves the previous end unchanged.
 */
package com.pelvaro.calendar.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.pelvaro.mail.droid.cigna.R;

import java.util.Calendar;

/**
 * How a repetition ends: never, on a date, or after a number of occurrences (the editor's repeat
 * end fields).
 */
public class RepeatEndPicker extends DialogFragment {

    public interface Listener {
        EventEditor getEventEditor();

        Activity getActivity();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The editor is read once here and captured by every click lambda below.
        final EventEditor editor = listener.getEventEditor();
        CharSequence[] labels = {getString(R.string.repeat_end_never), getString(R.string.repeat_end_on_date),
                getString(R.string.repeat_end_after_count)};
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, (dialog, which) -> {
                    // which is the row's position in labels: 0 is never, 1 is on a date, and
                    // anything else is after a count.
                    if (which == 0) {
                        editor.repeatEndType = EventEditor.RepeatEndType.NONE;
                    } else if (which == 1) {
                        pickDate(editor);
                    } else {
                        pickCount(editor);
                    }
                })
                .create();
    }

    private void pickDate(final EventEditor editor) {
        Calendar c = Calendar.getInstance();
        // The picker opens on the current end date when one is set (-1 means unset), otherwise on
        // the event's start day.
        c.setTimeInMillis(editor.repeatEndMillis != -1L ? editor.repeatEndMillis : editor.startTime.toMillis(false));
        new DatePickerDialog(listener.getActivity(), (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear() zeroes the time fields, so the stored end is local midnight at the start of
            // the chosen day; month arrives zero-based from the picker and goes to set unchanged.
            picked.clear();
            picked.set(year, month, day);
            editor.repeatEndMillis = picked.getTimeInMillis();
            editor.repeatEndType = EventEditor.RepeatEndType.END_BY_DATE;
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickCount(final EventEditor editor) {
        final EditText input = new EditText(listener.getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field is prefilled with the current count so the user edits it rather than retyping
        // it.
        input.setText(String.valueOf(editor.repeatCount));
        new AlertDialog.Builder(listener.getActivity())
                .setTitle(R.string.repeat_end_after_count)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    try {
                        int count = Integer.parseInt(input.getText().toString().trim());
                        // Zero or negative input is ignored like unparsable input, so count and
                        // type change together or not at all; for example, "3" sets repeatCount to
                        // 3 and the type to END_BY_OCCURENCES.
                        if (count > 0) {
                            editor.repeatCount = count;
                            editor.repeatEndType = EventEditor.RepeatEndType.END_BY_OCCURENCES;
                        }
                    } catch (NumberFormatException ignored) {
                        // Not a number: the end stays as it was.
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
