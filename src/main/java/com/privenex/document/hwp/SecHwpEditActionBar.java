/*
 * Changes which menu and common edit bar the HWP edit action bar uses by overriding its two
 * factory methods, so both are built as Sec variants. Construction and all other behaviour stay in
 * the parent.
 */
package com.privenex.document.hwp;

import android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.extention.actionbar.SecPhCommonEditActionBar;
import com.privenex.document.extention.actionbar.SecPhEditActionBarMenu;

public class SecHwpEditActionBar extends HwpEditActionBar {
	public SecHwpEditActionBar(HwpEditorFragment fragment,ActionBarDefine.onActionBarListener listener, String fileName) {
		super(fragment, listener, fileName);
	}	

	@Override
	protected PhViewActionBarMenu getActionBarMenu(View menu) {		
		// The menu is bound to the parent's fragment and menu listener.
		return new SecPhEditActionBarMenu( mBaseFragment, menu, mActionBarMenuListener );
	}

	@Override
	protected PhCommonEditActionBar getPhCommonEditActionBar(HwpEditorFragment fragment) {
		// The fragment fills both of its first two parameters, and this bar is the third.
		return new SecPhCommonEditActionBar( fragment, fragment, this );
	}

}
