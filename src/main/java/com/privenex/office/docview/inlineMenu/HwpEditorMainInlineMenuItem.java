/*
 * Editor menu item that adds nothing of its own: it keeps the viewer menu's command list and
 * selection-rectangle logic unchanged and passes its constructor arguments straight through.
 */
package com.privenex.office.docview.inlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class HwpEditorMainInlineMenuItem extends CommonViewerMainInlineMenuItem{
	public HwpEditorMainInlineMenuItem(PhSurfaceView surface, EditAPI editAPI,
			BaseObjectProc ObjProc, PhDocViewInfo info) {
		super(surface, editAPI, ObjProc, info);
	}

}
