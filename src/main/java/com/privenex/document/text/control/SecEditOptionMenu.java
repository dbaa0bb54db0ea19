/*
 * Option menu variant that overrides only how each popover item is built, making a
 * SecPopoverMenuItem from the i-th popupitem entry instead of the parent's item type.
 */
package com.privenex.document.text.control;

import android.app.Activity;

import com.privenex.document.extension.actionbar.PopoverMenuItem;
import com.privenex.document.extention.actionbar.SecPopoverMenuItem;
import com.privenex.document.text.TextEditorInterface;

public class SecEditOptionMenu extends EditOptionMenu
{

	public SecEditOptionMenu(Activity activity, TextEditorInterface listener, int viewmode ) 
	{
		super(activity, listener, viewmode);
	}
	
	@Override
	protected PopoverMenuItem getPopoverMenuItem(int i) 
	{
		// Copies the entry's item id, button id, text view and enabled state, and passes a fixed
		// false as the fifth argument.
		return new SecPopoverMenuItem(mParent, popupitem.get(i).getItemId(),
				popupitem.get(i).getButtonId(), popupitem.get(i).getTextView(), false, popupitem.get(i).isEnable() );
	}
}
