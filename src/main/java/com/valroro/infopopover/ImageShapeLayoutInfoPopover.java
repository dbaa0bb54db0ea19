/*
 * Image popover offering an image format tab and then a shape layout tab; the first is shown when
 * the dialog opens.
 */
package com.valroro.infopopover;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class ImageShapeLayoutInfoPopover extends InfoPopover {

	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_image, R.layout.o2__info_image_format_page));
		tabs.add(new TabItem(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));
	}
}
