/*
 * Pairs a TimedCell with its bounds and a drawing layer. setWidth needs layer set and resizes only
 * the layer, keeping its left, top and height; the entry's own bounds, which getBounds returns,
 * stay unchanged.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.TimedCell;

public class TabStopEntry {
	public TabStopLayer layer;
	/* package */ TimedCell tabStop;
	/* package */ FloatRect bounds;

	public TabStopEntry() {

	}

	public TabStopEntry(TimedCell tabStop, FloatRect bounds) {
		this.tabStop = tabStop;
		this.bounds = bounds;
	}

	FloatRect getBounds() {
		return bounds;
	}

	void setWidth(float tabWidth) {
		FloatRect newBounds = layer.bounds;
		newBounds = FloatRect.of(newBounds.left, newBounds.top, tabWidth, newBounds.height());
		layer.setBounds(newBounds);
	}

}
