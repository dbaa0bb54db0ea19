/*
 * Picks the inline menu item class for an editor type. On show, it passes that item's entries,
 * count, selection rect and popup type to the edit callback. The other MainInlineMenuInterface
 * operations do nothing, and isShowing and isTouchUpShowFlag always return false.
 */
package com.privenex.office.docview;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.docview.inlineMenu.BaseMainInlineMenuItem;
import com.privenex.office.docview.inlineMenu.CommonViewerMainInlineMenuItem;
import com.privenex.office.docview.inlineMenu.HwpEditorMainInlineMenuItem;
import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;
import com.privenex.office.docview.inlineMenu.PdfViewerMainInlineMenuItem;
import com.privenex.office.docview.inlineMenu.SheetEditorMainInlineMenuItem;
import com.privenex.office.docview.inlineMenu.SlideEditorMainInlineMenuItem;
import com.privenex.office.docview.inlineMenu.WordEditorMainInlineMenuItem;
import com.privenex.office.docview.object.BaseObjectProc;

public class DocViewInlineMenuFunction implements MainInlineMenuInterface{
	BaseMainInlineMenuItem mInlineMenuItem;
	private DocViewBaseInterface.onEditCallback mEditCallback;

	/**
	 * Types 1, 2, 3, 5 and 6 map to the Word, Sheet, Slide, Pdf and Hwp item classes. Any other
	 * value, including 4, gets the common viewer item. Each item receives the shared EditAPI
	 * instance and the parent's object proc and doc info.
	 */
	public static BaseMainInlineMenuItem getMainInlineMenuItem(DocViewControl parent, EvBaseView baseView, int editorType) {
		switch(editorType){
			case 1:
				return new WordEditorMainInlineMenuItem(baseView, EditAPI.getInstance(), parent.getObjectProc(), parent.getDocInfo());
			case 2:	
				return new SheetEditorMainInlineMenuItem(baseView, EditAPI.getInstance(), parent.getObjectProc(), parent.getDocInfo());
			case 3:	
				return new SlideEditorMainInlineMenuItem(baseView, EditAPI.getInstance(), parent.getObjectProc(), parent.getDocInfo());
			case 5:	
				return new PdfViewerMainInlineMenuItem(baseView, EditAPI.getInstance(), parent.getObjectProc(), parent.getDocInfo());
			case 6:	
				return new HwpEditorMainInlineMenuItem(baseView, EditAPI.getInstance(), parent.getObjectProc(), parent.getDocInfo());
			default:
				return new CommonViewerMainInlineMenuItem(baseView, EditAPI.getInstance(), parent.getObjectProc(), parent.getDocInfo());
		}
	}
	
	public DocViewInlineMenuFunction(BaseMainInlineMenuItem inlineMenuItem) {
		mInlineMenuItem = inlineMenuItem;
	}

	void setDocViewEditCallbackListener(DocViewBaseInterface.onEditCallback listener) {
		mEditCallback = listener;
	}
	
	@Override
	public void refresh() {
	}

	/**
	 * setDocViewEditCallbackListener must be called first, since mEditCallback is used here
	 * without a null check.
	 */
	@Override
	public void show() {
		mEditCallback.onInlineMenuShow(mInlineMenuItem.getMainInlineMenuItem(), mInlineMenuItem.getItemSize(), mInlineMenuItem.getSelectRect(), mInlineMenuItem.getPopupType());
	}

	@Override
	public void dismiss() {
	}

	@Override
	public void dismissAll() {
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public void cancelShowFromWaitRunnable() {
	}

	@Override
	public boolean isTouchUpShowFlag() {
		return false;
	}

	@Override
	public void setTouchUpShowFlag(boolean bUp) {
	}

	@Override
	public void setObjectProc(BaseObjectProc objProc) {
	}

	@Override
	public void setIsMemoAndHyper(boolean bUp) {
	}

}
