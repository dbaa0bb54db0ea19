/*
 * Word editor menu: its constructor only forwards its arguments, so every menu item and rectangle
 * comes from CommonViewerMainInlineMenuItem unchanged.
 */
package com.privenex.office.docview.inlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class WordEditorMainInlineMenuItem extends CommonViewerMainInlineMenuItem
{
	public WordEditorMainInlineMenuItem(PhSurfaceView officeView, EditAPI editAPI, BaseObjectProc objectProc, PhDocViewInfo docViewInfo)
	{
		super(officeView, editAPI, objectProc, docViewInfo);
	}
}
