package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Element hlinkHover (hyperlink on mouse hover); attributes and children are kept by the base class.
 */
class HyperlinkHover extends RecordWrapper3 {

    public HyperlinkHover(XmlElement element) {
        super(element);
    }

    public static HyperlinkHover create(XmlElement element, RefHolder context) {
        HyperlinkHover result = new HyperlinkHover(element);
        result.parse(context);
        return result;
    }

    @Override
    public void onDealloc() {
    }
}
