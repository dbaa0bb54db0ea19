/*
 * Serves as the base for simple chart records: it passes the XML element to RecordWrapper3 and
 * holds no state of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartElement extends RecordWrapper3 {

    public ChartElement(final XmlElement item) {
        super(item);
    }

    @Override
    public void onDealloc() {
    }
}
