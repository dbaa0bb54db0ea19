/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the given
 * RefHolder before returning it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class InvGammaTransform extends EffectBase {
    public InvGammaTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static InvGammaTransform create(XmlElement source, RefHolder ctx) {
        InvGammaTransform e = new InvGammaTransform(source);
        e.parse(ctx);
        return e;
    }
}
