/*
 * Element wrapper created and parsed through create. Attributes are passed straight to EffectBase,
 * child handling is inherited, and there is no state to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class OutlineDashSelector extends EffectBase {

    public OutlineDashSelector(XmlElement element) {
        super(element);
    }

    public static OutlineDashSelector create(XmlElement children, RefHolder element) {
        OutlineDashSelector spPr = new OutlineDashSelector(children);
        spPr.parse(element);
        return spPr;
    }

    @Override
    public boolean addAttribute(AttributeValue content, RefHolder b_end) {
        return super.addAttribute(content, b_end);
    }

    @Override
    public void onDealloc() {

    }

}
