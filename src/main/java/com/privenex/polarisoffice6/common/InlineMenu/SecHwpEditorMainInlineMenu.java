/*
 * Uses the HWP editor main popup with both constructors passed straight through. The
 * getShowMorePoint override returns the superclass result unchanged, so the more popup is placed
 * exactly as in HwpEditorMainInlineMenu.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.graphics.Point;
import android.view.View;

import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;

public class SecHwpEditorMainInlineMenu extends HwpEditorMainInlineMenu {

	public SecHwpEditorMainInlineMenu(EvBaseViewerFragment fragment, View anchorView) {
		super(fragment, anchorView);
	}


	public SecHwpEditorMainInlineMenu(EvBaseViewerFragment fragment, View anchorView, BaseObjectProc objectProc) {
		super(fragment, anchorView, objectProc);
	}
	
	@Override
	protected Point getShowMorePoint(int moveX, int moveY)
	{
		return super.getShowMorePoint(moveX, moveY);
	}

}
