/*
 * Gives the free-draw toolbar slide-specific icons and refreshes the buttons' accessibility
 * descriptions when the locale changes. The highlighter and ruler buttons are set only on tablets,
 * by the same tablet check in the constructor and in onLocaleChanged.
 */
package com.privenex.document.slide;

import citrix.android.app.Activity;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhFreeDrawToolBar;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SlideFreeDrawToolBar extends PhFreeDrawToolBar 
{

	public SlideFreeDrawToolBar(DocumentFragment documentFragment)
	{
		super(documentFragment);

		//resource 교체.
		mToolbarPen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_pen_slide, 0, 0);
		mToolbarErase.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_erase_slide, 0, 0);
		mToolbarDrawLasso.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_lasso_slide, 0, 0);
		mToolbarPanning.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_panning_slide, 0, 0);
		// On phones the highlighter and ruler buttons are left with whatever the base class gave
		// them.
		if ( Utils.isTablet(mBaseActivity) )
		{
			mToolbarHighlighter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_highlighter_slide, 0, 0);
			mToolbarRuler.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_ruler_slide, 0, 0);
		}
	}

	@Override
	public void onLocaleChanged( int nLocale )
	{

		// Each description is read again from the activity's string resources, so the text follows
		// the current locale.
		mToolbarPen.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_pen)); //FreeDraw
		mToolbarErase.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_pendraw_erase));
		mToolbarDrawLasso.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_pendraw_lasso));//Lasso
		mToolbarPanning.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_freedraw_panning));
		
		if ( Utils.isTablet(mBaseActivity) )
		{
			mToolbarHighlighter.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_highlight));
			mToolbarRuler.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_highlight));
		}
	}
}
