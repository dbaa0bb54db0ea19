/*
 * Element wrapper built and parsed by create. Each attribute and child is passed on to EffectBase
 * without change, and no fields exist to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class OutlineHeadBlock extends EffectBase {

    public OutlineHeadBlock(XmlElement element) {
        super(element);
    }

    public static OutlineHeadBlock create(XmlElement children, RefHolder element) {
        OutlineHeadBlock spPr = new OutlineHeadBlock(children);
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
