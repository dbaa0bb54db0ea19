/*
 * Implements EditAPI by forwarding each call to the engine interface inherited from BaseEngineAPI,
 * translating the operation into numeric command codes. Several methods check whether getDocType()
 * is 2 and pick a different engine call when it is. deleteObject() chooses its call from the
 * current object type, and getBwpOpInfo() copies engine state into one reused holder.
 */
package com.privenex.engine.api.edit;

import com.privenex.office.evengine.EV;

class EditImpl extends EditAPI implements com.privenex.office.evengine.E.EV_EDIT_OBJECT_TYPE {

	/**
	 * Every getBwpOpInfo() call shares this one instance and overwrites it.
	 */
	BwpOpInfo mBwpOpInfo = new BwpOpInfo();

	///////////////////////////////////////////////////////////////////////////
	// Edit
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void selectAll() {

	    // For document types other than 2, the frame set is cleared before selecting all.
	    if( getDocType() != 2 )
        	mEvInterface.IClearFrameSet();

		mEvInterface.ISelectAll();
	}

	@Override
	public void copy() {
		// copy() and cut() make the same call, differing only in the first code (1 versus 0), and
		// pass no path.
		mEvInterface.IEditDocument(1, 0, null, 0);
	}

	@Override
	public void cut() {
		mEvInterface.IEditDocument(0, 0, null, 0);
	}

	@Override
	public void formatCopy() {

		// Document type 2 goes through IEditDocument with code 20; other types use
		// ISetFormCopyPaste(0), which pasteFormat() pairs with ISetFormCopyPaste(1).
		if(getDocType() == 2)
			mEvInterface.IEditDocument(20, 0, null, 0);
		else
			mEvInterface.ISetFormCopyPaste(0);
	}

	@Override
	public void paste(String szPath, int nClipBoardType) {
		mEvInterface.IEditDocument(2, 0, szPath, nClipBoardType);
	}

	@Override
	public void pasteFormat(String szPath, int nClipBoardType) {

		// On the ISetFormCopyPaste branch, szPath and nClipBoardType are not used.
		if(getDocType() == 2)
			mEvInterface.IEditDocument(4, 0, szPath, nClipBoardType);
		else
			mEvInterface.ISetFormCopyPaste(1);
	}

	@Override
	public void pasteValue(String szPath, int nClipBoardType) {
		mEvInterface.IEditDocument(3, 0, szPath, nClipBoardType);
	}

	@Override
	public void pasteFormula(String szPath, int nClipBoardType) {
		mEvInterface.IEditDocument(6, 0, szPath, nClipBoardType);
	}

	@Override
	public void pasteImage(String szPath, int nClipBoardType) {
		// pasteImage() and pasteHtml() share the first code 2 with paste() and differ only in the
		// second argument: 2 here, 1 for HTML and 0 for plain paste.
		mEvInterface.IEditDocument(2, 2,  szPath, nClipBoardType);
	}

	@Override
	public void pasteHtml(String szPath, int nClipBoardType) {
		mEvInterface.IEditDocument(2, 1,  szPath, nClipBoardType);
	}

	@Override
	public void deleteObject() {
		// Type values not listed in any case leave the switch and nothing is deleted.
		int nType = getObjectType();
		switch(nType) {
			// object types deleted as a whole
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 25:
			case 26:
			case 27:
			case 96:
			case 113:
			case 196:
			case 512:
			case 768:
			case 769:
			case 770:
				// In lasso view mode the object is removed directly; otherwise the same
				// ICharInsert(2, 8, 0, 0) call as type 3 is made.
				if(mEvInterface.IsLassoViewMode_Editor()) {
					mEvInterface.ISetObjDelete();
				}
				else {
					mEvInterface.ICharInsert(2, 8, 0, 0);
				}
				break;

			case 1:
				// This is the same engine call that sheetClear(1) makes.
				mEvInterface.ISheetClear(0);
				break;

			case 2:
			case 8:
				mEvInterface.ICharInsert(2, 46, 1, 0);
				break;
			case 3:
				mEvInterface.ICharInsert(2, 8, 0, 0);
				break;
		}
	}

	@Override
	public BwpOpInfo getBwpOpInfo() {
		EV.BWP_OP_INFO tInfo = mEvInterface.IGetBWPOpInfo_Editor();
		// Returns null rather than a stale holder when the engine reports nothing. The object
		// returned is the shared mBwpOpInfo, so a later call changes what an earlier caller holds.
		if (tInfo != null) {
			mBwpOpInfo.nCaretMode = tInfo.nCaretMode;
			mBwpOpInfo.nStatusOP = tInfo.nStatusOP;
			mBwpOpInfo.nObjectType = tInfo.nObjectType;
			mBwpOpInfo.nStatusOPEx = tInfo.nStatusOPEx;

			return mBwpOpInfo;
		}
		return null;
	}

	@Override
	public void deleteWordSlideFormat() {
		mEvInterface.IClearAllFormat();
	}

	@Override
	public void sheetClear(int nType) {
		// Maps the public type to a different engine code (0 to 2, 1 to 0, 2 to 1); any other
		// value does nothing.
		switch(nType) {
		case 0:
			mEvInterface.ISheetClear(2);
			break;
		case 1:
			mEvInterface.ISheetClear(0);
			break;
		case 2:
			mEvInterface.ISheetClear(1);
			break;
		}
	}

	@Override
	public String getMarkingText() {
		return mEvInterface.IGetMarkString();
	}

	@Override
	public boolean isModifiedDocument() {
		return mEvInterface.IDocumentModified_Editor();
	}

	@Override
	public long getEditStauts() {
		return mEvInterface.IGetEditStauts_Editor();
	}

	@Override
	public void setMovePage(PAGE_MOVE_TYPE type, int nPage) {
		// The mapping skips engine codes 2 and 4: FIRST gives 0, PREV 1, NEXT 3, LAST 5 and
		// SETPAGE 6.
		int nType = 0;
		
		switch(type){
		case FIRST:
			nType = 0;
			break;
		case PREV:
			nType = 1;
			break;
		case NEXT:
			nType = 3;
			break;
		case LAST:
			nType = 5;
			break;
		case SETPAGE:
			nType = 6;
			break;
		}
		
		// nPage is passed for every move type, not just SETPAGE.
		mEvInterface.IMovePage(nType, nPage);
	}
}
