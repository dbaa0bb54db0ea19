package com.privenex.office.sheet.functions.sheettabbar;

/**
 * Commands between the sheet tab bar and the sheet editor (SheetEditorFunction.onSheetTabBarEvent).
 */
public class SheetTabBarDefine {

	public enum SheetTabBarCmd {
		SHOW,
		HIDE,
		REFRESH,
		CLICK_ADD_BUTTON,
		CLICK_TAB_BUTTON,
		DISABLE_ADD_BUTTON,
		REQUEST_FOCUS_CURRENT_SHEET_TAB,
		CLEAR_FOCUS_CURRENT_SHEET_TAB,
		REQUEST_FOCUS_SURFACE_VIEW
	}
}
