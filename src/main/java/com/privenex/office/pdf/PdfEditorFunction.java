/*
 * Declares two extra PDF operations on top of the base viewer contract.
 */
package com.privenex.office.pdf;

import com.privenex.office.docview.EvBaseViewerFunction;

public interface PdfEditorFunction extends EvBaseViewerFunction
{
	public boolean runHyperLink();
	public void selectAll();
}
