/*
 * Sets the buttons and anchor point of the sheet editor's main popup. View mode and find mode
 * defer to SheetViewerMainInlineMenu. Edit mode hides the keypad, limits protected or pivot sheets
 * to button 1, then adds buttons by object type, plus button 4 when clipboard data exists.
 * updateSelectRect anchors the popup at the gesture point for types 11 and 12, at the bottom
 * centre of the active range in find mode, and otherwise at the object's range. Both constructors
 * cast the fragment to SheetEditorFragment, so any other fragment type throws ClassCastException.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.app.Activity;
import android.view.View;

import com.privenex.document.sheet.SheetEditGesture;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;

public class SheetEditorMainInlineMenu extends SheetViewerMainInlineMenu
{
	private SheetEditorFragment mSheetFragment;
	private Activity mActivity;

	public SheetEditorMainInlineMenu(EvBaseViewerFragment fragment, View anchorView)
	{
		super(fragment, anchorView);
		mPopupMore = new SheetEditorMoreInlineMenu(fragment, this);
		mSheetFragment = (SheetEditorFragment)fragment;
		mActivity = fragment.getActivity();
	}
	
	public SheetEditorMainInlineMenu(EvBaseViewerFragment fragment, View anchorView, BaseObjectProc objectProc)
	{
		super(fragment, anchorView, objectProc);
		mSheetFragment = (SheetEditorFragment)fragment;
		mActivity = fragment.getActivity();
	}
	
	//////////////////////////////////////
	// Operation
	
	@Override
	public boolean isShowEnabled()
	{
		// In edit mode, find always shows the popup. Editing inside a textbox hides it and clears
		// mIsMemoAndHyperlink. Every other case shows it.
		if (isViewMode())
		{
			return super.isShowEnabled();
		}
		else
		{	// edit mode
			if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND)
				return true;
			if(mFragment.IsEditInTextboxMode())
			{
				mIsMemoAndHyperlink = false;
				return false;
			}
			
			return true;
		}
	}
	@Override
	protected void setMainInlineMenuItem()
	{
		
		if( isViewMode() || mSheetFragment.getActionMode()==PhBaseDefine.PhActionMode.FIND)
		{	// view mode or find
			super.setMainInlineMenuItem();
			return;
		}
		else
		{	// edit mode
			
			// The keypad is hidden before any edit-mode button is chosen, including the protected
			// or pivot case.
			mSheetFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);
			// A protected sheet or a workbook with a pivot table gets only button 1, and only when
			// the base type is not 1.
			if( mSheetFragment.IsProtectSheet() || mSheetFragment.IsPivotTableInDoc())
			{
				if(mObjectProc.getObjectInfo().mBaseType != 1)
					AddButton(1);
				return;
			}
		}
		
		int nObjectType = mObjectProc.getObjectType();
		boolean showBasicButtons = true;
		switch(nObjectType)
		{
			// These object types return with no buttons and with the more window turned off.
			case 14:
			case 194:
			case 768:
			case 769:
			case 770:
				mIsShowMoreWindow = false;
				return;
			case 19:
				showBasicButtons = false;
				break;
			case 6:
			case 113:
			case 196:
			{
				// Types 6, 113 and 196 get button 16. For a multi selection (113), one item of
				// type 14, 19 or 768 to 770 is enough to drop buttons 2 and 1.
				AddButton(16);
				
				// a multi selection containing type 14, 19 or 768-770 items hides buttons 2 and 1
				if(nObjectType == 113) {
					int objCount = mObjectProc.getMultiInfo().nObjectCount;
					for (int i = 0; i < objCount; i++) {
						int objType = mObjectProc.getMultiInfo().mMultiItems[i].mObjectType;
						if(objType == 14 || objType == 19 || objType == 768 || objType == 769 || objType == 770)
							showBasicButtons = false;
					}
				}
				break;
			}
		}
		
		if(showBasicButtons == true){
			AddButton(2);
			AddButton(1);
		}
		
		// When the base type is not 1 and the selection is not a single cell in find mode, button
		// 4 needs both a listed object type and clipboard data. Otherwise clipboard data alone is
		// enough: a type 7 object with data gets it, a type 11 object does not.
		if(mObjectProc.getObjectInfo().mBaseType != 1 && (mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND || mSheetFragment.IsSingleCell() == false))
		{
			if((nObjectType == 7 || nObjectType == 6 || nObjectType == 8 || nObjectType == 5 || nObjectType == 196
					|| nObjectType == 512 || nObjectType == 18 || nObjectType == 10 || nObjectType == 113
					|| nObjectType == 9 || nObjectType == 15 || nObjectType == 96)
					&& mSheetFragment.hasClipboardData() == true)
				AddButton(4);
		}
		else if(mSheetFragment.hasClipboardData() == true)
			AddButton(4);
		
		// Button 3 is added for every base type except 0.
		if(mObjectProc.getObjectInfo().mBaseType != 0)
			AddButton(3);
	}
	
	@Override
	protected void doSelectAll()
	{
		// After selecting all, show rebuilds and redisplays the popup for the new selection.
		EditAPI.getInstance().selectAll();
		show();
	}
	
	@Override
	protected boolean updateSelectRect()
	{
		if (isViewMode())
		{
			return super.updateSelectRect();
		}
		else
		{	// edit mode
			boolean nResult = false;
			PhObjectDefine.OBJECT_INFO sInfo = mObjectProc.getObjectInfo();
			if(sInfo.mObjectType == 11 || sInfo.mObjectType == 12)
			{
				// Types 11 and 12 anchor on the gesture's popup point as a zero-size rect, which
				// assumes the gesture processor is a SheetEditGesture.
				int lastPoint_x = ((SheetEditGesture)mFragment.getScreenView().getGestureProc()).getXforPopup();
				int lastPoint_y = ((SheetEditGesture)mFragment.getScreenView().getGestureProc()).getYforPopup();
				
				nResult = setRect(lastPoint_x, lastPoint_y, lastPoint_x, lastPoint_y);
			}
			else
			{
				if(mSheetFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND) {
					// Example: an active range with left 100, right 300 and bottom 50 anchors at
					// (200, 50).
					int centerX = (mSheetFragment.getCellInfo().tActiveRange.nLeft+mSheetFragment.getCellInfo().tActiveRange.nRight)/2;
					int bottom = mSheetFragment.getCellInfo().tActiveRange.nBottom;
					nResult = setRect(centerX, bottom, centerX, bottom);
				} else {
					// nResult becomes true only when setRect accepts the object's start and end
					// range points.
					if(setRect(sInfo.startRangePoint.x, sInfo.startRangePoint.y, sInfo.endRangePoint.x, sInfo.endRangePoint.y))
						nResult = true;
				}
			}
				
			return nResult;
		}
	}
}
