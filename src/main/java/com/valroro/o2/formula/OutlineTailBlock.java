/*
 * Element wrapper produced by create, which also runs parse on it. Every attribute and child goes
 * to EffectBase unchanged, and there is nothing of its own to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class OutlineTailBlock extends EffectBase {

    public OutlineTailBlock(XmlElement element) {
        super(element);
    }

    public static OutlineTailBlock create(XmlElement children, RefHolder element) {
        OutlineTailBlock spPr = new OutlineTailBlock(children);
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
