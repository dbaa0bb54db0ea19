/*
 * A ChartContainer subclass that adds a single series slot; its own dealloc hook does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartGroup extends ChartContainer {

    public ChartGroup(XmlElement element) {
	super(element);
    }

    @Override
    public void onDealloc() {
    }

    public ChartData series = null;
}
