/*
 * Main inline menu for the Hwp viewer: it disables multi-select only when it is active, it always
 * reports that it may show, and only the two-argument constructor installs the viewer more menu.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;

public class HwpViewerMainInlineMenu extends CommonViewerMainInlineMenu{

	public HwpViewerMainInlineMenu(EvBaseViewerFragment mBaseFragment,
			View ownerView, BaseObjectProc templateObjectProc) {
		super(mBaseFragment, ownerView, templateObjectProc);
	}
	
	public HwpViewerMainInlineMenu(EvBaseViewerFragment mBaseFragment, View ownerView) 
	{
		super(mBaseFragment, ownerView);
		// The three-argument constructor does not set mPopupMore and leaves it to the parent.
		mPopupMore = new HwpViewerMoreInlineMenu(mBaseFragment, this);
	}

	/**
	 * Nothing changes unless the fragment is in MULTI_SELECT. When it is, shape multi-selection is
	 * turned off and the action mode is reset to NORMAL.
	 */
	@Override
	protected void disableMultiSelectionMode()
	{
		if (mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT) {
            ShapeAPI.getInstance().setMultiSelection(false);
            mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
        }
	}
	
	@Override
	public boolean isShowEnabled() {
		return true;
	}
	
}
