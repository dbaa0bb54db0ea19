/*
 * Popup that passes the editor fragment and clicked view to SheetFunctionPopupWindow and shows
 * itself through the parent's show().
 */
package com.privenex.document.sheet.popupwindows;

import android.view.View;

import com.privenex.document.sheet.activities.SheetEditorFragment;

public class SecSheetFunctionPopupWindow  extends SheetFunctionPopupWindow {

	public SecSheetFunctionPopupWindow(SheetEditorFragment sheetEditor, View mClickedView) {
		super(sheetEditor, mClickedView);
	}

	@Override
	public void show() {
		super.show();
	}
}
