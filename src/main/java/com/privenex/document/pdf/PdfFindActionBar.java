/*
 * Gives the shared find-and-replace bar a PDF look and option list. The constructor swaps in PDF
 * backgrounds, the checkbox drawable and text-field padding. createItems builds two options, match
 * case and whole word, whose checkbox state comes from FindReplaceAPI. Item clicks and popup
 * creation go straight to the base class's common handlers.
 */
package com.privenex.document.pdf;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import citrix.android.app.Activity;

import com.privenex.common.MultiAdapter;
import com.privenex.common.MultiListItem;
import com.privenex.document.extension.actionbar.PhReplaceActionBar;
import com.privenex.engine.api.findreplace.FindReplaceAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;

public class PdfFindActionBar extends PhReplaceActionBar {
	
	public PdfFindActionBar(EvBaseViewerFragment viewerFragment) {
		super(viewerFragment);
		
		// Set here so both option rows built in createItems use the PDF checkbox.
		mCheckBoxDrawable = R.drawable.checkbox_selector_pdf;
		
		mFindReplaceModeBtn.setBackgroundResource(R.drawable.btn_default_selector_pdf);
		mFindBar.setBackgroundResource(R.drawable.title_bg_pdf);
		mReplaceBG.setBackgroundResource(R.drawable.title_bg_pdf);
		mEtFind.setBackgroundResource(R.drawable.textfield_selector_pdf);
		final Resources res = Activity.getResources(mActivity);
		final int padding = res.getDimensionPixelSize(R.dimen.common_text_left_padding);
		mEtFind.setPadding(padding, 0, padding, 0);
	}

	@Override
	protected void createItems() {
		MultiListItem item = createItem(mStringMatchCase, mCheckBoxDrawable, mDividerColor1);
		// Each checkbox starts selected only when the engine's current setting is on.
		if (!FindReplaceAPI.getInstance().getMatchCase()) {
			item.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		} else {
			item.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}

		MultiListItem item1 = createItem(mStringWholeWord, mCheckBoxDrawable, mDividerColor1);
		if (!FindReplaceAPI.getInstance().getMatchWhole()) {
			item1.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);
		} else {
			item1.setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		}
		addFindSettingItem(item);
		addFindSettingItem(item1);
	}
	
	@Override
	protected void onItemClickProcess(AdapterView<?> parent, View view, int position, long id) {
		commonOnItemClickProcess(parent, view, position, id);
	}

	@Override
	protected void createPopupWindow(int x, int y) {
		commonCreatePopupWindow(x, y);
	}
	
}
