package com.pelvaro.email.activity.setup;

import android.app.Dialog;
import android.os.Bundle;

import com.pelvaro.common.CtxAlertDialog;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Error dialog of the account setup flow: shows the message of a failed setup step; OK closes it.
 * {@link Callback} is what a setup screen hears from the steps of the flow.
 */
public class AccountSetupDialog extends MAMDialogFragment {
    private static final String ARG_MESSAGE_ID = "AccountSetupDialog.MessageId";

    /** Events of the account setup flow. */
    public interface Callback {
        void onAccountSelected(long accountId);

        void onAccountTypeSelected(int accountType, com.pelvaro.emailcommon.provider.HostAuth setupData);

        void onSettingsSaved();

        void onSettingsError(int errorMessageId, AccountSetupDialog errorDialog);

        void onProgressChanged2(boolean showProgress);

        void onFlowStep(int step);
    }

    public static AccountSetupDialog newInstance(int errorMessageId) {
        AccountSetupDialog dialog = new AccountSetupDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, errorMessageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        return new CtxAlertDialog.Builder(getActivity())
                .setMessageRes(getArguments().getInt(ARG_MESSAGE_ID))
                .setPositiveButtonRes(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
