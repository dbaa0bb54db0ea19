package com.privenex.polarisoffice6.print;

import android.app.Activity;

import com.privenex.document.baseframe.DocumentFragment;

/**
 * OfficePrintJop class
 * 문서를 인쇄하는 option에 따른 interface
 */
public interface OfficePrintJop {
	/**
	 * Implementations start the platform print flow for the given screen; the Activity overload
	 * serves memo text, the DocumentFragment overload serves documents.
	 */
	public void doPrint(Activity f);
	public void doPrint(DocumentFragment f);
	public boolean isPossibleMakePdf();
	public void makePdf();
}
