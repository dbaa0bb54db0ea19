package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.app.Fragment;

import com.privenex.common.control.GUIStyleInfo;

/**
 * The title bar of an editing screen (sheet resize, chart data range, the editors' option
 * screens): the same title and Done button as PhTitleViewActionBar.
 */
public class PhTitleEditActionBar extends PhTitleViewActionBar {

	public PhTitleEditActionBar(Fragment fragment, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType) {
		super(fragment, type, styleType);
	}

	public PhTitleEditActionBar(Activity activity, ActionBarDefine.ActionBarType type) {
		super(activity, type);
	}

	public PhTitleEditActionBar(Activity activity, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType) {
		super(activity, type, styleType);
	}
}
