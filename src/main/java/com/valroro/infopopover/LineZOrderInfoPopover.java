/*
 * Line popover whose second tab, titled shape layout, opens the z-order page; setupTabs logs the
 * list of tabs at debug level.
 */
package com.valroro.infopopover;

import citrix.android.util.Log;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class LineZOrderInfoPopover extends InfoPopover {

	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_shape_format, R.layout.o2__info_line_format_page));
		tabs.add(new TabItem(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_z_order_page));
		Log.d("LineForPresentationInfoPopover","SetupTabs "+tabs);
  }
		
	
}
