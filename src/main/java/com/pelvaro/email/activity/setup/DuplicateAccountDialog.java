/*
 * Shows a dialog saying an account name is a duplicate, with a single OK button that runs a finish
 * callback. newInstance saves the name in the fragment arguments but saves the callback in a
 * static field shared by every instance. A later newInstance therefore replaces an earlier pending
 * callback. OK dismisses and calls the callback once, while cancelling drops it without calling
 * it.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvaro.common.CtxAlertDialog;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class DuplicateAccountDialog extends MAMDialogFragment {
    /**
     * Static and never written into the arguments, so it is not part of the fragment's saved
     * state.
     */
    private static AccountDialogs.AccountDialogCallback listener;

    public static DuplicateAccountDialog newInstance(String accountName,
            AccountDialogs.AccountDialogCallback listener) {
        DuplicateAccountDialog fragment = new DuplicateAccountDialog();
        Bundle args = new Bundle();
        args.putString("NoteDialogFragment.AccountName", accountName);
        fragment.setArguments(args);
        // Overwrites any callback still held from an earlier instance.
        DuplicateAccountDialog.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        final Activity currentActivity = getActivity();
        final String accountName = getArguments().getString("NoteDialogFragment.AccountName");
        final DuplicateAccountDialog self = this;
         return new CtxAlertDialog.Builder(currentActivity).setTitleRes(R.string.account_duplicate_dlg_title)
                .setMessage(citrix.android.content.Context.getString(currentActivity,
                R.string.account_duplicate_dlg_message_fmt, accountName)).setPositiveButtonRes(android.R.string.ok,
                new  DialogInterface.OnClickListener() {  @Override
				public void onClick (DialogInterface dialog, int which) { self.dismiss();
            // Copying and then clearing the field means a repeated click finds null and calls
            // onFinished at most once.
            AccountDialogs.AccountDialogCallback callback = listener;
            listener = null;
            if (callback != null) {
                callback.onFinished();
            }
        }}).setPositiveTextColor(ViewUtils.getColorCompat((Context) currentActivity, R.color.app_theme_color)).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling clears the callback, so onFinished is never called on this path.
        listener = null;
    }
}
