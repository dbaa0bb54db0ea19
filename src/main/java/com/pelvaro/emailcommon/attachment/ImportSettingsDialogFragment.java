/*
 * Builds a confirmation dialog that asks whether to import settings from a named app. newInstance
 * stores the app name, a flag that picks the own-settings or the other-user message, and the
 * intent to launch, all in the fragment's arguments. onMAMCreateDialog reads them back, fills the
 * chosen message with the app name, and starts the intent when the import button is pressed.
 * Keeping everything in the arguments lets the dialog be rebuilt after the fragment is recreated.
 */
package com.pelvaro.emailcommon.attachment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.emailcommon.utility.Logger2;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class ImportSettingsDialogFragment extends MAMDialogFragment {


    public static ImportSettingsDialogFragment newInstance(String appName, boolean isSelfSettings, Intent importSettingsIntent) {
        ImportSettingsDialogFragment fragment = new ImportSettingsDialogFragment();
        Bundle args = new Bundle();
        args.putString("app_name", appName);
        args.putBoolean("self_settings", isSelfSettings);
        args.putParcelable("worx_settings_dialog_intent", importSettingsIntent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String appName = getArguments().getString("app_name");
        final Intent worxSettingsDialogIntent = getArguments().getParcelable("worx_settings_dialog_intent");
        String message = null;
        // The flag picks which string template receives the app name.
        if (getArguments().getBoolean("self_settings")) {
            message = String.format(getString(R.string.import_settings_message_text), appName);
        } else {
            message = String.format(getString(R.string.import_other_user_settings_text), appName);
        }
        String title = getString(R.string.import_settings_title_text);
        builder.setMessage(message);
        builder.setTitle(title);
        // The import button starts the stored intent from this fragment; cancel only dismisses the
        // dialog.
        builder.setPositiveButton(getString(R.string.str_import), ((dialog, which) -> startActivity(worxSettingsDialogIntent)));
        builder.setNegativeButton(getString(android.R.string.cancel), ((dialog, which) -> {
            dialog.dismiss();
        }));
        Logger2.log(String.format(getString(R.string.import_settings_title_text) + ": " + getString(R.string.import_settings_message_text, appName)));
        return builder.create();
    }
}
