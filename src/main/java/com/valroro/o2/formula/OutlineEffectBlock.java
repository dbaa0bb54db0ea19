/*
 * Element wrapper created and then parsed through create. Its children go to EffectBase unchanged,
 * and it keeps no state of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class OutlineEffectBlock extends EffectBase {

    public OutlineEffectBlock(XmlElement element) {
        super(element);
    }

    public static OutlineEffectBlock create(XmlElement children, RefHolder element) {
        OutlineEffectBlock spPr = new OutlineEffectBlock(children);
        spPr.parse(element);
        return spPr;
    }

    @Override
    public boolean addChild(XmlElement content, RefHolder b_end) {
        return super.addChild(content, b_end);
    }

    @Override
    public void onDealloc() {

    }

}
