/*
 * Chart container that adds a line-series field and a marker field; its deallocation hook is
 * empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartGroup2 extends ChartContainer {

	public LineSeries seriesData = null;

	public GroupingFlags marker = null;

	public ChartGroup2(XmlElement xmlElement_) {
		super(xmlElement_);
	}

	@Override
	public void onDealloc() {
	}
}
