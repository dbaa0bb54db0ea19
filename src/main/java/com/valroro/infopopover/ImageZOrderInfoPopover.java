/*
 * Like the image layout popover, but its second tab, under the shape layout title, holds the
 * z-order page instead of the layout page.
 */
package com.valroro.infopopover;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class ImageZOrderInfoPopover extends InfoPopover {
	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_image, R.layout.o2__info_image_format_page));
		tabs.add(new TabItem(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_z_order_page));
	}
		
	
}
