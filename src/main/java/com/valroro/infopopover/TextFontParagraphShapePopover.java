/*
 * Text popover with font, in-shape paragraph and shape format tabs. When a tab page is ready, its
 * android content child is looked up, and if it is a font or paragraph page, shape mode is turned
 * off on it.
 */
package com.valroro.infopopover;

import android.view.View;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class TextFontParagraphShapePopover extends InfoPopover {

	@Override
	protected void onTabContentReady(View contentView2) {
		super.onTabContentReady(contentView2);

		// Pages whose root lacks that id, or is of another type, are left unchanged.
		View contentView = citrix.android.view.View.findViewById(contentView2, android.R.id.content);
		if (contentView instanceof TextFontPage) {
			((TextFontPage)contentView).setShapeMode(false);
		}
		if (contentView instanceof TextParagraphPage)
		{
			((TextParagraphPage)contentView).setShapeMode(false);
		}
	}


	
	@Override
	protected void setupTabs(
			ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
		tabs.add(new TabItem(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
		tabs.add(new TabItem(R.string.o2__info_tab_shape, R.layout.o2__info_shape_format_page));
	}

	
}
