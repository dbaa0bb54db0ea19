/*
 * Action bar for the PDF editor. It supplies SecPhEditActionBarMenu as its menu. On a locale
 * change it resets the accessibility content descriptions of its buttons to strings in the new
 * language.
 */
package com.privenex.document.pdf;

import android.view.View;

import citrix.android.app.Activity;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.extention.actionbar.SecPhEditActionBarMenu;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

/**
 * 액션바 생성 및 관리 클래스
 * */
public class SecPdfEditActionBar extends PdfEditActionBar {

	public SecPdfEditActionBar(PdfEditorFragment editor, ActionBarDefine.onActionBarListener listener, String filePath) {
		super(editor, listener, filePath);
	}

	@Override
	protected PhViewActionBarMenu getActionBarMenu(View root) {
        // The menu is built from the base fragment, the root view and the action bar's menu
        // listener.
        return new SecPhEditActionBarMenu( mBaseFragment, root, mActionBarMenuListener);
    }

	@Override
	public void onLocaleChanged(int locale) {
		// The base class handles the locale change first; the descriptions below are then set over
		// whatever it applied.
		super.onLocaleChanged(locale);

		mIbViewLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.dm_file));

		// When the left menu acts as an exit, the file label set just above is replaced by the
		// close label.
		if(B2BConfig.USE_LeftMenuAsExit()) {
			mIbViewLeftMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.bc_tooltip_close));
		}
		
		mIbAnnotation.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_add_annot));		
		mIbFind.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_find));
		mIbPresentation.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_actionbar_presentation));		
		mIbViewRightMenu.setContentDescription(Activity.getString(mBaseActivity, R.string.cm_action_bar_menu));		
	}
	
}
