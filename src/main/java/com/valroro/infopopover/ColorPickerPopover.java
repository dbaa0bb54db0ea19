package com.valroro.infopopover;

import android.view.View;
import android.widget.SeekBar;

import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;

import java.util.ArrayList;

/**
 * Popover with one colour page: the spectrum page answers for the colour target it is given, and
 * shows the transparency bar only when the target allows transparency.
 */
public class ColorPickerPopover extends InfoPopover {

	private ColourEvent.ColourTarget eventType;
	private boolean useTransparency;

	public void setEventType(ColourEvent.ColourTarget eventType) {
		this.eventType = eventType;
	}

	public void setUseTransparency(boolean useTransparency) {
		this.useTransparency = useTransparency;
	}

	@Override
	protected void setupTabs(ArrayList<TabItem> tabs) {
		tabs.add(new TabItem(R.string.o2__info_tab_colour, R.layout.o2__colorpicker_page));
	}

	@Override
	protected void onTabContentReady(View content) {
		ColorSpectrumPage page = (ColorSpectrumPage) content.findViewById(R.id.o2__colorpicker_page);
		if (page == null) {
			return;
		}
		SeekBar bar = (SeekBar) content.findViewById(R.id.o2__colorpicker_transparency);
		if (bar != null) {
			bar.setVisibility(useTransparency ? View.VISIBLE : View.GONE);
			if (useTransparency) {
				page.setTransparencyBar(bar);
			}
		}
		page.setColourType(eventType);
	}
}
