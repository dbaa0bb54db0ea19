/*
 * Turns the val attribute of a cross-between element into two flags, and exactly one of them is
 * true after parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

// Cross Between.
class CrossBetweenValue extends ChartElement {
    public CrossBetweenValue(XmlElement init) {
        super(init);
        between = false;
        midCategory = false;

    }

    @Override
    public void onDealloc() {
    }

    public static CrossBetweenValue parse(XmlElement init, RefHolder context) {
        CrossBetweenValue obj = new CrossBetweenValue(init);
        RecordRef t = new RecordRef();
        init.getAttribute("val", t);
        // Only text matching between sets between; every other value sets midCategory, so
        // val="other" gives midCategory true and between false. The string taken from the
        // RecordRef is released after the comparison.
        TextString val = (TextString)t.takeRecord();
        if (BinaryIo.matchesText(val, "between")) {
            obj.between = true;
        }
        else {
            obj.midCategory = true;
        }
        if (val != null) {
            val.release();
        }
        return obj;
    }

    public boolean between;
    public boolean midCategory;
}
