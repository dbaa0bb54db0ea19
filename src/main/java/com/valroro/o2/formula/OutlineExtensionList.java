/*
 * Element wrapper that create builds and parses at once. Every child is forwarded to EffectBase,
 * and the empty onDealloc reflects that it has no fields.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class OutlineExtensionList extends EffectBase {

    public OutlineExtensionList(XmlElement element) {
        super(element);
    }

    public static OutlineExtensionList create(XmlElement children, RefHolder element) {
        OutlineExtensionList spPr = new OutlineExtensionList(children);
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
