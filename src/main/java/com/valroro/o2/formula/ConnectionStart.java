/*
 * Wraps one XML element as an EffectBase node, which create constructs and parses. addAttribute
 * adds no handling of its own, so every attribute, and the result, come from EffectBase.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ConnectionStart extends EffectBase {
    public ConnectionStart(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static ConnectionStart create(XmlElement source, RefHolder ctx) {
        ConnectionStart e = new ConnectionStart(source);
        e.parse(ctx);
        return e;
    }

    @Override
    public boolean addAttribute(AttributeValue attr, RefHolder ctx) {
        boolean ret = super.addAttribute(attr, ctx);

        return ret;
    }
}
