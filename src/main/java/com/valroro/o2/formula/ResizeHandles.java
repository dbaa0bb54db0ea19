/*
 * Reads the single val attribute of an element into value and ignores every other attribute and
 * all children. The static parse does this itself rather than through the inherited parse.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ResizeHandles extends ShapeStyleBuilder {
    public TextString value = null;

    public ResizeHandles(XmlElement element) {
        super(element);
        value = null;
    }

    public static ResizeHandles parse(XmlElement element, RefHolder context) {
        ResizeHandles result = new ResizeHandles(element);
        ObjectList attributes = element.getAttributes();
        for (int i = 0, n = BinaryIo.countOf(attributes);
             i < n;
             i++) {
            AttributeValue attr = (AttributeValue)BinaryIo.itemAt2(attributes, i);
            // If val is absent, value stays null; if it is repeated, the last one is kept.
            if (attr.equalsName("val")) result.value = attr.getValue(true);
        }
        return result;
    }

    @Override
    public void onDealloc() {
        if (value != null) {
            value.release();
            value = null;
        }
    }
}
