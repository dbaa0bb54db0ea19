/*
 * Slide edit action bar that plugs the Sec menu and the Sec common edit bar into the base class's
 * factory methods. After a locale change it also resets the full-view button's description.
 */
package com.privenex.document.slide;

import android.view.View;

import citrix.android.app.Activity;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.extention.actionbar.SecPhCommonEditActionBar;
import com.privenex.document.extention.actionbar.SecPhEditActionBarMenu;
import com.privenex.polarisoffice6.R;

public class SecSlideEditActionBar extends SlideEditActionBar {
	public SecSlideEditActionBar(PPTMainFragment fragment, ActionBarDefine.onActionBarListener listener, String path ){
		super(fragment, listener, path);
	}
	
	@Override
	protected PhViewActionBarMenu getActionBarMenu(View rootView){
		return new SecPhEditActionBarMenu(mBaseFragment, rootView, mActionBarMenuListener);
	}
	
	@Override
	protected PhCommonEditActionBar getPhCommonEditActionBar(PPTMainFragment fragment){
		return new SecPhCommonEditActionBar(fragment, fragment, this);
	}
	
	@Override
	public void onLocaleChanged(int language) {
		super.onLocaleChanged(language);		
		// Runs after super.onLocaleChanged, so the new locale's slideshow text is the last value
		// set on the button.
		mIbFullView.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_slide_show));
	}
}
