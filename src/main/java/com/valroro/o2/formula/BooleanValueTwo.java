/*
 * Reads the val attribute into a boolean field using DrawingUtils.isTrueValue, then releases the
 * attribute string.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class BooleanValueTwo extends ChartElement {

    public boolean value = false;

    public static BooleanValueTwo parse(final XmlElement elem, final RefHolder refh) {
        final BooleanValueTwo record = new BooleanValueTwo(elem);
        final RecordRef tempRef = new RecordRef();
        elem.getAttribute("val", tempRef);
        // takeRecord moves the string out of tempRef, so it is released here once the boolean has
        // been derived from it.
        TextString ref = ((TextString) tempRef.takeRecord());
        record.value = DrawingUtils.isTrueValue(ref);
        // No release is needed when the attribute was missing and ref is null.
        if (ref != null) {
            ref.release();
        }
        return record;
    }

    public BooleanValueTwo(final XmlElement item) {
        super(item);
        value = false;
    }

    @Override
    public void onDealloc() {
    }
}
