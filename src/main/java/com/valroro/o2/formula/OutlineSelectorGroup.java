/*
 * Element wrapper that create constructs and parses. Attributes and children are both handed to
 * EffectBase unchanged, and onDealloc has no fields to free.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class OutlineSelectorGroup extends EffectBase {

    public OutlineSelectorGroup(XmlElement element) {
        super(element);
    }

    public static OutlineSelectorGroup create(XmlElement children, RefHolder element) {
        OutlineSelectorGroup spPr = new OutlineSelectorGroup(children);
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
