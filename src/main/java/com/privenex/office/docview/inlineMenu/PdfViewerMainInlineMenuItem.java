/*
 * Builds the PDF viewer's inline menu and the rectangle it is anchored to, from the object info
 * and the popup text-mark info that the object proc supplies. Both methods apply one test, object
 * type 3 with either a drawn selection bar or the view in FIND action mode, so the menu gets its
 * item only when a rectangle is also set.
 */
package com.privenex.office.docview.inlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.view.PhSurfaceView;

public class PdfViewerMainInlineMenuItem extends BaseMainInlineMenuItem implements BaseMainInlineMenuItem.POPUP_CMDID
{
	public PdfViewerMainInlineMenuItem(PhSurfaceView officeView, EditAPI editAPI, BaseObjectProc objectProc, PhDocViewInfo docViewInfo)
	{
		super(officeView, editAPI, objectProc, docViewInfo);
	}

	@Override
	public int[] getMainInlineMenuItem()
	{
		PhObjectDefine.OBJECT_INFO curObjectInfo = mObjectProc.getObjectInfo();

		PhObjectDefine.OBJECT_TEXT_INFO textMarkInfo = mObjectProc.getTextMarkInfo_for_popup();

		// object type 3 with a drawn selection bar or in find mode
		if( curObjectInfo.mObjectType == 3 )
		{
			boolean isTextSelected = textMarkInfo.mIsDrawBar;
			boolean isFindMode = mOfficeView.getActionMode() == PhBaseDefine.PhActionMode.FIND;

			if( isTextSelected || isFindMode )
				AddItem(1);
		}

		// Returns the command array accumulated in the base class; when the test fails this method
		// adds nothing to it.
		return getCmdArray();
	}

	@Override
	protected boolean updateSelectRect()
	{
		PhObjectDefine.OBJECT_INFO curObjectInfo = mObjectProc.getObjectInfo();

		PhObjectDefine.OBJECT_TEXT_INFO textMarkInfo = mObjectProc.getTextMarkInfo_for_popup();

		if( curObjectInfo.mObjectType == 3 ) {
			boolean isTextSelected = textMarkInfo.mIsDrawBar;
			boolean isFindMode = mOfficeView.getActionMode() == PhBaseDefine.PhActionMode.FIND;
			if( isTextSelected || isFindMode ){
				// The rectangle runs from the object's start range point to its end range point,
				// and setRect's result becomes this method's result.
				return setRect(curObjectInfo.startRangePoint.x, curObjectInfo.startRangePoint.y, curObjectInfo.endRangePoint.x, curObjectInfo.endRangePoint.y);
			}
		}

		// Every other object type or state reports that no rectangle was set.
		return false;
	}
}
