/*
 * Gives the inherited free-draw toolbar the sheet icon set for the pen, erase, lasso and panning
 * buttons; the highlighter and ruler buttons get sheet icons on tablets only.
 */
package com.privenex.document.sheet;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhFreeDrawToolBar;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SheetFreeDrawToolBar extends PhFreeDrawToolBar
{	
	public SheetFreeDrawToolBar(DocumentFragment doc)
	{
		super(doc);
		
		mToolbarPen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_pen_sheet, 0, 0);
		mToolbarErase.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_erase_sheet, 0, 0);
		mToolbarDrawLasso.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_lasso_sheet, 0, 0);
		mToolbarPanning.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_panning_sheet, 0, 0);		
		// The highlighter and ruler buttons are restyled only when Utils.isTablet is true.
		if(Utils.isTablet(mBaseActivity))
		{
		mToolbarHighlighter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_highlighter_sheet, 0, 0);
		mToolbarRuler.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_ruler_sheet, 0, 0);
		}
	}
	
	/**
	 * Refreshes the pen, erase, lasso and panning content descriptions from string resources. On
	 * tablets it applies the sheet highlighter and ruler icons again instead of updating their
	 * descriptions.
	 */
	@Override
	public void onLocaleChanged(int locale)
	{
		mToolbarPen.setContentDescription(citrix.android.app.Activity.getString(mBaseActivity, R.string.cm_action_bar_pen));
		mToolbarErase.setContentDescription(citrix.android.app.Activity.getString(mBaseActivity, R.string.cm_action_bar_pendraw_erase));
		mToolbarDrawLasso.setContentDescription(citrix.android.app.Activity.getString(mBaseActivity, R.string.cm_action_bar_pendraw_lasso));
		mToolbarPanning.setContentDescription(citrix.android.app.Activity.getString(mBaseActivity, R.string.cm_action_bar_freedraw_panning));
		if(Utils.isTablet(mBaseActivity))
		{
			mToolbarHighlighter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_highlighter_sheet, 0, 0);
			mToolbarRuler.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_ruler_sheet, 0, 0);
		}
	}
	
}
