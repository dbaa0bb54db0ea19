/*
 * Builds the slide viewer's inline menu. When the engine's caret mode is 6, object types 0 and 20
 * get a short fixed list; every other case uses CommonViewerMainInlineMenuItem's items.
 */
package com.privenex.office.docview.inlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class SlideViewerMainInlineMenuItem extends CommonViewerMainInlineMenuItem
{
	public SlideViewerMainInlineMenuItem(PhSurfaceView officeView, EditAPI editAPI, BaseObjectProc objectProc, PhDocViewInfo docViewInfo)
	{
		super(officeView, editAPI, objectProc, docViewInfo);
	}

	@Override
	public int[] getMainInlineMenuItem()
	{
		if(EditAPI.getInstance().getBwpOpInfo().nCaretMode == 6)
		{
			int objectType = mObjectProc.getObjectType();
			// Type 0 gets only item 19; type 20 gets 19 plus 17 when the memo API reports the memo
			// editable.
			if(objectType == 0)
			{
				AddItem(19);
				return getCmdArray();
			}
			else if(objectType == 20)
			{
				AddItem(19);
				if(MemoAPI.getInstance().isMemoEditable())
					AddItem(17);
				return getCmdArray();
			}
		}

		// Reached for any other caret mode, and for other object types in mode 6.
		return super.getMainInlineMenuItem();
	}
}
