/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the
 * supplied RefHolder, then returns it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class GammaTransform extends EffectBase {
    public GammaTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static GammaTransform create(XmlElement source, RefHolder ctx) {
        GammaTransform e = new GammaTransform(source);
        e.parse(ctx);
        return e;
    }
}
