/*
 * Shows a non-cancelable dialog that lists email addresses in a spinner and reports the choice to
 * the target fragment. newInstance puts the list into the arguments and sets the target.
 * onMAMCreateView reads the list back, binds it to the spinner and wires both buttons. OK reports
 * the selected address and Cancel reports null, and both then dismiss. Nothing is reported when
 * the target does not implement EmailSelectedListener; the dialog just closes.
 */
package com.pelvaro.email.activity.setup;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

import java.util.ArrayList;

public class EmailPickerDialog extends MAMDialogFragment implements View.OnClickListener {

    public static final String CLASS_NAME = "com.pelvaro.email.activity.setup.i";

    /**
     * Arguments key under which newInstance stores the list and onMAMCreateView reads it back.
     */
    private final static String KEY_EMAIL_LIST = "bundle_save_email_list";
    private Spinner mEmailSpinner;
    private View mOkButton;
    private View mCancelButton;

    /**
     * A null emailList is allowed and shown as an empty spinner; the target is set with request
     * code 0.
     */
    public static EmailPickerDialog newInstance(ArrayList<String> emailList, Fragment target) {
        EmailPickerDialog dialogFragment = new EmailPickerDialog();
        // Make sure that the dialog is not cancelable
        dialogFragment.setCancelable(false);
        // The capacity of 1 matches the single list entry stored.
        Bundle dialogParams = new Bundle(1);
        dialogParams.putStringArrayList(KEY_EMAIL_LIST, emailList);
        dialogFragment.setArguments(dialogParams);
        dialogFragment.setTargetFragment(target, 0);
        return dialogFragment;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.account_email_picker, null);
        mEmailSpinner = (Spinner) ViewUtils.findViewIn(result, R.id.email_list_spinner);
        mOkButton = ViewUtils.findViewIn(result, R.id.ok);
        mCancelButton = ViewUtils.findViewIn(result, R.id.cancel);

        ArrayList<String> emailList = getArguments().getStringArrayList(KEY_EMAIL_LIST);
        // With an empty list the spinner has no selection, so OK's getSelectedItem() returns null
        // and the target gets null, exactly as for Cancel.
        if (emailList == null) {
            // If email list is not available use an empty list.
            emailList = new ArrayList<String>();
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,
                emailList);

        mEmailSpinner.setAdapter(adapter);
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // requestFeature must run before the dialog's content is set, which is why it is done here
        // while the view is still being created.
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return result;
    }

    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        // equals on View is identity, so this matches only the button inflated in onMAMCreateView.
        if (v.equals(mOkButton)) {
            if (getTargetFragment() instanceof EmailSelectedListener) {
                String selectedEmail = (String) mEmailSpinner.getSelectedItem();
                ((EmailSelectedListener) getTargetFragment()).onEmailSelected(selectedEmail);
            }
            dismiss();
        } else if (v.equals(mCancelButton)) {
            if (getTargetFragment() instanceof EmailSelectedListener) {
                ((EmailSelectedListener) getTargetFragment()).onEmailSelected(null);
            }
            dismiss();
        }
    }

    /**
     * Package-private, so only fragments in this package can receive the result.
     */
    interface EmailSelectedListener {
        /**
         * @param email Selected email address or null if no address was selected.
         */
        void onEmailSelected(String email);
    }

}
