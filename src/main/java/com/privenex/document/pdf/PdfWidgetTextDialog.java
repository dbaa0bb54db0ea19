/*
 * Dialog for editing the text of a PDF text-field annotation. It shows a single-line edit box
 * filled with the current text, and Done sends the typed text to IModifyPDFAnnotation for the
 * stored annotation handle. onCreateDialog sets the title, the button labels and the click
 * handler. onStart creates and installs the edit field. Any button other than the positive one
 * makes no engine call.
 */
package com.privenex.document.pdf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import citrix.android.app.Activity;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.util.Utils;

@SuppressLint("ValidFragment")
public class PdfWidgetTextDialog extends PhBaseDialog {

	private ExEditText mTextEdit = null;

	private EvInterface mEvInterface = null;
	private long mAnnotItem = 0;
	private String mText = null;

	public PdfWidgetTextDialog(EvInterface interface1, long annotitem, String text) {
		mEvInterface = interface1;
		mAnnotItem = annotitem;
		mText = text;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A new dialog gets a new edit field in onStart.
		mTextEdit = null;
		mPositiveId = R.string.cm_btn_done;
		mNegativeId = R.string.cm_btn_cancel;
		mTitleId = R.string.dm_text_input;

		mClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The edit field is built in onStart. Until then it is null, and Done returns
				// without changing the annotation.
				if( which == DialogInterface.BUTTON_POSITIVE ){
					if( mTextEdit == null )
						return;
					String text = mTextEdit.getText().toString();
					mEvInterface.IModifyPDFAnnotation( mAnnotItem, text, 0, 0);
				}
			}
		};

		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		// Built once per dialog, so typed text survives a stop and restart.
		if( mTextEdit != null ) {
			super.onStart();
			return;
		}
		// Built in code instead of a layout: a single-line field with the PDF text-field
		// background and the normal edit text color.
		mTextEdit = new ExEditText( getActivity() );
		mTextEdit.setBackgroundResource( R.drawable.textfield_selector_pdf );
		mTextEdit.setTextColor(Activity.getResources(getActivity()).getColor(R.color.cm_edit_text_normal));
		mTextEdit.setSingleLine();

		// 10 and 20 dp converted to pixels for the spacing around the edit field.
		int p1 = Utils.dipToPixel(getActivity(), 10.0f);
		int p2 = Utils.dipToPixel(getActivity(), 20.0f);
		mDialog.setView(mTextEdit, p1, p2, p1, p2);

		if( mCustomTitle != null ) {
			GUIStyleInfo.applyActionBarBackground(mCustomTitle, GUIStyleInfo.StyleType.ePDF);
			mCustomTitle.setTextColor(Color.WHITE);
		}

		// The cursor is placed after the existing text. If mText is null, the length call throws;
		// the catch logs it, and the dialog still opens.
		mTextEdit.setText( mText );
		try {
			mTextEdit.setSelection(mText.length());
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the engine reference once the dialog is destroyed.
		mEvInterface = null;
	}

	@Override
	public void setDialog(PhDialogFactory.DialogType dialogType, Object... args) {}

}
