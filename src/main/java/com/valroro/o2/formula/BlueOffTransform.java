/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the
 * supplied RefHolder, then returns it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BlueOffTransform extends EffectBase {
    public BlueOffTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static BlueOffTransform create(XmlElement source, RefHolder ctx) {
        BlueOffTransform e = new BlueOffTransform(source);
        e.parse(ctx);
        return e;
    }
}
