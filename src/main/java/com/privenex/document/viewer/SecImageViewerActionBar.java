/*
 * Extends the image viewer action bar with a different popup menu type and its own accessibility
 * labels. On each locale change the base class updates first. This class then resets the content
 * descriptions of the left menu, full-view and right menu buttons in the new language.
 */
package com.privenex.document.viewer;

import android.view.View;

import citrix.android.app.Activity;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.extention.actionbar.SecPhEditActionBarMenu;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

public class SecImageViewerActionBar extends ImageViewerActionBar {

	public SecImageViewerActionBar(EvBaseViewerFragment baseFragment, ActionBarDefine.onActionBarListener listener, String strFilePath) {
		super(baseFragment, listener, strFilePath);
	}

	@Override
	protected PhViewActionBarMenu getActionBarMenu(View anchor) {
		// Builds the menu from the fragment rather than the activity.
		return new SecPhEditActionBarMenu(mBaseFragment, anchor, mActionBarMenuListener);
	}

	@Override
	public void onLocaleChanged (int locale) {
		super.onLocaleChanged(locale);
		// The file label is set first and then replaced by the close label when the left menu acts
		// as exit.
		mIbViewLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_file));
		if (B2BConfig.USE_LeftMenuAsExit()) {
			mIbViewLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.bc_tooltip_close));
		}
		mIbFullView.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_fullview));
		mIbViewRightMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_menu));
	}
}
