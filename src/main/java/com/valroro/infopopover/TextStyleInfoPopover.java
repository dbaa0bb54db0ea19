/*
 * Three-tab popover for text (font, the plain paragraph page and a text style page), opened on the
 * font tab.
 */
package com.valroro.infopopover;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class TextStyleInfoPopover extends InfoPopover {

	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
		tabs.add(new TabItem(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph));
		tabs.add(new TabItem(R.string.o2__info_tab_text_style, R.layout.o2__info_text_style));
	}

	
}
