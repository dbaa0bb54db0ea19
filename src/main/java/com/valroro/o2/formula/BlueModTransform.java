/*
 * Wraps one XML element as an EffectBase node; create constructs it and runs parse with the
 * supplied RefHolder, then returns it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BlueModTransform extends EffectBase {
    public BlueModTransform(XmlElement source) {
        super(source);
    }

    @Override
    public void onDealloc() {
    }

    public static BlueModTransform create(XmlElement source, RefHolder ctx) {
        BlueModTransform e = new BlueModTransform(source);
        e.parse(ctx);
        return e;
    }
}
