/*
 * Operations a document view exposes: opening and closing a document, setting draw and edit
 * listeners, and reaching its object, file, pen and edit helpers.
 */
package com.privenex.office.docview;

import android.content.Context;

import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.docview.object.BaseObjectProc;

public interface DocViewControl {
	
	public void openDocument(DocumentOpenInfo docInfo);
	public void closeDocument();
	
	/**
	 * In DocView this throws unless openDocument has run first.
	 */
	public void setDocViewListener(DocViewBaseInterface.DocViewDrawInterface drawInterface, DocViewBaseInterface.onEditCallback editCallback);
	public PhDocEditInfo getDocInfo();
	public boolean isBitmapReady();
	public BaseObjectProc getObjectProc();
	public DocViewBaseInterface.DocumentFileFunction getDocFileFunction();
	public DocViewPenDrawInterface getPenFunction();
	
	public EditFunction createEditFunction(Context context, DocViewBaseInterface.onEditCallback editCallback);
	public EditFunction getEditFuction();
}
