/*
 * Stores the val attribute of an element as an int through TextString.toInt, then releases the
 * string taken from the RecordRef. value stays 0 until parse assigns it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

// Integer read from the "val" attribute.
class IntegerValue extends ChartElement {
    public IntegerValue(XmlElement init) {
        super(init);
        value = 0;

    }

    @Override
    public void onDealloc() {
    }

    public static IntegerValue parse(XmlElement init, RefHolder context) {
        IntegerValue obj = new IntegerValue(init);
        RecordRef t = new RecordRef();
        init.getAttribute("val", t);
        TextString val = (TextString)t.takeRecord();
        obj.value = val.toInt();
        if (val != null) {
            val.release();
        }
        return obj;
    }

    public int value;
}
