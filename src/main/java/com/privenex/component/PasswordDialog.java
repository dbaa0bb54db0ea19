/*
 * Hosts the password fragment inside an alert dialog. The positive button submits the typed
 * password. The negative button either cancels or, when a write password is requested, submits in
 * read-only mode. inflate builds the dialog and binds the embedded PasswordFragment.
 * ctx_onActivityCreated then passes the fragment the dialog's intent and initializes its view, so
 * it depends on inflate having set mFragment. The fragment reports text changes through
 * mDoneButtonListener, which toggles the OK button, and the shared static bIsReadOnlyMode tells
 * the fragment which button was chosen.
 */
package com.privenex.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;

public class PasswordDialog extends PhBaseDialog {

    PasswordFragment        mFragment;
    private boolean         bWriteEncryptedDoc = false;

    /**
     * Positive clears read-only mode and submits. Negative in the write-password case still
     * submits, but with read-only set, so the fragment sends a null write password. In the plain
     * open case, negative dismisses the dialog and runs the fragment's back handling.
     */
    private DialogInterface.OnClickListener mPasswordClickListner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if( which == DialogInterface.BUTTON_POSITIVE ) {
                PasswordFragment.bIsReadOnlyMode = false;
                mFragment.onActionForDialogEvent();
            } else {
                if( bWriteEncryptedDoc ) {
                    PasswordFragment.bIsReadOnlyMode = true;
                    mFragment.onActionForDialogEvent();
                } else {
                    dismiss();
                    mFragment.onBackPressed();
                }
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before the ids are chosen because the negative label depends on it: "open
        // read-only" for write-protected documents, cancel otherwise.
        bWriteEncryptedDoc = Intent.getBooleanExtra(getIntent(), "key_write_encrypted_doc", false);

        // These ids are read by inflate for the button labels and the custom title.
        mPositiveId = R.string.cm_btn_ok;
        mNegativeId = ( bWriteEncryptedDoc ) ? R.string.bt_write_password_readonly : R.string.cm_btn_cancel;
        mTitleId = R.string.str_password_title;
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected AlertDialog inflate() {
        LayoutInflater inflater = (LayoutInflater)Activity.getSystemService( getActivity(), Context.LAYOUT_INFLATER_SERVICE );
        final View content = inflater.inflate(R.layout.password, null);

        // The fragment declared in the inflated layout is looked up here so its text watcher can
        // reach the OK button through mDoneButtonListener.
        mFragment = (PasswordFragment) getFragmentManager().findFragmentById(R.id.password_fragment);
        mFragment.setOnDoneButtonEnabled(mDoneButtonListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),super.getAlertDialogTheme())
        .setPositiveButton(mPositiveId, mPasswordClickListner)
        .setNegativeButton(mNegativeId, mPasswordClickListner)
        .setView(content);

        if( CMModelDefine.B.USE_CUSTOM_DIALOG() ) {
            final View customTitle = inflater.inflate(R.layout.dialog_custom_title, null);
            mCustomTitle = (TextView) citrix.android.view.View.findViewById(customTitle, R.id.myTitle);
            mCustomTitle.setText(mTitleId);
            builder.setCustomTitle(customTitle);
        }

        AlertDialog alert = builder.create();
        // OK starts disabled once the dialog is shown, since AlertDialog.getButton only returns
        // buttons after show. It stays disabled until the fragment reports non-empty text.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mDoneButtonListener.onDoneButtonEnabled(false);
            }
        });

        return alert;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The embedded fragment is removed only while the activity keeps running; a finishing
        // activity releases its fragments itself.
        if( mFragment != null ) {
            if (!getActivity().isFinishing()) {
                getFragmentManager().beginTransaction().remove(mFragment).commit();
            }
        }
    }

    /**
     * mFragment must already be set by inflate. The intent is passed before initView, which reads
     * key_auth_fail and key_write_encrypted_doc from it.
     */
    public void ctx_onActivityCreated(Bundle arg0) {
        super.ctx_onActivityCreated(arg0);
        mFragment.setIntent(getIntent());
        mFragment.initView();

        if( CMModelDefine.B.USE_FRAGMENT() ) {
            // Back dismisses the dialog, runs the fragment's cancel path and consumes the key; any
            // other key is left to default handling.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        mFragment.onBackPressed();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    PasswordFragment.DoneButtonListener mDoneButtonListener = new PasswordFragment.DoneButtonListener()
    {
        @Override
        public void onDoneButtonEnabled(boolean enabled)
        {
            // Called from the show listener and from the fragment's text watcher; getButton needs
            // the dialog to be already shown.
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
        }
    };

    /**
     * Nothing to configure from factory parameters here; content comes from the intent read in
     * onCreateDialog and ctx_onActivityCreated.
     */
    @Override
    public void setDialog(PhDialogFactory.DialogType type, Object... params) {
    }
}
