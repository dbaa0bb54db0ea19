/*
 * Wraps a crosses-at element whose content is read only through the inherited parse(context); with
 * no fields of its own, onDealloc releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// Crosses At.
class CrossesAt extends ChartElement {
    public CrossesAt(XmlElement init) {
        super(init);

    }

    @Override
    public void onDealloc() {
    }

    public static CrossesAt parse(XmlElement init, RefHolder context) {
        CrossesAt obj = new CrossesAt(init);
        obj.parse(context);
        return obj;
    }


}
