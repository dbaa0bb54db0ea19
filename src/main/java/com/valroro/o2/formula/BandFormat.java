/*
 * Wraps a band format element as a plain chart element, filled by the inherited parse(refh), with
 * no fields of its own to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BandFormat extends ChartElement {

    public static BandFormat parse(final XmlElement elem, final RefHolder refh) {
        final BandFormat record = new BandFormat(elem);
        record.parse(refh);
        return record;
    }

    public BandFormat(final XmlElement item) {
        super(item);
    }

    @Override
    public void onDealloc() {
    }
}
