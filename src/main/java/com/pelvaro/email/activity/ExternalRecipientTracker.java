/*
 * Counts added recipients whose address passes the BlockedSenderFilter and tells the callback to
 * enable sending only while that count is above zero. The host reports each add and remove, and
 * updateButtons also takes the picker's selection mode into account. showWarningDialog offers two
 * choices: open ExternalRecipientDialogFragment to edit the list, or remove all recipients through
 * the callback.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.BlockedSenderFilter;
import com.pelvaro.mail.droid.cigna.R;

public class ExternalRecipientTracker
{
    public interface ExternalRecipientTrackerCallback
    {
        /** This callback is invoked when the state of the button must be changed.
         * It should be enabled/disabled according to {@code enabled} parameter.
         *
         * @param enabled true while external recipients are present. Otherwise - false
         */
        void setSendEnabled(boolean enabled);

        /** This callback is invoked when the user chooses in the warning dialog
         * to remove all external recipients. */
        void onRemoveAll();
    }

    private final BlockedSenderFilter recipientSelection;

    private ExternalRecipientTrackerCallback callback;

    /**
     * Incremented for each allowed added address and decremented for each allowed removed one, so
     * adding the same address twice counts twice.
     */
    private int externalCount = 0;

    public ExternalRecipientTracker(ExternalRecipientTrackerCallback callback, BlockedSenderFilter recipientSelection)
    {
        this.callback = callback;
        this.recipientSelection = recipientSelection;
    }

    public void onRecipientRemoved(String address) {
        if (recipientSelection.isAllowed(address)) {
            // Only addresses the filter allows change the count; any other address is ignored
            // without a callback.
            externalCount -= 1;
            // The count never goes below zero
            if (externalCount < 0) {
                externalCount = 0;
            }

            // Called after every allowed removal, even when the count was already 0.
            callback.setSendEnabled(externalCount > 0);
        }
    }

    public void onRecipientAdded(String address) {
        if (recipientSelection.isAllowed(address)) {
            externalCount += 1;

            callback.setSendEnabled(externalCount > 0);
        }
    }

    /**
     * Updates buttons states.
     *
     * @param pickerSelectionMode true while the picker is in selection mode
     */
    public void updateButtons(boolean pickerSelectionMode)
    {
        // Send stays off in selection mode even when recipients are present; for example, count 2
        // with selection mode true gives false.
        boolean sendEnabled = !pickerSelectionMode && externalCount>0;
        callback.setSendEnabled(sendEnabled);
    }

    public void showWarningDialog(Activity activity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(R.string.external_recipient_warning_title);
        builder.setMessage(R.string.external_recipient_warning_message);

        builder.setPositiveButton(R.string.edit_list_btn_label, (dialog, which) -> {
            AnalyticsReporter.sendEvent(
                    "ExternalRecipients", "UserTappedOnEditAll", "MessageComposeScreen",
                    0, citrix.android.app.Activity.getApplicationContext(activity));
            // Any earlier dialog with the same tag is removed in the same transaction that shows
            // the new one, so only one is shown. The fragment throws on attach unless the activity
            // implements ExternalRecipientDialogCallback.
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            Fragment prev = activity.getFragmentManager().findFragmentByTag("ExternalRecipientDialogFragment");
            if (prev != null) {
                ft.remove(prev);
            }
            ExternalRecipientDialogFragment newFragment = ExternalRecipientDialogFragment.newInstance();
            newFragment.show(ft, "ExternalRecipientDialogFragment");
        });

        builder.setNegativeButton(R.string.remove_all_btn_label, (dialog, which) -> {
            AnalyticsReporter.sendEvent("ExternalRecipients", "UserTappedOnRemoveAll",
                    "MessageComposeScreen", 0,
                    citrix.android.app.Activity.getApplicationContext(activity));
            // The count is not reset here; it falls only as onRecipientRemoved is called for each
            // removed address.
            callback.onRemoveAll();
        });

        builder.show();

        // Sent once the dialog is shown, whichever button is chosen later.
        AnalyticsReporter.sendEvent("ExternalRecipients", "UserTappedOnExternalRecipientBtn", "MessageComposeScreen", 0, citrix.android.app.Activity.getApplicationContext(activity));
    }
}
