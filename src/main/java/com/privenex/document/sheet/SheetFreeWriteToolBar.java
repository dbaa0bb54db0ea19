/*
 * Free-write toolbar for sheets that sets the plain highlighter and ruler icons on tablets only.
 */
package com.privenex.document.sheet;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhFreeWriteToolBar;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SheetFreeWriteToolBar extends PhFreeWriteToolBar{
	
	public SheetFreeWriteToolBar(DocumentFragment doc)
	

	{
		super(doc);
		if(Utils.isTablet(mBaseActivity))
		{
			mIbToolbarHighlighter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_highlighter, 0, 0);
			mIbToolbarRuler.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_ruler, 0, 0);
		}
	}	
	
}
