package com.pelvaro.emailcommon.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * A dialog asking for a password: header, message and a password field, with OK and Cancel
 * handed to the subclass. The typed password survives the dialog being rebuilt.
 */
public abstract class PromptDialogBase extends MAMDialogFragment {

    public static final String TAG = "PromptDialogBase";

    protected String mPromptHeader;
    protected String mPromptMessage;
    private String mPassword;
    private EditText mPasswordView;

    public abstract void onOkPressed(String password);

    public abstract void onCancelPressed();

    public void setPassword(String password) {
        mPassword = password;
        if (mPasswordView != null) {
            mPasswordView.setText(password);
        }
    }

    public String getPassword() {
        return mPasswordView != null ? mPasswordView.getText().toString() : mPassword;
    }

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        mPasswordView = new EditText(getActivity());
        mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (mPassword != null) {
            mPasswordView.setText(mPassword);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(mPromptHeader)
                .setMessage(mPromptMessage)
                .setView(mPasswordView)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                    // The prompt leaves its fragment manager before the password is handed on, so a
                    // prompt shown again for it (after a quick check) is a new one, not this one.
                    String password = getPassword();
                    android.app.FragmentManager fm = getFragmentManager();
                    dismiss();
                    fm.executePendingTransactions();
                    onOkPressed(password);
                })
                .setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> onCancelPressed())
                .create();
    }
}
