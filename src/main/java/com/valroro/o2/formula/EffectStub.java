/*
 * Element node with no state of its own: parse constructs it over the element and runs the
 * inherited parse, leaving attributes and children to EffectBase.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class EffectStub extends EffectBase {
    public EffectStub(XmlElement element) {
        super(element);
    }

    public static EffectStub parse(XmlElement element, RefHolder parseContext) {
        EffectStub result = new EffectStub(element);
        result.parse(parseContext);

        return result;
    }

    @Override
    public void onDealloc() {

    }
}
