/*
 * Adds a grouping record on top of ChartContainer; chart type parsers fill it from c:grouping, and
 * onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartTypeBase extends ChartContainer {

    public GroupingFlags grouping = null;

    public ChartTypeBase(final XmlElement item) {
        super(item);
        grouping = null;
    }

    @Override
    public void onDealloc() {
        if (grouping != null) {
            grouping.release();
            grouping = null;
        }
    }
}
