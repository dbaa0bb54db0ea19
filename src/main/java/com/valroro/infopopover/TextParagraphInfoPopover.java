/*
 * Two-tab popover, text font then the in-shape paragraph page, with no hook after a page is
 * inflated.
 */
package com.valroro.infopopover;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class TextParagraphInfoPopover extends InfoPopover {

	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
		tabs.add(new TabItem(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
	}
}
