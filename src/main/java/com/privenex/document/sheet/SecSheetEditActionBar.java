/*
 * Sheet editor action bar that replaces two parts the base class builds through factory methods.
 * Those parts are the common edit bar and the popup menu opened from a view. Each call returns a
 * new Sec-prefixed instance.
 */
package com.privenex.document.sheet;

import android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.extention.actionbar.SecPhCommonEditActionBar;
import com.privenex.document.extention.actionbar.SecPhEditActionBarMenu;
import com.privenex.document.sheet.activities.SheetEditorFragment;

public class SecSheetEditActionBar extends SheetEditActionBar {

    public SecSheetEditActionBar(SheetEditorFragment editorFragment, ActionBarDefine.onActionBarListener l, String filename) {
        super( editorFragment, l, filename );
    }

	@Override
	protected PhCommonEditActionBar getPhCommonEditActionBar(SheetEditorFragment editorFragment) {
		// editorFragment fills both of the first two constructor arguments, and this action bar is
		// passed as the third.
		return new SecPhCommonEditActionBar( editorFragment, editorFragment, this );
	}
	
	@Override
	protected PhViewActionBarMenu getActionBarMenu( View v ) {
		// mBaseFragment and mActionBarMenuListener come from the base class, and v is the view the
		// menu is opened from.
		return new SecPhEditActionBarMenu( mBaseFragment, v, mActionBarMenuListener );
	}
}
