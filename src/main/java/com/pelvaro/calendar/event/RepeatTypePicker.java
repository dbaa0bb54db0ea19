/*
 * Shows the editor's repeat labels as a single-choice list, with the currently selected row
 * checked, and applies the tapped row through setRepeatSelection. Then, for any choice whose
 * repeat value is not 0, it opens RepeatEndPicker with the editor itself as that picker's
 * listener, so the end is asked right after the type.
 */
package com.pelvaro.calendar.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.pelvaro.mail.droid.cigna.R;

/**
 * The repeat choices of the editor (its repeat labels); a repeating choice then asks how the
 * repetition ends.
 */
public class RepeatTypePicker extends DialogFragment {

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
        final EventEditor editor = listener.getEventEditor();
        CharSequence[] labels = editor.repeatLabels.toArray(new CharSequence[0]);
        Object tag = editor.repeatsView.getTag();
        // The repeats view's tag holds the selected position; without an Integer tag, the first
        // row is checked.
        int checked = tag instanceof Integer ? (Integer) tag : 0;
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    editor.setRepeatSelection(which);
                    dialog.dismiss();
                    // repeatTypeValues is read by the same index as repeatLabels, so the two lists
                    // must stay parallel; a value of 0 asks for no end.
                    if (editor.repeatTypeValues.get(which) != 0) {
                        RepeatEndPicker endPicker = new RepeatEndPicker();
                        endPicker.setListener(editor);
                        endPicker.show(listener.getActivity().getFragmentManager(), "RepeatEndPicker");
                    }
                })
                .create();
    }
}
