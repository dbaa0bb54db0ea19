/*
 * Provides the spreadsheet version of the find/replace bar. It restyles the inherited bar with
 * sheet drawables, builds the option list (search range, search target, match case, whole cell)
 * and copies each option change into the shared FindReplaceAPI singleton. createItems reads the
 * current settings from that singleton to mark each item, and onItemClickProcess writes clicks
 * back and keeps the radio groups exclusive by fixed list positions. Find and replace requests go
 * straight to FindReplaceAPI and leave the buttons that sent them unclickable. Switching to
 * replace mode forces the formula target and remembers the previous one, so find mode can restore
 * it.
 */
package com.privenex.document.sheet;

import android.view.View;
import android.widget.AdapterView;

import com.privenex.common.MultiAdapter;
import com.privenex.common.MultiListItem;
import com.privenex.document.extension.actionbar.PhReplaceActionBar;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.findreplace.FindReplaceAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;

public class SheetFindActionBar extends PhReplaceActionBar
{

	/**
	 * Search-range codes compared with FindReplaceAPI.getSheetFindRange(): 0 pairs with the
	 * current-sheet option and 1 with the entire-sheet option.
	 */
	private interface STATE_RANGE
	{
		public static final int CURRENT_SHEET = 0;
		public static final int WHOLE_SHEET = 1;
	}

	/**
	 * Search-target codes passed to and read from the sheet find type in FindReplaceAPI: 0
	 * formula, 1 value, 2 memo.
	 */
	private interface STATE_FIND_POSITION
	{
		public static final int FOMULA = 0;
		public static final int VALUE = 1;
		public static final int MEMO = 2;
	}

	/** Find Option 이름 List */
	private String mStringCurrentSheet = null;
	/**
	 * The labels are loaded once in the constructor and also act as keys: onItemClickProcess finds
	 * out which item was clicked by comparing its text with these strings.
	 */
	private String mStringEntireSheet = null;
	private String mStringFomula = null;
	private String mStringValue = null;
	private String mStringMemo = null;
	private String mStringWholeCell = null;

	/**
	 * Drawable for the mutually exclusive range and target options; the inherited checkbox
	 * drawable is used for the on/off options.
	 */
	private int mRadioButtonDrawable;
	
	/**
	 * Swaps the inherited backgrounds for sheet drawables and gives the find field and both
	 * replace fields the same left and right padding from resources, with top and bottom set to
	 * zero.
	 */
	public SheetFindActionBar(EvBaseViewerFragment fragment)
	{
		super(fragment);
		
		mCheckBoxDrawable = R.drawable.checkbox_selector_sheet;
		mRadioButtonDrawable = R.drawable.radio_selector_sheet;
		mFindReplaceModeBtn.setBackgroundResource(R.drawable.btn_default_selector_sheet);
		mFindBar.setBackgroundResource(R.drawable.title_bg_xlsx);
		mReplaceBG.setBackgroundResource(R.drawable.title_bg_xlsx);
		
		mEtFind.setBackgroundResource(R.drawable.textfield_selector_sheet);
		fragment.findViewById(R.id.replace_src_edit).setBackgroundResource(R.drawable.textfield_selector_sheet);
		fragment.findViewById(R.id.replace_dst_edit).setBackgroundResource(R.drawable.textfield_selector_sheet);
		
		int editTextPadding = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.common_text_left_padding);
		mEtFind.setPadding(editTextPadding, 0, editTextPadding, 0);
		fragment.findViewById(R.id.replace_src_edit).setPadding(editTextPadding, 0, editTextPadding, 0);
		fragment.findViewById(R.id.replace_dst_edit).setPadding(editTextPadding, 0, editTextPadding, 0);
		
		mStringCurrentSheet = citrix.android.app.Activity.getResources(mActivity).getText(R.string.sheet_find_the_current_sheet).toString();
		mStringEntireSheet = citrix.android.app.Activity.getResources(mActivity).getText(R.string.sheet_find_in_entire_sheet).toString();
		
		mStringFomula = citrix.android.app.Activity.getResources(mActivity).getText(R.string.sheet_find_in_fomula).toString();
		mStringValue = citrix.android.app.Activity.getResources(mActivity).getText(R.string.sheet_find_in_value).toString();
		mStringMemo = citrix.android.app.Activity.getResources(mActivity).getText(R.string.sheet_find_in_memo).toString();
		
		mStringWholeCell = citrix.android.app.Activity.getResources(mActivity).getText(R.string.dm_searchdlg_wholecell).toString();
		
	}

	@Override
	protected void createItems()
	{
		// If the stored range matches neither code, neither range item is marked here.
		MultiListItem m_currentSheet = createItem(mStringCurrentSheet, mRadioButtonDrawable, mDividerColor1);
		MultiListItem m_entireSheet = createItem(mStringEntireSheet, mRadioButtonDrawable, mDividerColor2);
		if (FindReplaceAPI.getInstance().getSheetFindRange() == STATE_RANGE.CURRENT_SHEET)
		{
			m_currentSheet.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			m_entireSheet.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else if (FindReplaceAPI.getInstance().getSheetFindRange() == STATE_RANGE.WHOLE_SHEET)
		{
			m_currentSheet.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			m_entireSheet.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}

		MultiListItem m_fomula = createItem(mStringFomula, mRadioButtonDrawable, mDividerColor1);
		MultiListItem m_value = null;
		MultiListItem m_memo = null;
		// The value and memo items get a fourth createItem argument: true while the find bar is
		// visible and false while the replace bar is visible. If neither bar is visible, the
		// three-argument form is used.
		if (mLlFind != null && mLlFind.getVisibility() == View.VISIBLE)
		{
			m_value = createItem(mStringValue, mRadioButtonDrawable, mDividerColor1, true);
			m_memo = createItem(mStringMemo, mRadioButtonDrawable, mDividerColor2, true);
		}
		else if (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE)
		{
			m_value = createItem(mStringValue, mRadioButtonDrawable, mDividerColor1, false);
			m_memo = createItem(mStringMemo, mRadioButtonDrawable, mDividerColor2, false);
		}
		else
		{
			m_value = createItem(mStringValue, mRadioButtonDrawable, mDividerColor1);
			m_memo = createItem(mStringMemo, mRadioButtonDrawable, mDividerColor2);
		}
		// As with the range, a stored type other than 0, 1 or 2 leaves all three target items
		// unmarked.
		if (FindReplaceAPI.getInstance().getSheetFindType() == STATE_FIND_POSITION.FOMULA)
		{
			m_fomula.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			m_value.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			m_memo.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else if (FindReplaceAPI.getInstance().getSheetFindType() == STATE_FIND_POSITION.VALUE)
		{
			m_fomula.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			m_value.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			m_memo.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else if (FindReplaceAPI.getInstance().getSheetFindType() == STATE_FIND_POSITION.MEMO)
		{
			m_fomula.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			m_value.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			m_memo.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}
		
		MultiListItem m_matchCase = createItem(mStringMatchCase, mCheckBoxDrawable, mDividerColor1);
		if (FindReplaceAPI.getInstance().getMatchCase() == false)
		{
			m_matchCase.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else
		{
			m_matchCase.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}
		
		MultiListItem m_wholeCell = createItem(mStringWholeCell, mCheckBoxDrawable, mDividerColor1);
		if (FindReplaceAPI.getInstance().getMatchWhole() == false)
		{
			m_wholeCell.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else
		{
			m_wholeCell.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}
		
		MultiListItem m_halfFullWidth = createItem(mStringHalfFullWidth, mCheckBoxDrawable, mDividerColor1);
		if (FindReplaceAPI.getInstance().getHalfFullWidth() == false)
		{
			m_halfFullWidth.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else
		{
			m_halfFullWidth.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}
		
		// The add order fixes the positions that onItemClickProcess and changeFindReplaceMode
		// index directly: 0 current sheet, 1 entire sheet, 2 formula, 3 value, 4 memo, 5 match
		// case, 6 whole cell. Reordering these calls breaks those radio updates.
		addFindSettingItem(m_currentSheet);
		addFindSettingItem(m_entireSheet);
		addFindSettingItem(m_fomula);
		addFindSettingItem(m_value);
		addFindSettingItem(m_memo);
		addFindSettingItem(m_matchCase);
		addFindSettingItem(m_wholeCell);
	}

	@Override
	protected void onItemClickProcess(AdapterView<?> parent, View v, int position, long id)
	{
		// Items whose isEnable() is false ignore clicks, so neither the item nor any
		// FindReplaceAPI setting changes.
		if (!mFindSettingItems.get(position).isEnable())
			return;
		
		boolean bIsFindSetting = false;
		// Every clicked item is toggled first. For checkbox options, the new state becomes the
		// value passed to the matching setter below.
		if (mFindSettingItems.get(position).getRightBtnState() == MultiAdapter.STATE_RIGHT_BUTTON.SELECTED)
		{
			mFindSettingItems.get(position).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			bIsFindSetting = false;
		}
		else
		{
			mFindSettingItems.get(position).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			bIsFindSetting = true;
		}
		
		if (mFindSettingItems.get(position).getTextView().equals(mStringMatchCase))
		{
			FindReplaceAPI.getInstance().setMatchCase(bIsFindSetting);
		}
		else if (mFindSettingItems.get(position).getTextView().equals(mStringWholeCell))
		{
			FindReplaceAPI.getInstance().setMatchWhole(bIsFindSetting);
		}
		else if (mFindSettingItems.get(position).getTextView().equals(mStringHalfFullWidth))
		{
			FindReplaceAPI.getInstance().setHalfFullWidth(bIsFindSetting);
		}
		
		// Radio options ignore the toggle result and mark the chosen item again. Example: clicking
		// the already selected current-sheet item at position 0 first flips it to FALSE, then this
		// branch stores range 0 and sets position 0 back to SELECTED, so a radio option can't be
		// cleared.
		if (mFindSettingItems.get(position).getTextView().equals(mStringCurrentSheet))
		{
			FindReplaceAPI.getInstance().setSheetFindRange(STATE_RANGE.CURRENT_SHEET);

			mFindSettingItems.get(0).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			mFindSettingItems.get(1).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else if (mFindSettingItems.get(position).getTextView().equals(mStringEntireSheet))
		{
			FindReplaceAPI.getInstance().setSheetFindRange(STATE_RANGE.WHOLE_SHEET);
			
			mFindSettingItems.get(0).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			mFindSettingItems.get(1).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}
		
		// The target group occupies positions 2 to 4. Only the clicked target ends up SELECTED.
		if (mFindSettingItems.get(position).getTextView().equals(mStringFomula))
		{
			FindReplaceAPI.getInstance().setSheetFindType(STATE_FIND_POSITION.FOMULA);
			
			mFindSettingItems.get(2).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			mFindSettingItems.get(3).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			mFindSettingItems.get(4).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else if (mFindSettingItems.get(position).getTextView().equals(mStringValue))
		{
			FindReplaceAPI.getInstance().setSheetFindType(STATE_FIND_POSITION.VALUE);
			
			mFindSettingItems.get(2).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			mFindSettingItems.get(3).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			mFindSettingItems.get(4).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
		else if (mFindSettingItems.get(position).getTextView().equals(mStringMemo))
		{
			FindReplaceAPI.getInstance().setSheetFindType(STATE_FIND_POSITION.MEMO);
			
			mFindSettingItems.get(2).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			mFindSettingItems.get(3).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			mFindSettingItems.get(4).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}
	}

	@Override
	protected void createPopupWindow(int width, int height)
	{
		// The base popup is built first. The mode button is then enabled and focusable only when
		// IsProtectSheet() is false. mFragment must be a SheetEditorFragment, or the cast throws.
		super.commonCreatePopupWindow(width, height);
		
		
		if ( ((SheetEditorFragment)mFragment).IsProtectSheet() )
		{
			mFindReplaceModeBtn.setEnabled(false);
			mFindReplaceModeBtn.setFocusable(false);
		}
		else
		{
			mFindReplaceModeBtn.setEnabled(true);
			mFindReplaceModeBtn.setFocusable(true);
		}
		
	}

	@Override
	public void ReplaceText(int nType)
	{
		// Both fields are read before dispatch, and each request passes the text exactly as typed.
		String srcText = mReplace_OrgTxt.getEditableText().toString();
		String dstText = mReplace_DstTxt.getEditableText().toString();
		
		// 0: find next, 1: replace, 2: replace all
		switch (nType)
		{
			case 0:
				FindReplaceAPI.getInstance().doFind(srcText, false);
				break;
			case 1:
				FindReplaceAPI.getInstance().doReplace(srcText, dstText, false);
				break;
			case 2:
				FindReplaceAPI.getInstance().doReplace(srcText, dstText, true);
				break;
		}
		
		// All three replace buttons are made unclickable after every call, even for an nType
		// outside 0 to 2, which sends no request.
		mReplaceNextBtn.setClickable(false);
		mReplaceBtn.setClickable(false);
		mReplaceAllBtn.setClickable(false);
	}
	
	@Override
	protected void FindText(boolean forward)
	{
		dismissOption();

		String sFindText = mEtFind.getText().toString();
		if (sFindText == null)
		{
			return;
		}

		// The search runs only when isPossibleFind() is true; otherwise nothing happens and the
		// previous and next buttons stay clickable. forward is passed through, so one method
		// serves both directions.
		if (FindReplaceAPI.getInstance().isPossibleFind())
		{
			FindReplaceAPI.getInstance().doFind(sFindText, forward);
			mIbFindPrev.setClickable(false);
			mIbfindNext.setClickable(false);
		}
	}
	
	@Override
	public void changeFindReplaceMode()
	{
		// Runs after the base class has switched bars, so the visibility checks see the new mode.
		// Example: with target value (1) in find mode, entering replace saves 1 through
		// setSheetFindMode and sets type 0; returning to find sets type 1 again.
		super.changeFindReplaceMode();
		if (mLlFind != null && mLlFind.getVisibility() == View.VISIBLE)
		{
			FindReplaceAPI.getInstance().setSheetFindType(FindReplaceAPI.getInstance().getSheetFindMode());
		}
		else if (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE)
		{
			FindReplaceAPI.getInstance().setSheetFindMode(FindReplaceAPI.getInstance().getSheetFindType());
			FindReplaceAPI.getInstance().setSheetFindType(STATE_FIND_POSITION.FOMULA);
			// Positions 2 to 4 are updated directly so the visible radio state matches the forced
			// formula target.
			mFindSettingItems.get(2).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
			mFindSettingItems.get(3).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
			mFindSettingItems.get(4).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		}
	}
	
	@Override
	public void show(boolean showBar, final boolean smoothScroll)
	{
		super.show(showBar, smoothScroll);
		// Padding is read before the background change and applied again afterwards, because a
		// background drawable with its own padding replaces the view's padding. Top and bottom end
		// up zero. View mode uses the common field style, edit mode the sheet style.
		int leftPadding = mEtFind.getPaddingLeft();
		int rightPadding = mEtFind.getPaddingRight();
		if(mBaseFragment.isViewMode())
		{
			mEtFind.setBackgroundResource(R.drawable.textfield_selector_common);
		}
		else
		{
			mEtFind.setBackgroundResource(R.drawable.textfield_selector_sheet);
		}
		mEtFind.setPadding(leftPadding, 0, rightPadding, 0);
	}
}
