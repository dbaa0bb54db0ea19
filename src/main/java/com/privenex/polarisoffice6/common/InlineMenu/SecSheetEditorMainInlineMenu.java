/*
 * Uses the sheet editor main popup with both constructors passed straight through.
 * getShowMorePoint returns the superclass point unchanged, and isShowEnabled adds one rule on top
 * of the parent's.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.graphics.Point;
import android.view.View;

import com.privenex.document.uistate.onUiStateListener;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;

public class SecSheetEditorMainInlineMenu extends SheetEditorMainInlineMenu
{
	public SecSheetEditorMainInlineMenu(EvBaseViewerFragment fragment, View anchorView)
	{
		super(fragment, anchorView);
	}
	
	public SecSheetEditorMainInlineMenu(EvBaseViewerFragment fragment, View anchorView, BaseObjectProc objectProc)
	{
		super(fragment, anchorView, objectProc);
	}
	
	@Override
	protected Point getShowMorePoint(int moveX, int moveY)
	{
		return super.getShowMorePoint(moveX, moveY);
	}
	
	@Override
	public boolean isShowEnabled()
	{
		// While the UI observer reports the touch table menu as shown, this popup never shows;
		// otherwise the parent decides.
		if( mFragment.getUiObserver().isShow(onUiStateListener.UiType.tocuhTableMenu) == true)
			return false;
		
		return super.isShowEnabled();
	}
}
