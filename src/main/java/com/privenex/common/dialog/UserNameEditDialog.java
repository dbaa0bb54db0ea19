/*
 * Lets the user view and change the stored document author name in a dialog with one text field.
 * onCreateDialog sets the title, the button labels and a click listener, and onStart builds the
 * field once, fills it from UserName and registers the dialog as its text watcher. onTextChanged
 * keeps the done button enabled only while the text holds something other than spaces. The click
 * listener writes the name back through UserName.setDocAuthor when done is pressed. mNameEdit is
 * the shared state: null means the field has not yet been built for this dialog.
 */
package com.privenex.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import citrix.android.app.Activity;

import com.privenex.common.UserName;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.util.Utils;

public class UserNameEditDialog extends PhBaseDialog implements TextWatcher {

	/**
	 * Null until onStart builds the field; the click listener also checks for null and saves
	 * nothing in that case.
	 */
	private ExEditText mNameEdit = null;
	
	/**
	 * The dialog ignores its type and arguments and takes no setup data.
	 */
	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object... args) { }
	
	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) {
		// A new dialog gets a new edit field in onStart.
		mNameEdit = null;

		mPositiveId = R.string.cm_btn_done;
		mNegativeId = R.string.cm_btn_cancel;

		mTitleId = R.string.string_user_name;
		
		mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Only the done button saves; cancel leaves the stored name unchanged.
				if( which != Dialog.BUTTON_POSITIVE )
					return;
				if( mNameEdit == null )
					return;
				
				String author = mNameEdit.getText().toString(); 
				// An empty string is never written as the author.
				if( TextUtils.isEmpty( author ) )
					return;
				
				UserName.setDocAuthor( getActivity(), author );
				
			}
		};
	    
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		
		// The edit field is built once per dialog, so text typed before a stop and
		// restart stays in the field the dialog shows.
		if( mNameEdit != null ) {
			super.onStart();
			return;
		}
		mNameEdit = new ExEditText(getActivity());
		mNameEdit.setBackgroundResource( R.drawable.textfield_selector_common );
		mNameEdit.setTextColor( Activity.getResources(getActivity()).getColor(R.color.cm_edit_text_normal) );
		mNameEdit.setTextSize(16);
		// There are two filters: input is capped at 128 characters, and the filter from
		// Utils.getEmojiFilter also applies.
		InputFilter[] FilterArray = new InputFilter[2];
		FilterArray[0] = new InputFilter.LengthFilter(128);
		FilterArray[1] = Utils.getEmojiFilter();
		mNameEdit.setFilters(FilterArray);
		mNameEdit.setSingleLine();

		// The field gets 10 dp of padding at its sides and 20 dp above and below.
		int px = Utils.dipToPixel(getActivity(), 10);
		int px1 = Utils.dipToPixel(getActivity(), 20); 
		mDialog.setView(mNameEdit, px, px1, px, px1);
		
		String author = UserName.getDocAuthor(getActivity());
		
		// The text is set before the watcher is added, so filling the field does not run
		// onTextChanged; the button state changes only on later edits.
		mNameEdit.setText(author);
		mNameEdit.addTextChangedListener( this );
		super.onStart();
	}
	
    @Override
    public void afterTextChanged(Editable s) { }
	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }
	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		
		if( s == null )
			return;
		
		String curName = s.toString();
		
		if( curName == null )
			return;
		
		// Only the space character is removed before the test, so "   " disables done while " a "
		// keeps it enabled.
		if( TextUtils.isEmpty( curName.replaceAll( " ", "" ) ) ) {
			
			// The null check covers a dialog that has no positive button.
			Button positiveBtn = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			
			if( positiveBtn != null )
				positiveBtn.setEnabled( false );
		} else {
			Button positiveBtn = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			
			if( positiveBtn != null )
				positiveBtn.setEnabled( true );
		}
	}
}
