package com.privenex.office.docview.inlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;

/**
 * Sheet viewer menu; adds no items of its own and never supplies a select rectangle.
 */
public class SheetViewerMainInlineMenuItem extends BaseMainInlineMenuItem implements BaseMainInlineMenuItem.POPUP_CMDID
{
	public SheetViewerMainInlineMenuItem(PhSurfaceView officeView, EditAPI editAPI, BaseObjectProc objectProc, PhDocViewInfo docViewInfo)
	{
		super(officeView, editAPI, objectProc, docViewInfo);
	}

	@Override
	public int[] getMainInlineMenuItem()
	{
		// 추가할 Item이 없으므로 SELECT MODE를 고려할 필요가 없다. 공통 Item구성만 리턴한다.
		return getCmdArray();
	}

	@Override
	protected boolean updateSelectRect()
	{
		// 추가할 Item이 없으므로 SELECT MODE를 고려할 필요가 없다.
		return false;
	}
}
