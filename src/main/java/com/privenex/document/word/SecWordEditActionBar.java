/*
 * Word edit action bar that swaps in the Sec variants of the overflow menu and the common edit
 * bar, keeping the rest of WordEditActionBar's behaviour.
 */
package com.privenex.document.word;

import android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.extention.actionbar.SecPhCommonEditActionBar;
import com.privenex.document.extention.actionbar.SecPhEditActionBarMenu;

public class SecWordEditActionBar extends WordEditActionBar {

    public SecWordEditActionBar(WordEditorFragment frag, ActionBarDefine.onActionBarListener listener, String strFileName) {
        super(frag, listener, strFileName);
    }
    
    @Override
    protected PhViewActionBarMenu getActionBarMenu(View v) {
        // Built on each request from the base fragment, the clicked view and the inherited menu
        // listener.
        return new SecPhEditActionBarMenu(mBaseFragment, v, mActionBarMenuListener);
    }

    @Override
    protected PhCommonEditActionBar getPhCommonEditActionBar(WordEditorFragment frag) {
        // The fragment is passed twice, in two parameter roles, and this bar is passed as the
        // owner.
        return new SecPhCommonEditActionBar( frag, frag, this );
    }
}
