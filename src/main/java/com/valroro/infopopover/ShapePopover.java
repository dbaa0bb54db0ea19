package com.valroro.infopopover;

import com.valroro.o2.api.R;

import java.util.ArrayList;

/**
 * Popover for a shape without text in a word-processing document: its format, then its layout in
 * the text.
 */
public class ShapePopover extends InfoPopover {
	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_shape_format, R.layout.o2__info_shape_format_page));
		tabs.add(new TabItem(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));
	}
}
