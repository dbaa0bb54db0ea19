/*
 * Reads the element's val attribute as an int using TextString.intValue; if the attribute is
 * absent, value stays 0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class IntValue extends ChartElement {

    public int value = 0;

    public static IntValue parse(final XmlElement elem, final RefHolder refh) {
        final IntValue record = new IntValue(elem);
        final RecordRef tempRef = new RecordRef();
        elem.getAttribute("val", tempRef);
        TextString ref = ((TextString) tempRef.takeRecord());
        // The null guard keeps the default, so an element with no val gives value 0 and releases
        // nothing.
        if (ref != null) {
            record.value = ref.intValue();
            ref.release();
        }
        return record;
    }

    public IntValue(final XmlElement item) {
        super(item);
        value = 0;
    }

    @Override
    public void onDealloc() {
    }
}
