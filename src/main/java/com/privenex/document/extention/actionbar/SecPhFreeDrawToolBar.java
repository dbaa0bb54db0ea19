/*
 * Free-draw toolbar whose onLocaleChanged relabels the pen, eraser, lasso and panning buttons with
 * accessibility descriptions taken from string resources.
 */
package com.privenex.document.extention.actionbar;

import citrix.android.app.Activity;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhFreeDrawToolBar;
import com.privenex.polarisoffice6.R;

public class SecPhFreeDrawToolBar extends PhFreeDrawToolBar
{

	public SecPhFreeDrawToolBar(DocumentFragment rootFragment)
	{
		super(rootFragment);
        rootFragment.findViewById(R.id.toolbar_pen);
        rootFragment.findViewById(R.id.toolbar_erase);
        rootFragment.findViewById(R.id.actionbar_lasso);
        rootFragment.findViewById(R.id.edit_toolbar_freedraw_Panning);

	}
	
	/**
	 * The four buttons get the same labels for every nDocType, and they are the only views this
	 * method touches.
	 */
	@Override
	public void onLocaleChanged (int nDocType)
	{
		mToolbarPen.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_pen));
		mToolbarErase.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_pendraw_erase));
		mToolbarDrawLasso.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_pendraw_lasso));
		mToolbarPanning.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_freedraw_panning));
	}
	

}
