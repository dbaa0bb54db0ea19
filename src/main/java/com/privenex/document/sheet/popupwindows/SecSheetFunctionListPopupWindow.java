/*
 * Popup that passes its constructor arguments straight to SheetFunctionListPopupWindow and shows
 * itself through the parent's show().
 */
package com.privenex.document.sheet.popupwindows;

import android.app.Activity;
import android.view.View;

public class SecSheetFunctionListPopupWindow  extends SheetFunctionListPopupWindow {
	public SecSheetFunctionListPopupWindow(Activity activity, View mTargetAnchor, int formatFlag) {
		super(activity, mTargetAnchor, formatFlag);
	}

	@Override
	public void show() {
		super.show();
	}
}
