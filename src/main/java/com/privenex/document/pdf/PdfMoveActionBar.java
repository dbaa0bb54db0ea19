/*
 * Page-number entry bar for jumping to a PDF page, built on BaseMoveActionBar with the PDF style.
 * The field takes numbers only, and checkValue clamps typed values into the document's page range
 * with a warning. The next button sends the number to EditAPI as a set-page move and then hides
 * the keyboard.
 */
package com.privenex.document.pdf;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import citrix.android.app.Activity;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.BaseMoveActionBar;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

@SuppressLint("ValidFragment")
public class PdfMoveActionBar extends BaseMoveActionBar
							implements E.EV_MOVE_TYPE
{
	public PdfMoveActionBar(DocumentFragment baseFragment) {
		super(baseFragment);
		mStyleType = GUIStyleInfo.StyleType.ePDF;
	}
	
	@Override
	protected void initEditTextSetting() {
		int inputType = mEditText.getInputType();
		// The number class replaces the existing input class; the other bits of the input type are kept.
		mEditText.setInputType((inputType & ~InputType.TYPE_MASK_CLASS) | InputType.TYPE_CLASS_NUMBER);
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}
	
	@Override
	protected int getNextButtonDescriptionStringId() {
		return R.string.dm_page_move;
	}
	
	@Override
	protected int getTitleId() {
		return R.string.dm_page_move;
	}
	
	@Override
	protected void setDescription() {
		 mNextButton.setContentDescription(Activity.getResources(mActivity).getString(getNextButtonDescriptionStringId()));	
	}
	
	@Override
	protected int getHintResourceId() {
		return R.string.dm_view_word_move_hint;
	}

	@Override
	protected void checkValue() {
		// A document reporting fewer than one page is treated as having one, so the upper bound is
		// at least 1.
		int totalPageNum =  EvInterface.getInterface().IGetConfig().nTotalPages;		
		if( totalPageNum < 1 )
			totalPageNum = 1;
		
		// Empty or non-numeric text leaves page at 1, which is in range, so the field is left
		// unchanged.
		int page = 1;
    	try {
    		page = Integer.parseInt(mEditText.getText().toString());
    	} catch (NumberFormatException e) { }
    	
    	// An out-of-range value is replaced by the nearest bound and fully selected; e.g. with 10
    	// pages, 0 becomes 1 and 15 becomes 10, each after a warning.
    	if( page < 1 ) {
    		warning(totalPageNum);
    		mEditText.setText(String.valueOf(1));
    		mEditText.setSelection( 0 , mEditText.getText().length());
    	}else if( totalPageNum < page ){
    		warning(totalPageNum);
    		mEditText.setText(String.valueOf(totalPageNum));
    		mEditText.setSelection( 0 , mEditText.getText().length());
    	}
	}

	@Override
	protected void clickNextButton() {
		// Text that does not parse sends page 1.
		int inputNum = 1;
    	try {
    		inputNum = Integer.parseInt(mEditText.getText().toString());
    	}catch ( NumberFormatException e ) {    		
		}
    	EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, inputNum);
    	// Hiding the keyboard is posted to the field's queue, so it runs after the current event
    	// finishes.
    	mEditText.post( new Runnable() {
			
			@Override
			public void run() {
				ImmManager.hideDisposableIme(mActivity);			  
			}
		}); 
	}
	
	@Override
	protected void applyStyleType() {
		final int textfieldBgRes = GUIStyleInfo.getTextfieldBGRes(GUIStyleInfo.StyleType.ePDF);
		mEditText.setBackgroundResource(textfieldBgRes);
		final int padding = Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.common_text_left_padding);
		mEditText.setPadding(padding, 0, 0, 0);
	}
}
