/*
 * Maps the element's val attribute to one of four direction flags: b sets bottom, t sets top, and
 * l sets left.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class LegendPosition extends ChartElement {

    public boolean bottom = false;
    public boolean top = false;
    public boolean left = false;
    public boolean right = false;

    public static LegendPosition parse(final XmlElement elem, final RefHolder refh) {
        final LegendPosition record = new LegendPosition(elem);
        final RecordRef tempRef = new RecordRef();
        elem.getAttribute("val", tempRef);
        TextString ref = ((TextString) tempRef.takeRecord());
        // The checks run in order, and only one branch can run, so each parse sets exactly one
        // flag to true.
        if (BinaryIo.matchesText(ref, "b")) {
            record.bottom = true;
        } else
        if (BinaryIo.matchesText(ref, "t")) {
            record.top = true;
        } else
        if (BinaryIo.matchesText(ref, "l")) {
            record.left = true;
        } else
        {
            // any other value counts as right
            record.right = true;
        }
        // The string is released only after every comparison that reads it has finished.
        if (ref != null) {
            ref.release();
        }
        return record;
    }

    public LegendPosition(final XmlElement item) {
        super(item);
        bottom = false;
        top = false;
        left = false;
        right = false;
    }

    @Override
    public void onDealloc() {
    }
}
