package com.pelvaro.email.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Shows the details of an attachment of the message being composed (the compose screen's
 * attachment rows in their status state), with a button that closes it.
 */
public class AttachmentOptionsDialogFragment extends MAMDialogFragment {
    private static final String KEY_DETAILS = "AttachmentOptionsDialogFragment.details";

    public static AttachmentOptionsDialogFragment newInstance(Context context, String details) {
        AttachmentOptionsDialogFragment fragment = new AttachmentOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DETAILS, details);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(KEY_DETAILS))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
