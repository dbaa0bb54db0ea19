/*
 * Declares a document function that also exposes its screen surface view and can show a
 * spelling-suggestion popup for a given rectangle.
 */
package com.privenex.office.docview;

import android.graphics.Rect;

import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.viewer.DocumentFunction;

public interface EvBaseViewerFunction extends DocumentFunction
{
	public PhSurfaceView getScreenView();
	public void showSpellPopup(Rect SpellRect, String curSpell, String[] mSpellWords);	
}
