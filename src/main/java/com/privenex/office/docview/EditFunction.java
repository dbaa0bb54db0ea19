/*
 * Wraps the engine's IEditDocument for clipboard work: command 1 for copy, 0 for cut, and 2 for
 * paste with size, handle string and type. The engine's copy or cut results are relayed to an
 * optional callback.
 */
package com.privenex.office.docview;

import com.privenex.office.evengine.EvInterface;

public class EditFunction implements DocViewBaseInterface.DocumentCopyCutFunction {
	
	private EvInterface mInterface;
	private DocViewBaseInterface.onEditCallback mEditCallback;
	
	public EditFunction(EvInterface ei) {
		this(ei, null);
	}
	
	public EditFunction(EvInterface ei, DocViewBaseInterface.onEditCallback listener) {
		mInterface = ei;
		mEditCallback = listener;		
	}
	
	public void setEditFunctionListener(DocViewBaseInterface.onEditCallback listener) {
		mEditCallback = listener;		
	}

	@Override
	public void copy() {
		mInterface.IEditDocument(1, 0, null, 0);
	}

	@Override
	public void cut() {
		mInterface.IEditDocument(0, 0, null, 0);
	}

	@Override
	public void paste(int nSize, String stHwnd, int nType) {
		// nType is narrowed to short, so values outside that range wrap; 65537 becomes 1.
		mInterface.IEditDocument(2, nSize, stHwnd, (short)nType);
	}
	
	/**
	 * With no callback set, the notification is dropped.
	 */
	void onEditCopyCut(int nSelectCount, int nStartIdx, int nEndIdx, String stCharLen, String stHwnd, int nType) {
		if( mEditCallback != null ) {
			mEditCallback.onEditCopyCut(nSelectCount, nStartIdx, nEndIdx, stCharLen, stHwnd, nType);
		}
	}
}
