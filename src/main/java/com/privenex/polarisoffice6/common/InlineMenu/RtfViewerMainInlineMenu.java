/*
 * Chooses the RTF viewer's main popup buttons from the engine's caret mode and status bits, and
 * decides whether to offer the more menu. The two-argument constructor creates an
 * RtfViewerMoreInlineMenu; the three-argument one leaves mPopupMore to the superclass.
 * setMainInlineMenuItem reads nCaretMode, nStatusOP and nStatusOPEx from EditAPI, and
 * isEnalbeShowItems then adds button 5 from the item counts of both menus.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EvInterface;

public class RtfViewerMainInlineMenu extends CommonViewerMainInlineMenu
{
	public RtfViewerMainInlineMenu(EvBaseViewerFragment fragment, View anchorView, BaseObjectProc objectProc)
	{
		super(fragment, anchorView, objectProc);
	}
	
	public RtfViewerMainInlineMenu(EvBaseViewerFragment fragment, View anchorView)
	{
		super(fragment, anchorView);
		mPopupMore = new RtfViewerMoreInlineMenu(fragment, this);
	}

	@Override
	protected void setMainInlineMenuItem()
	{
        // Object Type 에 따라 MainPopup Item 설정
		int caretMode = 0;
		int objPopEnableId = 0;
		caretMode = EditAPI.getInstance().getBwpOpInfo().nCaretMode;	// Main문서의 caret mode
		objPopEnableId = EditAPI.getInstance().getBwpOpInfo().nStatusOP;
		int objPopEnableId2 = EditAPI.getInstance().getBwpOpInfo().nStatusOPEx;
		
		// Bit 0x400000 of nStatusOP gates button 1 in caret modes 1, 2 and 4 and for object type
		// 2. The only exception is find mode under caret mode 2, which always adds it.
		if(caretMode == 1) {
			if((objPopEnableId & 0x400000) != 0)
				AddButton(1);
        			
		} else if(caretMode == 2) {
			if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND) {
				AddButton(1);
			} else {
				if((objPopEnableId & 0x400000) != 0)
					AddButton(1);
			}
		}  else if(caretMode == 4) {
			if((objPopEnableId & 0x400000) != 0)	
				AddButton(1);
		} else if(mObjectProc.getObjectType() == 2) {
			if((objPopEnableId & 0x400000) != 0)
				AddButton(1);
        			
		} else if(caretMode == 6)  {
			int nObjectType = mObjectProc.getObjectType();
			boolean isGroupObjectSelectedOK = true;
			if(nObjectType == 113) {
				// Button 16 needs bit 0x400 in nStatusOP with bit 0x01 of nStatusOPEx clear; (x &
				// 0x01) != 1 holds only when that bit is 0.
				if((objPopEnableId & 0x400) != 0 && (objPopEnableId2 & 0x01) != 1)
					AddButton(16);
				
				// a multi selection containing type 14 or 19 items hides button 1
				if(nObjectType == 113) {
				   	int objCount = mObjectProc.getMultiInfo().nObjectCount;
				   	for (int i = 0; i < objCount; i++) {
				   		int objType = mObjectProc.getMultiInfo().mMultiItems[i].mObjectType;
						if(objType == 14 || objType == 19) {
							isGroupObjectSelectedOK = false;
							break;
						}
				   	}
				}
			} 

			// Object type 5 returns before button 1 can be added.
			if(nObjectType == 5) {
				return;
			}
			
        	if( nObjectType != 14 && nObjectType != 19 && isGroupObjectSelectedOK
        			&& ((objPopEnableId & 0x400000) != 0) ) {
        		AddButton(1);
        	}
			
			// Types 0 and 8 return, type 17 returns, and type 10 returns when the wrap type is 1
			// and rotation is disabled. Only the remaining types reach the password check that
			// turns off the more window.
			if(nObjectType != 0 && nObjectType != 8) {
				if(nObjectType == 10) {
	
					if(EvInterface.getInterface().IGetTextWrapType() == 1 && mObjectProc.getRectInfo().bRotationEnabled == 0)
						return;
				} else if(nObjectType == 17)
					return;
				
				// password-protected documents get no more window
				if(mFragment.getDocInfo().isPassword())
					mIsShowMoreWindow = false;
			} else
				return;
			
		} 
	}
	
	// adds the more button when the more menu has items; if it is the only button, opens the more menu directly
	@Override
	public boolean isEnalbeShowItems()
	{
		// If the more menu has items, button 5 is added. When it would be the only button, the
		// more menu is opened at once: with 3 more items and 0 main items, Excute(5) runs and then
		// refresh. This method returns true in every case.
		if(mPopupMore.mItemSize != 0){
			if(mItemSize > 0) {
				AddButton(5);
				
			} else {
				AddButton(5);
				Excute(5);
				refresh();
			}
		}
		return true;
	}
}
