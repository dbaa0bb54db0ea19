/*
 * Asks the user to confirm printing a message that will be truncated. Continue dismisses the
 * dialog and calls onPrinted on the target fragment given to newInstance, or on the hosting
 * activity when there is none; Cancel dismisses it and records analytics. Whichever receives the
 * callback must implement PrintCallback.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class TruncatedPrintDialogFragment extends MAMDialogFragment implements DialogInterface.OnClickListener {
    public interface PrintCallback {
        void onPrinted();
    }

    public static final String TAG = "bq";

    public static TruncatedPrintDialogFragment newInstance(Fragment targetFragment) {
        TruncatedPrintDialogFragment dialog = new TruncatedPrintDialogFragment();
        // Without a target the hosting activity receives the callback.
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, 0);
        }
        return dialog;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIconAttribute(android.R.attr.alertDialogIcon)
            .setMessage(R.string.printing_truncated_message)
            .setPositiveButton(R.string.continue_printing, this)
            .setNegativeButton(android.R.string.cancel, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the two buttons are handled; any other button code does nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                UserActionTracker.trackUserEvent("MessageView Truncated Message Print Canceled");
                dismiss();
                AnalyticsReporter.sendEvent(
                    "Print Support",
                    "Mail Truncated Message Print Cancelled",
                    null,
                    -1,
                    getActivity());
                break;
            case DialogInterface.BUTTON_POSITIVE:
                UserActionTracker.trackUserEvent("MessageView Truncated Message Printed");
                dismiss();
                getCallbackTarget().onPrinted();
                break;
        }
    }

    private PrintCallback getCallbackTarget() {
        Fragment target = getTargetFragment();
        if (target != null) {
            // Casts without a check, so a receiver that does not implement PrintCallback throws
            // ClassCastException here.
            return (PrintCallback) target;
        } else {
            return (PrintCallback) getActivity();
        }
    }
}
