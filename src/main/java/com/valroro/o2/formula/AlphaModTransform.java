/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the given
 * RefHolder before returning it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class AlphaModTransform extends EffectBase {
    public AlphaModTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static AlphaModTransform create(XmlElement source, RefHolder ctx) {
        AlphaModTransform e = new AlphaModTransform(source);
        e.parse(ctx);
        return e;
    }
}
