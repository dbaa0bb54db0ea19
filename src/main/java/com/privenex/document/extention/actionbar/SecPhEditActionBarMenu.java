/*
 * Popup menu whose rows are SecPopoverMenuItem. Both factories read parallel arrays by index, so
 * index must be valid in each array.
 */
package com.privenex.document.extention.actionbar;

import android.app.Activity;
import android.view.View;

import com.privenex.base.CommonFragment;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.document.extension.actionbar.PopoverMenuItem;

public class SecPhEditActionBarMenu extends PhEditActionBarMenu{

	public SecPhEditActionBarMenu(Activity activity, View parentView, View.OnClickListener listener)
	{
		super(activity, parentView, listener);
	}
	
	public SecPhEditActionBarMenu(CommonFragment rootFragment, View parentView, View.OnClickListener listener)
	{
		super(rootFragment, parentView, listener);
	}

	/**
	 * Checkbox row: the menu id becomes the checkbox's view id.
	 */
	@Override
	protected PopoverMenuItem getPopoverMenuItem(int index)
	{
		return new SecPopoverMenuItem(mActivity, mMenuIds[index], getResString(mMenuIds[index]), mChecks[index], mEnables[index]);
	}

	/**
	 * Icon row: getDocType() is passed as the check icon type, and mBackResIds gives the trailing
	 * image (0 hides it).
	 */
	@Override
	protected PopoverMenuItem getPopoverMenuItem1(int index)
	{
		return new SecPopoverMenuItem(mActivity, mMenuIds[index], mResIds[index], getResString(mMenuIds[index]), mChecks[index], mEnables[index], getDocType(), mBackResIds[index]);
	}

}
