/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the given
 * RefHolder before returning it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class GreenModTransform extends EffectBase {
    public GreenModTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static GreenModTransform create(XmlElement source, RefHolder ctx) {
        GreenModTransform e = new GreenModTransform(source);
        e.parse(ctx);
        return e;
    }
}
