/*
 * Wraps a data-label position element whose content is read only by the inherited parse(context);
 * it declares no fields, so onDealloc does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// Data Label Position.
class DataLabelPosition extends ChartElement {
    public DataLabelPosition(XmlElement init) {
        super(init);

    }

    @Override
    public void onDealloc() {
    }

    public static DataLabelPosition parse(XmlElement init, RefHolder context) {
        DataLabelPosition obj = new DataLabelPosition(init);
        obj.parse(context);
        return obj;
    }


}
