/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the given
 * RefHolder before returning it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class AlphaOffTransform extends EffectBase {
    public AlphaOffTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static AlphaOffTransform create(XmlElement source, RefHolder ctx) {
        AlphaOffTransform e = new AlphaOffTransform(source);
        e.parse(ctx);
        return e;
    }
}
