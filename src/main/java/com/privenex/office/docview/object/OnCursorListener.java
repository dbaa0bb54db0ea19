/*
 * Callback interface whose single method receives a boolean resize flag.
 */
package com.privenex.office.docview.object;

public interface OnCursorListener
{
	public void setCursor(boolean bReSize);
	
}
