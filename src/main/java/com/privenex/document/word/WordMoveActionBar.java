/*
 * Page-jump bar for Word documents: a numeric field of up to four digits, a range check against
 * the engine's page count, and a move to the entered page through EditAPI. checkValue clamps the
 * text into 1..total pages, and clickNextButton reads that text, requests the move and then hides
 * the keyboard.
 */
package com.privenex.document.word;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import citrix.android.app.Activity;

import com.privenex.document.baseframe.BaseMoveActionBar;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

@SuppressLint("ValidFragment")
public class WordMoveActionBar extends BaseMoveActionBar implements E.EV_MOVE_TYPE {

	public WordMoveActionBar(DocumentFragment fragment) {
		super(fragment);
	}

	@Override
	protected void initEditTextSetting() {
		int inputType = mEditText.getInputType();
		// Replaces only the input class bits with the number class and keeps any variation and
		// flag bits already set.
		inputType = (inputType & ~InputType.TYPE_MASK_CLASS) | InputType.TYPE_CLASS_NUMBER;
		mEditText.setInputType( inputType );
		// Four characters limit the entry to pages 1 through 9999.
		mEditText.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 4 ) } );
		// Keeps the IME from switching to full-screen extract editing.
		mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	@Override
	protected int getNextButtonDescriptionStringId() {
		return R.string.dm_page_move;
	}

	@Override
	protected void setDescription() {
		mNextButton.setContentDescription( Activity.getResources( mActivity ).getString( getNextButtonDescriptionStringId() ) );
	}

	@Override
	protected int getHintResourceId() {
		return R.string.dm_view_word_move_hint;
	}

	@Override
	protected void checkValue() {
		int nTotalPage = EvInterface.getInterface().IGetConfig().nTotalPages;
		// A reported total below 1 is treated as one page so the upper clamp stays valid.
		nTotalPage = ( nTotalPage < 1 ) ? 1 : nTotalPage;
		
		int nPageNo = 1;
		try {
			nPageNo = Integer.parseInt( mEditText.getText().toString() );
		} catch( NumberFormatException e ) {
			// Text that does not parse, including an empty field, counts as page 1 and is accepted
			// without a warning.
			nPageNo = 1;
		}

		// e.g. "0" shows the warning and becomes "1"; "120" in an 87-page document shows the
		// warning and becomes "87".
		if( nPageNo < 1 ) {
			warning( nTotalPage );
			mEditText.setText( String.valueOf( 1 ) );
			// Selecting the whole value lets the next keystroke replace it.
			mEditText.setSelection( 0, mEditText.getText().length() );
			
		} else if( nPageNo > nTotalPage ) {
			warning( nTotalPage );
			mEditText.setText( String.valueOf( nTotalPage ) );
			mEditText.setSelection( 0, mEditText.getText().length() );
			
		}
	}
	
	@Override
	protected void clickNextButton() {
		// Text that does not parse keeps the default of page 1.
		int nPageNo = 1;
		try {
			nPageNo = Integer.parseInt( mEditText.getText().toString() );
		} catch( NumberFormatException e ) {
		}

		EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.SETPAGE, nPageNo );
		// Posting to the field's queue hides the keyboard after the current event has been
		// handled.
		mEditText.post( new Runnable() {
			@Override
			public void run() {
				ImmManager.hideDisposableIme( mActivity );
			}
		});
	}
	
	@Override
	protected void applyStyleType() {
		// The custom title may be absent, so only the edit field is always styled.
		if( mCustomTitle != null ) {
			mCustomTitle.setBackgroundResource(R.drawable.title_bg_common);
			mCustomTitle.setTextColor( Color.WHITE );
		}
		
		mEditText.setBackgroundResource( R.drawable.textfield_selector_common );
		int paddingSize = Activity.getResources( mActivity ).getDimensionPixelSize(R.dimen.common_text_left_padding);
		mEditText.setPadding( paddingSize, 0, paddingSize, 0 );
	}
	
	@Override
	protected int getTitleId() {
		return R.string.dm_page_move;
	}
}
