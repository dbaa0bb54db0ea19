package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

// Element whose content is read by the generic base-class reader.
class SimpleElement extends ChartElement {
    public SimpleElement(XmlElement init) {
        super(init);

    }

    @Override
    public void onDealloc() {
    }

    /**
     * Its content is read by the generic base-class reader, and this object owns no children.
     */
    public static SimpleElement parse(XmlElement init, RefHolder context) {
        SimpleElement obj = new SimpleElement(init);
        obj.parse(context);
        return obj;
    }


}
