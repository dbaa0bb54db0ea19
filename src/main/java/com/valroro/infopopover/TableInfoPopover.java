/*
 * Table popover with a cells tab under the text title and an options tab.
 */
package com.valroro.infopopover;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class TableInfoPopover extends InfoPopover {

	
	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_text, R.layout.o2__info_table_cells_page));
		tabs.add(new TabItem(R.string.o2__info_tab_options, R.layout.o2__info_table_options_page));
	}

}
