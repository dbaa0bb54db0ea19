/*
 * Single-tab popover for an inline shape's layout; once the page is inflated, a ShapeLayoutPage
 * found under the content id gets its inlineLayout flag set.
 */
package com.valroro.infopopover;

import android.view.View;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class ShapeInlineLayoutInfoPopover extends InfoPopover {

	@Override
	protected void onTabContentReady(View contentView2) {
		super.onTabContentReady(contentView2);
		
		View contentView = citrix.android.view.View.findViewById(contentView2, android.R.id.content);
		if (contentView instanceof ShapeLayoutPage)
		{
			((ShapeLayoutPage)contentView).inlineLayout = true;
		}
	}

	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_inline_layout_page));
	}
}
