/*
 * Shows one edit field for a quick response and, on OK, stores its text for an account.
 * newInstance puts the account id, the starting text and, for a saved response, its row id into
 * the arguments. onMAMCreateDialog builds the dialog from those arguments, and onClick then either
 * updates that row or inserts a new one.
 */
package com.pelvaro.email.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.microsoft.intune.mam.client.app.MAMDialogFragment;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.QuickResponse;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;

/** Writes a new quick response of an account, or edits an existing one. */
public class QuickResponseDialog extends MAMDialogFragment implements DialogInterface.OnClickListener {
    private long accountId;
    private EditText text;

    /** quickResponse null: a new one for the account. */
    public static QuickResponseDialog newInstance(QuickResponse quickResponse, long accountId) {
        QuickResponseDialog dialog = new QuickResponseDialog();
        // The field is set here as well, but onMAMCreateDialog reads the id back from the
        // arguments, because only the arguments survive when the fragment is recreated.
        dialog.accountId = accountId;
        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        if (quickResponse != null) {
            // A response that is not saved yet gets its text but no id, so OK inserts it as a new
            // row.
            args.putString("text", quickResponse.toString());
            // The id, not the object, is kept, so an edit still updates its row after recreation.
            if (quickResponse.isSaved()) {
                args.putLong("id", quickResponse.getId());
            }
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        accountId = getArguments().getLong("accountId");
        text = new EditText(getActivity());
        text.setText(getArguments().getString("text"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.account_settings_edit_quick_responses_label)
                .setView(text)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel, or any button other than OK, closes the dialog without storing anything.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        // Surrounding spaces are dropped, so "  Thanks  " is stored as "Thanks"; text that is
        // empty after trimming stores nothing, neither a new row nor a change.
        final String response = text.getText().toString().trim();
        if (response.isEmpty()) {
            return;
        }
        // The application context is taken here, so the later write does not hold the dialog's
        // activity.
        final Context context = getActivity().getApplicationContext();
        final long id = getArguments().getLong("id", -1);
        final long account = accountId;
        BackgroundTask.execute(() -> {
            ContentValues values = new ContentValues();
            values.put("quickResponse", response);
            values.put("accountKey", account);
            // -1 is the default when newInstance put no id into the arguments, and then a new row
            // goes in; otherwise the existing row is updated with both the text and the account
            // key.
            if (id != -1) {
                EmailContent.update(context, QuickResponse.CONTENT_URI, id, values);
            } else {
                context.getContentResolver().insert(QuickResponse.CONTENT_URI, values);
            }
        });
    }
}
