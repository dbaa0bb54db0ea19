/*
 * On tablets only, the slide free-write toolbar replaces the highlighter and ruler icons with the
 * common toolbar icons after the base class has built the toolbar.
 */
package com.privenex.document.slide;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhFreeWriteToolBar;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SlideFreeWriteToolBar extends PhFreeWriteToolBar {

	public SlideFreeWriteToolBar(DocumentFragment documentFragment)
	{
		super(documentFragment);
		if ( Utils.isTablet(mBaseActivity) )
		{
			mIbToolbarHighlighter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_highlighter, 0, 0);
			mIbToolbarRuler.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.toolbar_ico_ruler, 0, 0);
		}
	}
}
