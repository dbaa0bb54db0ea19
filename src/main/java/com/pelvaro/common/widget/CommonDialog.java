package com.pelvaro.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog that edits one line of text (such as an account's signature): it shows the title, the
 * current text and a hint, and hands the edited text to the listener when the user saves it.
 */
public class CommonDialog extends AlertDialog {

    /** Receives the text when the user saves it. */
    public interface OnTextSavedListener {
        void onTextSaved(String text);
    }

    public CommonDialog(Context context, final OnTextSavedListener listener, String title, String text, String hint) {
        super(context);
        final EditText editText = new EditText(context);
        editText.setText(text);
        editText.setHint(hint);
        setTitle(title);
        setView(editText);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> listener.onTextSaved(editText.getText().toString()));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (dialog, which) -> dialog.dismiss());
    }
}
