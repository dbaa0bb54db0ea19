/*
 * Extends the base editor contract with sheet queries for selection-function and text-edit modes
 * and filter processing state. It also adds current sheet info, tab-bar command handling and
 * filter popup dismissal.
 */
package com.privenex.office.sheet;

import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.docview.EvBaseEditorFunction;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;

public interface SheetEditorFunction extends EvBaseEditorFunction {
	
	public boolean IsSelectionFunctionMode();
	public boolean IsEditTextMode();
	
	public boolean getFilterProcessing();
	
	public void onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd cmd);
	public SheetAPI.SheetInfo getCurrentSheetInfo();
	
	public void dismissFilterPopup();
}
