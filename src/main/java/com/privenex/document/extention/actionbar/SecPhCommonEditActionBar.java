/*
 * Common edit action bar that uses SecPhEditActionBarMenu for its popup menu. When the locale
 * changes, it reloads the accessibility descriptions of its view-mode and edit-mode buttons from
 * string resources before letting the parent class finish the update.
 */
package com.privenex.document.extention.actionbar;

import android.view.View;

import citrix.android.app.Activity;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

public class SecPhCommonEditActionBar extends PhCommonEditActionBar {

	
	
	public SecPhCommonEditActionBar(DocumentFragment rootFragment, PhCommonEditActionBar.onChangeEditListener listener, ActionBarDefine.onActionModeListener actionModeListener)
	{
		super(rootFragment, listener, actionModeListener);
	}
	
	/**
	 * Menu items report their clicks to the inherited mActionBarMenuListener.
	 */
	@Override
	public PhEditActionBarMenu getActionBarMenu(View subBtn)
	{
		return new SecPhEditActionBarMenu(mBaseFragment, subBtn, mActionBarMenuListener);
	}

	@Override
	public void onLocaleChanged()
	{
		// The strings are read at call time, so each description picks up the new locale's text.
		mIbViewLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_file));
		// When the left menu acts as an exit button, this overwrites the file label just set with
		// the close tooltip; the edit-mode left button below follows the same order.
		if( B2BConfig.USE_LeftMenuAsExit() )
			mIbViewLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.bc_tooltip_close));
		mIbViewRightMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_menu));
		mIbViewFreeWrite.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_draw));
		mIbViewFind.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_find));
		mIbFullView.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_fullview));
		mIbViewUndo.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_undo));
		mIbViewRedo.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_redo));
		mIbEditLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_save));
		if( B2BConfig.USE_LeftMenuAsExit() )
			mIbEditLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.bc_tooltip_close));
		mIbEditRightMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_menu));
		mIbFreeDraw.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_pen));
		mIbUndo.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_undo));
		mIbRedo.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_redo));
		mIbInsert.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_insert));
		mIbProperty.setContentDescription(Activity.getString(mBaseActivity, R.string.po_menu_item_property));
		mIbEditFind.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_find));
		
		// The parent runs last, so anything it sets on these same buttons takes precedence.
		super.onLocaleChanged();
	}
}
