/*
 * Popover menu row that adds nothing to PopoverMenuItem; each constructor forwards its arguments
 * unchanged to the matching parent constructor.
 */
package com.privenex.document.extention.actionbar;

import android.app.Activity;

import com.privenex.document.extension.actionbar.PopoverMenuItem;

public class SecPopoverMenuItem extends PopoverMenuItem{

	public SecPopoverMenuItem(Activity a, int id, int resId, String resString, boolean check, boolean enable)
	{
		super(a, id, resId, resString, check, enable);
	}

	/**
	 * This form inflates the checkbox layout; the other two go through the icon layout.
	 */
	public SecPopoverMenuItem(Activity a, int id, String resString, boolean check, boolean enable)
	{
		super(a, id, resString, check, enable);
	}
	
	public SecPopoverMenuItem(Activity a, int id, int resId, String resString, boolean check, boolean enable, int checkIconType, int resId2)
	{
		super(a, id, resId, resString, check, enable, checkIconType, resId2);
	}
}
