/*
 * Spreadsheet editor menu: adds nothing to SheetViewerMainInlineMenuItem, so it returns only the
 * common item set and never sets a selection rectangle.
 */
package com.privenex.office.docview.inlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class SheetEditorMainInlineMenuItem extends SheetViewerMainInlineMenuItem
{
	public SheetEditorMainInlineMenuItem(PhSurfaceView officeView, EditAPI editAPI, BaseObjectProc objectProc, PhDocViewInfo docViewInfo)
	{
		super(officeView, editAPI, objectProc, docViewInfo);
	}



}
