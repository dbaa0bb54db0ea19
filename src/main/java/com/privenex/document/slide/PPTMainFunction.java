/*
 * Adds slide-only queries and actions to the base editor function set.
 */
package com.privenex.document.slide;

import com.privenex.office.docview.EvBaseEditorFunction;

public interface PPTMainFunction extends EvBaseEditorFunction {
	
	public void getSlideshowFocus();

	public boolean getContinuMode();
	public boolean isDrawSmartGuides();
	public boolean onStopVideo();
	public boolean getLastThumbnail();
}
