package com.pelvaro.calendar.event;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Lets the user choose the kind of online meeting (GoToMeeting or a custom one); the editor then
 * opens that meeting's editor.
 */
public class ConferenceTypePicker extends DialogFragment {

    /** The editor the choice goes to. */
    public interface Listener {
        EventEditor getEventEditor();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EventEditor.ConferenceType[] types = {EventEditor.ConferenceType.GTM, EventEditor.ConferenceType.CUSTOM};
        CharSequence[] labels = {getString(R.string.meeting_gtm), getString(R.string.meeting_custom)};
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, (dialog, which) -> {
                    if (listener != null) {
                        EventEditor editor = listener.getEventEditor();
                        editor.setConferenceType(types[which]);
                        editor.performConferenceClick();
                    }
                })
                .create();
    }
}
