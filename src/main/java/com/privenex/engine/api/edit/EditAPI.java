/*
 * Declares the editing surface: a lazily created shared EditImpl behind getInstance(), page-move
 * directions, and a holder for operation state. It also declares the abstract clipboard, delete,
 * clear and status operations that EditImpl implements.
 */
package com.privenex.engine.api.edit;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class EditAPI extends BaseEngineAPI {

	/**
	 * volatile lets the unlocked check in getInstance() see a fully constructed object.
	 */
	private static volatile EditAPI mInstance;

	EditAPI() { }

	/**
	 * Double-checked creation: only callers that find no instance take the lock, and the repeated
	 * null check inside it stops a second EditImpl from being made.
	 */
	public static EditAPI getInstance() {
		if(mInstance != null)
			return mInstance;

        synchronized (EditAPI.class) {
            if(mInstance == null)
                mInstance = new EditImpl();
        }
		return mInstance;
	}
	///////////////////////////////////////////////////////////////////////////
	// Clipboard Track
	///////////////////////////////////////////////////////////////////////////
	protected interface ClipboarDataType {
		/**
		 * The interface is protected, so it is visible only within this package and to subclasses;
		 * its codes run from 0 to 4.
		 */
		int TEXT = 0;
		int HTML = 1;
		int IMGPATH = 2;
		int CLIPBOARD = 3;
		int FAVORITE_DATA = 4;
	}

	/**
	 * EditImpl.getBwpOpInfo() fills and returns this holder, reusing one instance for every call.
	 */
	public class BwpOpInfo {
		public int nCaretMode;
		public int nStatusOP;
		public int nObjectType;
		public int nStatusOPEx;
	}

	/**
	 * setMovePage() turns each constant into an engine code rather than using ordinal().
	 */
	public static enum PAGE_MOVE_TYPE {
		FIRST,
		PREV,
		NEXT,
		LAST,
		SETPAGE
	}

	public abstract void selectAll();
	public abstract void copy();
	public abstract void cut();
	public abstract void formatCopy();
	public abstract void paste(String szPath, int nClipBoardType);
	public abstract void pasteFormat(String szPath, int nClipBoardType);
	public abstract void pasteValue(String szPath, int nClipBoardType);
	public abstract void pasteFormula(String szPath, int nClipBoardType);
	public abstract void pasteImage(String szPath, int nClipBoardType);
	public abstract void pasteHtml(String szPath, int nClipBoardType);
	public abstract void deleteObject();
	public abstract BwpOpInfo getBwpOpInfo();
	public abstract void deleteWordSlideFormat();
	public abstract void sheetClear(int nType);
	public abstract String getMarkingText();
	public abstract boolean isModifiedDocument();
	public abstract long getEditStauts();
	public abstract void setMovePage(PAGE_MOVE_TYPE type, int nPage);
}
