package com.pelvaro.email.activity.setup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import citrix.android.app.Activity;

import com.pelvaro.email.EmailAddressValidator;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

/**
 * Dialog that asks for one email address and reports it, or null on cancel, to an
 * EmailEnteredListener. OK is enabled only while the trimmed text passes EmailAddressValidator.
 */
public class EmailPromptDialog extends MAMDialogFragment implements View.OnClickListener {

    private final static String KEY_EMAIL = "bundle_save_email";

    private EditText mEmailPrompt;
    private Button mOkButton;
    private Button mCancelButton;
    private EmailEnteredListener mListener;
    private String mSavedEmail;

    public static EmailPromptDialog newInstance(EmailEnteredListener listener) {
        EmailPromptDialog dialogFragment = new EmailPromptDialog();
        // Make sure that the dialog is not cancelable
        dialogFragment.setCancelable(false);
        // The listener is held in a field only, so a recreated dialog has none until setListener
        // is called; onClick would then fail on a null listener.
        dialogFragment.mListener = listener;
        return dialogFragment;
    }

    /**
     * Provide way to set the listener after creation for reconnect with an existing dialog.
     */
    public void setListener(EmailEnteredListener listener) {
    	mListener = listener;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Let's preserve the email entered here.
        if (savedInstanceState != null) {
            // Restores text saved by onMAMSaveInstanceState; the key is absent when the field was
            // empty, leaving null.
            mSavedEmail = savedInstanceState.getString(KEY_EMAIL);
        } else {
            mSavedEmail = null;
        }
        super.onMAMCreate(savedInstanceState);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.account_setup_email_prompt, null);
        mEmailPrompt = (EditText) ViewUtils.findViewIn(result, R.id.email_prompt);
        mOkButton = (Button) ViewUtils.findViewIn(result, R.id.button_ok);
        mCancelButton = (Button) ViewUtils.findViewIn(result, R.id.button_cancel);

        // Setting saved text fires no watcher yet, since the watcher is added later, so OK is set
        // for restored text by the validate() call below.
        if (mSavedEmail != null) {
            mEmailPrompt.setText(mSavedEmail);
        }

        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Starts disabled; only validate() turns it on.
        mOkButton.setEnabled(false);
        validate();

        // In order to enable the "OK" key only when something was actually typed,
        // we need a text watcher.
        TextWatcher watcher = new TextWatcher() {

			@Override
            public void afterTextChanged(Editable arg0) {
	            // Re-checks the whole field on every edit, so OK follows the current text, not the
	            // single change.
	            validate();
            }

			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	         
            }

			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
	         
            }
        };

        mEmailPrompt.addTextChangedListener(watcher);

        // Title is set here, after the dialog object exists; getDialog() is non-null only when the
        // fragment is shown as a dialog.
        getDialog().setTitle(Activity.getString(getActivity(), R.string.enter_email_prompt));

        return result;
    }

    /**
     * Takes an inputted email address from content of mEmailPrompt and validates the basic format
     * Returns true if it matches, returns false otherwise.
     * @return True, if the email address matches, false otherwise.
     */
    private boolean validate() {
        boolean valid = false;

        // Only validate format, nothing else

        if (CommonUtils.hasText(mEmailPrompt)) {
            // Trimming means leading or trailing spaces never disable OK, and onClick passes the
            // trimmed text on.
            EmailAddressValidator emailValidator = new EmailAddressValidator();
            String address = mEmailPrompt.getText().toString().trim();
            if (emailValidator.isValid(address)) {
                valid = true;
            }
        }

        mOkButton.setEnabled(valid);

        return valid;
    }

    /**
     * Nothing is stored for an empty field, so restoring gives null rather than an empty string.
     */
    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        if (CommonUtils.hasText(mEmailPrompt)) {
            outState.putString(KEY_EMAIL, mEmailPrompt.getText().toString());
        }

        super.onMAMSaveInstanceState(outState);
    }

    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        if (v.equals(mOkButton)) {
            // Sends the trimmed text; OK can only be pressed after
            // validate() accepted the trimmed form.
            mListener.onEmailEntered(mEmailPrompt.getText().toString().trim());
            dismiss();
        } else if (v.equals(mCancelButton)) {
            mListener.onEmailEntered(null);
            dismiss();
        }
    }

    interface EmailEnteredListener {
        void onEmailEntered(String email);
    }

}
