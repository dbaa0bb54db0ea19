/*
 * Reads the val attribute of a crosses element into at most one of two flags.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.TextString;

// Crosses Extremum.
class CrossesExtremum extends ChartElement {
    public CrossesExtremum(XmlElement init) {
        super(init);
        minimum = false;
        maximum = false;

    }

    @Override
    public void onDealloc() {
    }

    public static CrossesExtremum parse(XmlElement init, RefHolder context) {
        CrossesExtremum obj = new CrossesExtremum(init);
        RecordRef t = new RecordRef();
        init.getAttribute("val", t);
        // max sets maximum and min sets minimum. Any other text leaves both false, so callers must
        // treat two false flags as a separate case. The taken string is released afterwards.
        TextString val = (TextString)t.takeRecord();
        if (BinaryIo.matchesText(val, "max")) {
            obj.maximum = true;
        }
        else if (BinaryIo.matchesText(val, "min")) {
            obj.minimum = true;
        }
        if (val != null) {
            val.release();
        }
        return obj;
    }

    public boolean minimum;
    public boolean maximum;
}
