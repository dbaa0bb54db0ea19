package com.privenex.document.slide;

import android.annotation.SuppressLint;
import android.text.InputFilter;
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

@SuppressLint("ValidFragment")
public class SlideMoveActionBar extends BaseMoveActionBar implements E.EV_MOVE_TYPE {
 
	public SlideMoveActionBar(DocumentFragment mainFrag) {
		super(mainFrag);
		mStyleType = GUIStyleInfo.StyleType.eSlide;
	}
	@Override
	protected void initEditTextSetting(){
		mEditText.getInputType();
		// Numeric keypad with no suggestions; the 4-character limit caps entry at 9999.
		mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_CLASS_NUMBER);
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}
	@Override
	protected int getNextButtonDescriptionStringId(){
		return R.string.dm_page_move;
	}
	@Override
	protected void setDescription(){
		mNextButton.setContentDescription(Activity.getResources(mActivity).getString(getNextButtonDescriptionStringId()));
	}
	@Override
	protected int getHintResourceId() {
		return R.string.dm_slide;
	}
	@Override
	protected void clickNextButton() {
		int current=1;
		try {
			current=Integer.parseInt(mEditText.getText().toString());
		} catch (NumberFormatException nfe) {
			current=1;
		}
		EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE,current);
	}
	@Override
	protected void checkValue(){
		int nTotalPage = EvInterface.getInterface().IGetConfig().nTotalPages;
		int maxPage= 1;
		int current = 1;
		if (nTotalPage > 1)
			maxPage = nTotalPage;

		String input = mEditText.getText().toString();
		try {
			current = Integer.parseInt(input);
		} catch (NumberFormatException nfe) {
			current = 1;
		}

		if (current < 1) {
			warning(maxPage);
			mEditText.setText(String.valueOf(1));
			mEditText.setSelection(0, mEditText.getText().length());
		} else if (current > maxPage) {
			warning(maxPage);
			mEditText.setText(String.valueOf(maxPage));
			mEditText.setSelection(0, mEditText.getText().length());
		}
	}
	@Override
	protected void applyStyleType(){
		int left=0;
		mEditText.setBackgroundResource(R.drawable.textfield_selector_slide);
		
		left = Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.common_text_left_padding);
		mEditText.setPadding(left, 0, left, 0);
	}
	@Override
	protected int getTitleId(){
		return R.string.dm_view_slide_move;
	}
}
