/*
 * Overrides addAttribute only to forward to EffectBase and return its result; ContentHolder builds
 * on it and adds no behavior of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ForwardingNode2 extends EffectBase {
    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result = super.addAttribute(attributeVal, parseContext);

        return result;
    }

    public ForwardingNode2(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
