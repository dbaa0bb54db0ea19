/*
 * Builds a Done/Cancel dialog around a single-line EditText that holds the bookmark's current
 * title. setDialog stores the arguments first. onCreateDialog then sets the button and title ids
 * and the click listener. onStart attaches the EditText the first time the dialog starts.
 */
package com.privenex.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * Dialog that renames a PDF bookmark. Opened with (position, current title, OnRenameBookmark);
 * Done with a non-empty name hands the position and the new name to the callback.
 */
public class RenameBookmarkDialog extends PhBaseDialog {

	public interface OnRenameBookmark {
		public void onSetName(int position, String title);
	}

	private EditText mNameEdit = null;
	private int mPosition;
	private String mTitle;
	private OnRenameBookmark mCallback;

	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object... args) {
		// Arguments go by position: an Integer, a String, then the callback. A null first argument
		// fails on unboxing.
		mPosition = (Integer) args[0];
		mTitle = (String) args[1];
		mCallback = (OnRenameBookmark) args[2];
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// These inherited fields and mClickListener are all set before super.onCreateDialog is
		// called.
		mPositiveId = R.string.cm_btn_done;
		mNegativeId = R.string.cm_btn_cancel;
		mTitleId = R.string.dm_bookmark;

		mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel does nothing here. mNameEdit is null until onStart has run.
				if (which != Dialog.BUTTON_POSITIVE || mNameEdit == null || mCallback == null)
					return;
				String title = mNameEdit.getText().toString();
				// An empty name never reaches the callback.
				if (TextUtils.isEmpty(title))
					return;
				mCallback.onSetName(mPosition, title);
			}
		};
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		// onStart runs each time the dialog becomes visible, so the guard adds the EditText only
		// once and keeps what the user typed.
		if (mNameEdit == null) {
			mNameEdit = new EditText(getActivity());
			mNameEdit.setSingleLine();
			mNameEdit.setText(mTitle);
			// 10 dp of padding on the left and right and 20 dp on the top and bottom, converted to
			// pixels for setView.
			int px = Utils.dipToPixel(getActivity(), 10);
			int px1 = Utils.dipToPixel(getActivity(), 20);
			mDialog.setView(mNameEdit, px, px1, px, px1);
		}
		// Called after setView, so the field is in place when the platform shows the dialog.
		super.onStart();
	}
}
