/*
 * Shows the fixed list of point sizes as a dialog and reports the tapped size to a
 * FontSizeListener, together with the selection range the caller stored with setSelection before
 * showing it. That range is saved in the instance state, so a recreated dialog still reports the
 * same range. The listener is not saved. When none is set, it is taken from the parent fragment
 * or, failing that, from the activity.
 */
package com.pelvaro.email.widget.richedittext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Dialog listing the point sizes the rich text toolbar maps onto editor font sizes; the chosen size
 * goes to FontSizeListener together with the selection the dialog was opened for.
 */
public class FontSizeDialog extends MAMDialogFragment {

    public interface FontSizeListener {
        void onFontSizeSelected(int size, int startSelection, int endSelection);
    }

    /**
     * Labels are built from this array in the same order, so the tapped index maps straight back
     * to it: the fifth item gives 12.
     */
    private static final int[] SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36};

    private static final String STATE_SELECTION_START = "selection_start";
    private static final String STATE_SELECTION_END = "selection_end";

    private FontSizeListener listener;
    private int selectionStart;
    private int selectionEnd;

    public void setListener(FontSizeListener listener) {
        this.listener = listener;
    }

    public void setSelection(int start, int end) {
        selectionStart = start;
        selectionEnd = end;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the range is kept across recreation; the listener field starts out null again in
        // the new instance.
        outState.putInt(STATE_SELECTION_START, selectionStart);
        outState.putInt(STATE_SELECTION_END, selectionEnd);
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // If a key is missing, the value already in the field is kept.
            selectionStart = savedInstanceState.getInt(STATE_SELECTION_START, selectionStart);
            selectionEnd = savedInstanceState.getInt(STATE_SELECTION_END, selectionEnd);
        }
        if (listener == null) {
            // The parent fragment is checked before the activity, so a hosting fragment wins when
            // both implement the interface.
            if (getParentFragment() instanceof FontSizeListener) {
                listener = (FontSizeListener) getParentFragment();
            } else if (getActivity() instanceof FontSizeListener) {
                listener = (FontSizeListener) getActivity();
            }
        }
        String[] labels = new String[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) {
            labels[i] = String.valueOf(SIZES[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rich_text_font_size_title)
                .setItems(labels, (dialog, which) -> {
                    // With no listener found, the tapped size is dropped.
                    if (listener != null) {
                        listener.onFontSizeSelected(SIZES[which], selectionStart, selectionEnd);
                    }
                })
                .create();
    }
}
