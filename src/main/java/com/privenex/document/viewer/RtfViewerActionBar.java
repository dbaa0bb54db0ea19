/*
 * Sets up the action bar for viewing RTF files on top of PhBaseActionBar. The constructor picks
 * the left icon, shows the find button, hides free-write and then asks the bar to lay out again.
 * onCommand handles the title and focus commands itself and passes every other command to the base
 * class. The right menu adds two entries, and onActionMenu matches 297 again when one is tapped.
 * Undo and redo are always reported as unavailable.
 */
package com.privenex.document.viewer;

import android.view.View;

import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;

public class RtfViewerActionBar extends PhBaseActionBar {

	public RtfViewerActionBar( EvBaseViewerFragment baseFragment, ActionBarDefine.onActionBarListener listener, String strFilePath ) {
		super( baseFragment, listener, strFilePath );

		// The RTF icon is set first and replaced by the back icon only when the left menu acts as
		// exit, so the check has to stay after this line.
		mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_rtf_selector);
		if (B2BConfig.USE_LeftMenuAsExit()) {
			mIbViewLeftMenu.setImageResource(R.drawable.title_ico_back);
		}
		mIbFind.setVisibility(View.VISIBLE);
		mIbFreeWrite.setVisibility(View.GONE);

		mLlActionBar.requestLayout();
	}

	@Override
	public void onCommand(ActionBarDefine.ActionBarCmd eCmd, Object... arg) {
		switch (eCmd) {
		case UPDATE_ACTIONBAR_NAME:
			// arg[0] must be the full path as a String; only its file name becomes the title.
			this.setTitle(FileUtils.getFileName((String)arg[0]));
			break;
		case SET_ACTIONBAR_FOCUS:
			// arg[0] must be a Boolean.
			setActionBarFocus((Boolean)arg[0]);
			break;
		default:
			super.onCommand(eCmd, arg);
			break;
		}
	}

	//액션메뉴 Right Item 셋팅
	@Override
	protected void setActionbarRightMenu() {
		// 297 is the value onActionMenu switches on, so the two places must agree;
		// checkPopoverItemEnable decides whether each entry starts enabled.
		mActionBarMenu.addMenu(297, R.drawable.menu_icon_pagemove, false, checkPopoverItemEnable(297));
		mActionBarMenu.addMenu(121, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));
	}

	@Override
	protected void onActionMenu(View v) {
		switch (v.getId()) {
			case 297:
				onChangeActionbar(297);
				break;
			default:
				super.onActionMenu(v);
				break;
		}
		// Runs after either branch, so the menu closes whether this class or the base class
		// handled the item.
		dismissMenu();
	}

	@Override
	protected void changeUndoRedoLayout() {
		// Undo/redo layout changes happen only while the fragment reports view mode.
		if(mBaseFragment.isViewMode())
			super.changeUndoRedoLayout();
	}

	protected void setActionBarFocus(boolean bRightMenuFocus){
		// Focus moves to the right menu only when it is asked for and that button is on screen;
		// passing false never clears focus.
		if(bRightMenuFocus && mIbViewRightMenu.isShown())
			setActionBarRightMenuFocus(true);
	}

	@Override
	protected PhViewActionBarMenu getActionBarMenu(View anchor) {
		return new PhEditActionBarMenu(mBaseActivity, anchor, mActionBarMenuListener);
	}

	@Override
	protected boolean canActivateUndo() {
		// Always false, as is the redo check below.
		return false;
	}

	@Override
	protected boolean canActivateRedo() {
		return false;
	}
}
