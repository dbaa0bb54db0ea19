/*
 * Element wrapper whose create both constructs and parses it from the given element. Attributes
 * and children are forwarded to EffectBase as they are, and onDealloc has nothing to free.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class OutlineFillSelector extends EffectBase {

    public OutlineFillSelector(XmlElement element) {
        super(element);
    }

    public static OutlineFillSelector create(XmlElement children, RefHolder element) {
        OutlineFillSelector spPr = new OutlineFillSelector(children);
        spPr.parse(element);
        return spPr;
    }

    @Override
    public boolean addAttribute(AttributeValue content, RefHolder b_end) {
        return super.addAttribute(content, b_end);
    }

    @Override
    public boolean addChild(XmlElement content, RefHolder b_end) {
        return super.addChild(content, b_end);
    }

    @Override
    public void onDealloc() {

    }

}
