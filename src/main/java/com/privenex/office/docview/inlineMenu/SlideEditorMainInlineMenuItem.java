/*
 * Slide editor menu: adds nothing to SlideViewerMainInlineMenuItem, so it keeps that class's
 * caret-mode special cases and falls back to the common viewer items.
 */
package com.privenex.office.docview.inlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class SlideEditorMainInlineMenuItem extends SlideViewerMainInlineMenuItem
{
	public SlideEditorMainInlineMenuItem(PhSurfaceView officeView, EditAPI editAPI, BaseObjectProc objectProc, PhDocViewInfo docViewInfo)
	{
		super(officeView, editAPI, objectProc, docViewInfo);
	}
}
