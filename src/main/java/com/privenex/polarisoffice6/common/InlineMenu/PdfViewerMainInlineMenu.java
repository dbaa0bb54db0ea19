/*
 * Main inline menu for PDF documents. AddButton drops ids 12, 14 and 20 unless the engine allows
 * adding notes and the build has an editor. Each recievePdf* entry point closes all menus,
 * rebuilds the items, sets the anchor rect, computes morePopupSize from mPdfAnnotType, and calls
 * doAction only if isEnalbeShowItems passes. Excute and doRunHyperlink cast mFragment to
 * PdfEditorFragment, so this menu requires that fragment type.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.define.CMModelDefine.B;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.evengine.EvInterface;

public class PdfViewerMainInlineMenu extends MainInlineMenu {
	   
	public PdfViewerMainInlineMenu(EvBaseViewerFragment mBaseFragment, View ownerView) 
	{
		super(mBaseFragment, ownerView);
		mPopupMore = new PdfViewerMoreInlineMenu(mBaseFragment, this);
	}

	public PdfViewerMainInlineMenu(EvBaseViewerFragment mBaseFragment, View ownerView, BaseObjectProc templateObjectProc) {
		super(mBaseFragment, ownerView, templateObjectProc);
	}

	@Override
	protected void setMainInlineMenuItem()
	{
		// Adds 1 only for object type 3 when the selection bar is drawn or the fragment is in find
		// mode.
		PhObjectDefine.OBJECT_INFO objInfo = mObjectProc.getObjectInfo();
		PhObjectDefine.OBJECT_TEXT_INFO textInfo = mObjectProc.getTextMarkInfo_for_popup();

		if(objInfo.mObjectType == 3 && (textInfo.mIsDrawBar || mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND)) {
			AddButton(1);
		}
	}
	
	/**
	 * For example, when add-note is not allowed, AddButton(20) is ignored while AddButton(16)
	 * still reaches the parent.
	 */
	@Override
	protected void AddButton(int Id) {
		if ((EvInterface.getInterface().IIsPDFAddnoteAble() && B.HAS_EDITOR())
				|| (Id != 12 && Id != 14 && Id != 20)) {
			super.AddButton(Id);
		}
	}

	@Override
	protected void doRunHyperlink()
	{
		((PdfEditorFragment)mFragment).runHyperLink();
	}
	
	/**
	 * The parent handles every id first. Ids 12, 14 and 20 then close this menu before the
	 * fragment's sticky note, annotation delete or bookmark action runs.
	 */
	@Override
	protected void Excute(int id)
	{
		super.Excute(id);
		switch (id)
		{
			case 12:
				dismiss();
				((PdfEditorFragment)mFragment).addStickyNote();
				break;
			case 14:
				dismiss();
				((PdfEditorFragment)mFragment).deleteAnnot();
				break;
			case 20:
				dismiss();
				((PdfEditorFragment)mFragment).addBookmark();
				break;
			default:
				break;
		}
	}

	/**
	 * mPdfAnnotType is set to 1, or to 2 when isMulti is true, before morePopupPreprocess reads
	 * it.
	 */
	public void recievePdfAnnot(int left, int top, int right, int bottom,boolean isMulti) {
		dismissAll();		
		InitItem();
		mPdfAnnotType = 1;
		AddButton(14);
		if (isMulti) mPdfAnnotType = 2;
		setRect(left, top, right, bottom);
		morePopupSize = morePopupPreprocess(mPdfAnnotType);
		if (!isEnalbeShowItems()) {
			return;
		}
		doAction();
	}

	public void recievePdfSingleTap(int left, int top, boolean hasNote) {

		dismissAll();	
		InitItem();
		AddButton(16);
		if (hasNote) {
			AddButton(12);
		}
		AddButton(20);
		// The rect collapses to a point at the tap position. mPdfAnnotType is left unchanged, so
		// the popup size uses whatever value it currently holds.
		setRect(left, top, left, top);
		morePopupSize = morePopupPreprocess(mPdfAnnotType);
		if (!isEnalbeShowItems()) {
			return;
		}
		doAction();		
	}

	public void recievePdfHyperLink(int left, int top, int right, int bottom) {
		dismissAll();		
		InitItem();
		AddButton(18);
		setRect(left, top, right, bottom);
		morePopupSize = morePopupPreprocess(mPdfAnnotType);
		if (!isEnalbeShowItems()) {
			return;
		}
		doAction();	
	}

	public void recievePdfSelectAnnots(int left, int top, int right, int bottom) {
		dismissAll();		
		InitItem();
		AddButton(14);
		// Type 3 is set after 14 is added but before the size is computed, which is the order that
		// matters here.
		mPdfAnnotType = 3;
		setRect(left, top, right, bottom);
		morePopupSize = morePopupPreprocess(mPdfAnnotType);
		if (!isEnalbeShowItems()) {
			return;
		}
		doAction();		
	}

	@Override
	protected boolean updateSelectRect()
	{

		// Uses the same condition as setMainInlineMenuItem, and also needs setRect to accept the
		// start and end range points. Only then does it return true.
		PhObjectDefine.OBJECT_INFO objInfo = mObjectProc.getObjectInfo();
		PhObjectDefine.OBJECT_TEXT_INFO textInfo = mObjectProc.getTextMarkInfo_for_popup();
		if (objInfo.mObjectType == 3
				&& (textInfo.mIsDrawBar || mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND)
				&& setRect(objInfo.startRangePoint.x, objInfo.startRangePoint.y, objInfo.endRangePoint.x, objInfo.endRangePoint.y))
		{
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Empty, so this menu never changes the multi-selection state.
	 */
	@Override
	protected void disableMultiSelectionMode()
	{
		
	}

	@Override
	public boolean isShowEnabled() {
		return true;
	}

}
