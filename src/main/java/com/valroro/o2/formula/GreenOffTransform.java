/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the given
 * RefHolder before returning it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class GreenOffTransform extends EffectBase {
    public GreenOffTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static GreenOffTransform create(XmlElement source, RefHolder ctx) {
        GreenOffTransform e = new GreenOffTransform(source);
        e.parse(ctx);
        return e;
    }
}
