/*
 * Node whose addChild just forwards to EffectBase and returns its flag; it has no static parse
 * factory of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ForwardingRun extends EffectBase {
    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        boolean result = super.addChild(element, parseContext);

        return result;
    }

    public ForwardingRun(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {

    }
}
