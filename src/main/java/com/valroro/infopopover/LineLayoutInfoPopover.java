/*
 * Line popover with a line format tab and a shape layout tab; setupTabs also logs the tab list at
 * debug level.
 */
package com.valroro.infopopover;

import citrix.android.util.Log;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class LineLayoutInfoPopover extends InfoPopover {


	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_shape_format, R.layout.o2__info_line_format_page));
		tabs.add(new TabItem(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));
		Log.d("LineInfoPopover","SetupTabs "+tabs);
	}
	
}
