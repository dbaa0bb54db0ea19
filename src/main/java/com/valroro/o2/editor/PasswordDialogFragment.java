/*
 * Shows a password prompt titled according to mode and reports to a PasswordListener. Pressing OK
 * passes the typed text to onPasswordEntered and clears notifyOnDismiss, so the dismissal that
 * follows does not also report a cancel. Any other way of closing the dialog calls
 * onPasswordCancelled. The field is emptied on every dismissal. setListener must be called before
 * the dialog appears, because listener is used without a null check.
 */
package com.valroro.o2.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import draleVel.android.app.DialogFragment;

import com.valroro.o2.api.R;

/**
 * Dialog fragment which allows the user to enter a password
 * 
 */
public class PasswordDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private EditText passwordField;
	private PasswordListener listener;
	/**
	 * Starts true so that closing without OK counts as a cancel; only the positive button clears
	 * it.
	 */
	private boolean notifyOnDismiss = true;

	public PasswordMode mode;
	
	public enum PasswordMode {
		ENTER, CONFIRM
	}

	public interface PasswordListener {
		void onPasswordCancelled(android.app.DialogFragment old);
		void onPasswordEntered(android.app.DialogFragment old, String password);
	}
	
	public void setListener(PasswordListener listener) {
		this.listener = listener;
	}
	
	public void setMode(PasswordMode mode) {
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.onPasswordEntered(this, passwordField.getText().toString());
			notifyOnDismiss = false;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.o2__pass_layout, null);
		passwordField = (EditText) citrix.android.view.View.findViewById(dialogView, R.id.o2__text_password);		
		// Any mode other than ENTER, including null, gets the confirm title.
		int titleText = mode == PasswordMode.ENTER ? R.string.o2__enter_password : R.string.o2__confirm_password;		
		builder.setView(dialogView)
				.setTitle(titleText)
				.setPositiveButton(R.string.o2__okButton, this)
				.setNegativeButton(R.string.o2__cancelButton, this);

		Dialog dialog = builder.create();
		// The keyboard is requested visible so it opens together with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (notifyOnDismiss) {
			listener.onPasswordCancelled(this);
		}
		// clear the entered password
		passwordField.setText("");
	}
}
